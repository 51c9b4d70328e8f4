/*
 * Automatically applied JPA converter persisting X509EStoreResult attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class X509EStoreResultConverter extends EnumConverterBase<X509EStoreResult> {
    public X509EStoreResultConverter() {
        super(X509EStoreResult.class);
    }
}
