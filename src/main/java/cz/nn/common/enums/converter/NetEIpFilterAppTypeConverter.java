/*
 * Automatically applied JPA converter that writes NetEIpFilterAppType attributes as integer codes
 * and reads them back via EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEIpFilterAppTypeConverter extends EnumConverterBase<NetEIpFilterAppType> {
    public NetEIpFilterAppTypeConverter() {
        super(NetEIpFilterAppType.class);
    }
}
