/*
 * Runtime exception that carries a ready-made AxisErrorResponse body instead of a message of its
 * own. Each static report method asks ExceptionCodesUtils.prepareAxisErrorResponse for a response
 * built from one GeneralExceptionCodes entry, an HTTP status value and the given arguments. It
 * then appends one data-field entry whose reason is a ReasonType constant name. Conflicts with
 * stored values use status 409 (CONFLICT) and validation failures use 422 (UNPROCESSABLE_ENTITY).
 * Callers read the body back through getAxisErrorResponse.
 */
package cz.nn.common.spring.web.error;

import org.springframework.http.HttpStatus;

import cz.nn.common.spring.web.error.AxisErrorResponse.ErrorData;

public class AxisErrorException extends RuntimeException{

	private static final long serialVersionUID = -1536650052774765955L;
	
	/**
	 * Stored by reference from the constructor and returned as is by the getter, so the exception
	 * and its callers share one mutable response.
	 */
	private AxisErrorResponse axisErrorResponse;

	public AxisErrorException(AxisErrorResponse axisErrorResponse) {
		// No detail message or cause is set, so getMessage returns null and the error text lives
		// only in axisErrorResponse.
		super();
		this.axisErrorResponse = axisErrorResponse;
	}

	public AxisErrorException(AxisErrorResponse axisErrorResponse, Throwable throwable) {
		// Passing the cause keeps the underlying failure in stack traces, and the detail message
		// becomes the cause's toString.
		super(throwable);
		this.axisErrorResponse = axisErrorResponse;
	}

	public AxisErrorResponse getAxisErrorResponse() {
		return axisErrorResponse;
	}
	
	/**
	 * fieldValue is both the template argument for DUPLICITY_DATA and the location of the added
	 * entry, whose reason is UNIQUE_CONSTRAINT.
	 */
	public static AxisErrorException reportDuplicitValue(String fieldValue) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.DUPLICITY_DATA, HttpStatus.CONFLICT.value(), fieldValue);

		// getError returns the live ErrorData held by the response, so the entry added next is
		// already part of it, and setError stores the same reference back.
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldValue, ReasonType.UNIQUE_CONSTRAINT.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	public static AxisErrorException reportEmptyValue(String fieldName) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.FIELD_MANDATORY,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 fieldName);

		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.EMPTY_DATA.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	public static AxisErrorException reportNullValue(String fieldName) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.FIELD_NULL,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 fieldName);
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.NULL_DATA.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	public static AxisErrorException reportInvalidValue(String fieldName) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.FIELD_INVALID,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 fieldName);
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.INVALID_DATA.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	/**
	 * Uses FIELD_INVALID_DESC, whose template has a second slot, passing fieldName and then
	 * message; the added entry itself carries no message.
	 */
	public static AxisErrorException reportInvalidValue(String fieldName, String message) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.FIELD_INVALID_DESC,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 fieldName,
																 message);
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.INVALID_DATA.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	/**
	 * value is passed before fieldName, the order in which the VALUE_ALREADY_EXISTS template names
	 * them. Unlike the methods above, the entry gets its own message built by concatenation, so a
	 * null value reads "Value null already exists in database".
	 */
	public static AxisErrorException reportUnique(String fieldName, Object value) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.VALUE_ALREADY_EXISTS,
																 HttpStatus.CONFLICT.value(),
																 value,
																 fieldName);

		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.UNIQUE_CONSTRAINT.name(), "Value " + value + " already exists in database");
		return new AxisErrorException(axisErrorResponse);
	}
	
	/**
	 * Same shape as reportUnique but with VALUE_INVALID_IN_RELATE and reason FK_CONSTRAINT; no
	 * setError is needed because the entry goes into the live ErrorData.
	 */
	public static AxisErrorException reportFk(String fieldName, Object value) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.VALUE_INVALID_IN_RELATE,
																 HttpStatus.CONFLICT.value(),
																 value,
																 fieldName);

		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(fieldName, ReasonType.FK_CONSTRAINT.name(), "Value " + value + " is invalid");
		return new AxisErrorException(axisErrorResponse);
	}
	
	/**
	 * Query parameter problems are recorded through addDataFieldError, so the entry's locationType
	 * is DATA_FIELD and its reason is INVALID_QUERY_PARAMETER.
	 */
	public static AxisErrorException reportInvalidQueryParam(String queryParamName) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.QUERY_PARAMETER_INVALID,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 queryParamName);
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(queryParamName, ReasonType.INVALID_QUERY_PARAMETER.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}
	
	public static AxisErrorException reportInvalidQueryParam(String queryParamName, String message) {
		AxisErrorResponse axisErrorResponse = ExceptionCodesUtils.prepareAxisErrorResponse(GeneralExceptionCodes.QUERY_PARAMETER_INVALID_DESC,
																 HttpStatus.UNPROCESSABLE_ENTITY.value(),
																 queryParamName,
																 message);
		ErrorData error = axisErrorResponse.getError();
		error.addDataFieldError(queryParamName, ReasonType.INVALID_QUERY_PARAMETER.name());
		axisErrorResponse.setError(error);
		return new AxisErrorException(axisErrorResponse);
	}

	@Override
	public String toString() {
		return "AxisErrorException [axisErrorResponse=" + axisErrorResponse + "]";
	}
}
