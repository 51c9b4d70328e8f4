package cz.nn.common.persistence.enums;

/**
 * Looks enum constants up by their stored code.
 */
public final class EnumAccessorUtil {

	private EnumAccessorUtil() {
	}

	/**
	 * Returns the constant whose code equals the given one; null for a null code. A code that no
	 * constant has throws IllegalArgumentException.
	 */
	public static <T extends Enum<T>> T getEnum(Class<T> type, Integer code) {
		if (code == null) {
			return null;
		}
		// Linear scan in declaration order; if two constants share a code, the first one wins.
		for (T constant : type.getEnumConstants()) {
			// An enum that does not implement HasCode throws ClassCastException here; code is
			// unboxed, and null was already returned above.
			if (((HasCode) constant).getCode() == code) {
				return constant;
			}
		}
		throw new IllegalArgumentException("Enum " + type.getSimpleName() + " has no item with code " + code);
	}
}
