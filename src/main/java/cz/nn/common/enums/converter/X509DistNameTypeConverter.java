/*
 * Automatically applied JPA converter persisting X509DistNameType attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.X509DistNameType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class X509DistNameTypeConverter extends EnumConverterBase<X509DistNameType> {
    public X509DistNameTypeConverter() {
        super(X509DistNameType.class);
    }
}
