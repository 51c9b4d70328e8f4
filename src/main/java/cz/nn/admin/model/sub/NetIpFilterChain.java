/*
 * Exposes the chain's stored apptype code as a NetEIpFilterAppType. The value comes from a
 * converter that is built on each call.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetIpFilterChainBase;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.persistence.enums.EnumConverterBase;

public class NetIpFilterChain extends NetIpFilterChainBase {

  public NetEIpFilterAppType getAppTypeEnum() {
    EnumConverterBase<NetEIpFilterAppType> converter = new EnumConverterBase<>(NetEIpFilterAppType.class);
    return converter.convertToEntityAttribute(apptype);
  }
}
