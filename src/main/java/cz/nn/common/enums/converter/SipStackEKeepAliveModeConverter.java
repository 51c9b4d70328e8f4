/*
 * Automatically applied JPA converter storing each SipStackEKeepAliveMode attribute as its integer
 * code, reusing the shared logic in EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.SipStackEKeepAliveMode;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class SipStackEKeepAliveModeConverter extends EnumConverterBase<SipStackEKeepAliveMode> {
    public SipStackEKeepAliveModeConverter() {
        super(SipStackEKeepAliveMode.class);
    }
}
