/*
 * Maps the stored minimum TLS protocol code, read through the inherited getter, to
 * Cdri3ENetTlsFltProtocol. A converter is created on each call.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetWebProxyBase;
import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.common.persistence.enums.EnumConverterBase;

public class NetWebProxy extends NetWebProxyBase {
    
  public Cdri3ENetTlsFltProtocol getTlsminprotocolEnum() {
    EnumConverterBase<Cdri3ENetTlsFltProtocol> enumConverterBase = new EnumConverterBase<>(Cdri3ENetTlsFltProtocol.class);
    return enumConverterBase.convertToEntityAttribute(this.getTlsminprotocol());
  }

}
