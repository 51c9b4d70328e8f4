/*
 * Extends the SIP stack configuration row with three linked records: the virtual address and port
 * info for its port, and its digest realm. It also has enum views of the type, keepalive mode and
 * per-transport public address modes. Each setter stores the enum's code in the inherited column
 * and each getter maps the code back. Type conversion reuses one static converter, keepalive
 * builds a dedicated converter per call, and the public address modes go through EnumAccessorUtil.
 * toString includes the base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.SipStackCfgBase;
import cz.nn.common.enums.NetEPublicAddrMode;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.enums.SipStackEKeepAliveMode;
import cz.nn.common.enums.converter.SipStackEKeepAliveModeConverter;
import cz.nn.common.persistence.enums.EnumAccessorUtil;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class SipStackCfg extends SipStackCfgBase {

  /**
   * Shared by every instance, so getTypeEnum does not build a converter per call as the other enum
   * getters do.
   */
  static EnumConverterBase<SipStackECfgType> sipStackECfgTypeConverter = new EnumConverterBase<>(SipStackECfgType.class);

  @Assoc(value = "port")
  @Getter
  @Setter
  private PsVirtAddr psVirtAddr;

  /**
   * Joins this row's port column to the port info's virtaddr column, unlike psVirtAddr, which is
   * associated by port alone.
   */
  @Assoc(fkHere = "port=virtaddr")
  @Getter
  @Setter
  private PsPortInfo psPortInfo;

  @Assoc(fkHere = "realmid=id")
  @Getter
  @Setter
  private SecDigestRealms secDigestRealms;

  /**
   * The argument must not be null, because its code is read without a check.
   */
  public void setTypeEnum(SipStackECfgType type) {
    this.type = type.getCode();
  }

  public SipStackECfgType getTypeEnum() {
    return sipStackECfgTypeConverter.convertToEntityAttribute(type);
  }

  /**
   * Also needs a non-null argument, since getCode is called directly.
   */
  public void setKeepaliveModeEnum(SipStackEKeepAliveMode keepaliveMode) {
    this.keepaliveMode = keepaliveMode.getCode();
  }

  public SipStackEKeepAliveMode getKeepaliveModeEnum() {
    return new SipStackEKeepAliveModeConverter().convertToEntityAttribute(keepaliveMode);
  }

  /**
   * Unlike the type and keepalive setters, each public address mode setter accepts null and clears
   * its column.
   */
  public void setTlsPublicaddrmodeEnum(NetEPublicAddrMode tlsPublicaddrmode) {
    if (tlsPublicaddrmode == null) {
      this.tlsPublicaddrmode = null;
    } else {
      this.tlsPublicaddrmode = tlsPublicaddrmode.getCode();
    }
  }

  public void setTcpPublicaddrmodeEnum(NetEPublicAddrMode tcpPublicaddrmode) {
    if (tcpPublicaddrmode == null) {
      this.tcpPublicaddrmode = null;
    } else {
      this.tcpPublicaddrmode = tcpPublicaddrmode.getCode();
    }
  }

  public void setUdpPublicaddrmodeEnum(NetEPublicAddrMode udpPublicaddrmode) {
    if (udpPublicaddrmode == null) {
      this.udpPublicaddrmode = null;
    } else {
      this.udpPublicaddrmode = udpPublicaddrmode.getCode();
    }
  }

  /**
   * Each transport reads its own column, so TLS, TCP and UDP modes can differ.
   */
  public NetEPublicAddrMode getTlsPublicaddrmodeEnum() {
    return EnumAccessorUtil.getEnum(NetEPublicAddrMode.class, tlsPublicaddrmode);
  }

  public NetEPublicAddrMode getTcpPublicaddrmodeEnum() {
    return EnumAccessorUtil.getEnum(NetEPublicAddrMode.class, tcpPublicaddrmode);
  }

  public NetEPublicAddrMode getUdpPublicaddrmodeEnum() {
    return EnumAccessorUtil.getEnum(NetEPublicAddrMode.class, udpPublicaddrmode);
  }
}
