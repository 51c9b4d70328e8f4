/*
 * Maps enum attributes to integer columns through each constant's HasCode code, and back through
 * EnumAccessorUtil using the enum class a subclass passes in; writing null yields null.
 */
package cz.nn.common.persistence.enums;

import jakarta.persistence.AttributeConverter;

public class EnumConverterBase<T extends Enum<T>> implements AttributeConverter<T, Integer> {
	private final Class<T> type;

	public EnumConverterBase(Class<T> type) {
		this.type = type;
	}

	@Override
	public Integer convertToDatabaseColumn(T attribute) {
		if (attribute == null) {
			return null;
		}
		return ((HasCode) attribute).getCode();
	}

	@Override
	public T convertToEntityAttribute(Integer code) {
		return EnumAccessorUtil.getEnum(type, code);
	}
}
