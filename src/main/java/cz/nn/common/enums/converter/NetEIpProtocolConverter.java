/*
 * Automatically applied JPA converter persisting NetEIpProtocol attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEIpProtocolConverter extends EnumConverterBase<NetEIpProtocol> {
    public NetEIpProtocolConverter() {
        super(NetEIpProtocol.class);
    }
}
