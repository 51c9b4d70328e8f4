/*
 * Automatically applied JPA converter that writes NetEInterfaceAddrType attributes as integer
 * codes and reads them back via EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEInterfaceAddrTypeConverter extends EnumConverterBase<NetEInterfaceAddrType> {
    public NetEInterfaceAddrTypeConverter() {
        super(NetEInterfaceAddrType.class);
    }
}
