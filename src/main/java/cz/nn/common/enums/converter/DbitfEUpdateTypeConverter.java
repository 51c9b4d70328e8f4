/*
 * Automatically applied JPA converter persisting DbitfEUpdateType attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.DbitfEUpdateType;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class DbitfEUpdateTypeConverter extends EnumConverterBase<DbitfEUpdateType> {
    public DbitfEUpdateTypeConverter() {
        super(DbitfEUpdateType.class);
    }
}
