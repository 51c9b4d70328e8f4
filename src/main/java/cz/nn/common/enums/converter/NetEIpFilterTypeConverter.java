/*
 * Automatically applied JPA converter persisting NetEIpFilterType attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEIpFilterType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEIpFilterTypeConverter extends EnumConverterBase<NetEIpFilterType> {
    public NetEIpFilterTypeConverter() {
        super(NetEIpFilterType.class);
    }
}
