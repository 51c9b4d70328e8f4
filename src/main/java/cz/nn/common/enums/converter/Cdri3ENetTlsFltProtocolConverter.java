/*
 * Automatically applied JPA converter storing each Cdri3ENetTlsFltProtocol attribute as its
 * integer code, reusing the shared logic in EnumConverterBase.
 */
package cz.nn.common.enums.converter;

import cz.nn.common.enums.Cdri3ENetTlsFltProtocol;
import cz.nn.common.persistence.enums.EnumConverterBase;

import jakarta.persistence.Converter;

@Converter(autoApply = true)
public class Cdri3ENetTlsFltProtocolConverter extends EnumConverterBase<Cdri3ENetTlsFltProtocol> {
    public Cdri3ENetTlsFltProtocolConverter() {
        super(Cdri3ENetTlsFltProtocol.class);
    }
}
