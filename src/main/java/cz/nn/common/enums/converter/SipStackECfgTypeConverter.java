/*
 * Automatically applied JPA converter persisting SipStackECfgType attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.SipStackECfgType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class SipStackECfgTypeConverter extends EnumConverterBase<SipStackECfgType> {
    public SipStackECfgTypeConverter() {
        super(SipStackECfgType.class);
    }
}
