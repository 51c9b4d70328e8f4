/*
 * Automatically applied JPA converter persisting PsPortStateAttr attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.PsPortStateAttr;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class PsPortStateAttrConverter extends EnumConverterBase<PsPortStateAttr> {
    public PsPortStateAttrConverter() {
        super(PsPortStateAttr.class);
    }
}
