package cz.nn.common.spring.web.error;

import java.util.Arrays;
import java.util.List;

/**
 * Builds error responses from error codes.
 */
public final class ExceptionCodesUtils {

	private ExceptionCodesUtils() {
	}

	/**
	 * The message is the code's text with {0}, {1}... filled from params; the message key is the
	 * constant's name in lower case with '_' turned to '.', e.g. CERTIFICATE_ROOT gives
	 * certificate.root.
	 */
	public static AxisErrorResponse prepareAxisErrorResponse(ExceptionCodes code, int status, Object... params) {
		String message = code.getMessage();
		// Only indices 0 to params.length - 1 are replaced. With one param, "{1}" stays in the
		// text literally.
		for (int i = 0; i < params.length; i++) {
			message = message.replace("{" + i + "}", String.valueOf(params[i]));
		}
		// The params are also sent as strings for the client; a null param becomes "null".
		List<String> messageParams = Arrays.stream(params).map(String::valueOf).toList();
		String messageKey = code.name().toLowerCase().replace('_', '.');
		return new AxisErrorResponse(message, messageKey, messageParams, status);
	}
}
