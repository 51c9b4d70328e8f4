/*
 * Registers a JPA converter, applied automatically to every CcEBas attribute, that stores it as an
 * integer code.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.CcEBas;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class CcEBasConverter extends EnumConverterBase<CcEBas> {
    public CcEBasConverter() {
        super(CcEBas.class);
    }
}
