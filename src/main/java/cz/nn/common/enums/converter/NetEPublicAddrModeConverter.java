/*
 * Automatically applied JPA converter that writes NetEPublicAddrMode attributes as integer codes
 * and reads them back via EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.NetEPublicAddrMode;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class NetEPublicAddrModeConverter extends EnumConverterBase<NetEPublicAddrMode> {
    public NetEPublicAddrModeConverter() {
        super(NetEPublicAddrMode.class);
    }
}
