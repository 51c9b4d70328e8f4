package cz.nn.common.spring.web.error;

/**
 * An error code: the constant's name and its message text.
 */
public interface ExceptionCodes {
	/**
	 * Same signature as Enum.name(), so enum constants implement it without extra code.
	 */
	String name();

	String getMessage();
}
