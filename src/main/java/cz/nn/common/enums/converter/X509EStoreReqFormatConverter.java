/*
 * Automatically applied JPA converter that writes X509EStoreReqFormat attributes as integer codes
 * and reads them back via EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.X509EStoreReqFormat;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class X509EStoreReqFormatConverter extends EnumConverterBase<X509EStoreReqFormat> {
    public X509EStoreReqFormatConverter() {
        super(X509EStoreReqFormat.class);
    }
}
