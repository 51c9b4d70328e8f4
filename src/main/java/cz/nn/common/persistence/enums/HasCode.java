package cz.nn.common.persistence.enums;

/**
 * An enum whose constants are stored as their integer code.
 */
public interface HasCode {
	/**
	 * Should be unique within the enum, since EnumAccessorUtil returns the first match.
	 */
	int getCode();
}
