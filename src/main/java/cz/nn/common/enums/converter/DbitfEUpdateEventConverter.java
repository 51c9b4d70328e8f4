/*
 * Automatically applied JPA converter persisting DbitfEUpdateEvent attributes as integer codes
 * through the generic EnumConverterBase mapping.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class DbitfEUpdateEventConverter extends EnumConverterBase<DbitfEUpdateEvent> {
    public DbitfEUpdateEventConverter() {
        super(DbitfEUpdateEvent.class);
    }
}
