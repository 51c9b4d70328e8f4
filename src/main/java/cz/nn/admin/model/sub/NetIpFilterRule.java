/*
 * Reads and writes a filter rule's policy and protocol codes as enums. It also links the rule to
 * its chain through chainid. Each getter builds a new converter and passes it the raw stored code.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetIpFilterRuleBase;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;

public class NetIpFilterRule extends NetIpFilterRuleBase {

  public NetEIpFilterPolicy getPolicyEnum() {
    EnumConverterBase<NetEIpFilterPolicy> converter = new EnumConverterBase<>(NetEIpFilterPolicy.class);
    return converter.convertToEntityAttribute(policy);
  }

  /**
   * A null policy clears the column instead of storing a code.
   */
  public void setPolicyEnum(NetEIpFilterPolicy policyEnum) {
    this.policy = policyEnum == null ? null : policyEnum.getCode();
  }

  /**
   * Read-only view, since no matching setter for the protocol enum exists here.
   */
  public NetEIpProtocol getProtocolEnum() {
    EnumConverterBase<NetEIpProtocol> converter = new EnumConverterBase<>(NetEIpProtocol.class);
    return converter.convertToEntityAttribute(this.protocol);
  }

  @Getter
  @Setter
  @Assoc(fkHere = "chainid=id")
  private NetIpFilterChain chain;
}
