/*
 * Automatically applied JPA converter persisting X509EStoreReqType attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.X509EStoreReqType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class X509EStoreReqTypeConverter extends EnumConverterBase<X509EStoreReqType> {
    public X509EStoreReqTypeConverter() {
        super(X509EStoreReqType.class);
    }
}
