package cz.nn.common.spring.web.error;

import cz.nn.validation.util.ValidatorHelper;

import jakarta.validation.ConstraintViolationException;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers the errors of the REST controllers with their AxisErrorResponse.
 */
@RestControllerAdvice
public class RestExceptionHandler {

	/**
	 * The HTTP status is the one in the response's code.
	 */
	@ExceptionHandler(AxisErrorException.class)
	public ResponseEntity<AxisErrorResponse> handleAxisError(AxisErrorException exception) {
		AxisErrorResponse response = exception.getAxisErrorResponse();
		// The error code is used as the HTTP status, so it must be a valid status number.
		return ResponseEntity.status(response.getError().getCode()).body(response);
	}

	/**
	 * Violated parameter constraints, such as MultipartFiles, answer 422 with one data-field
	 * entry per violation.
	 */
	@ExceptionHandler(ConstraintViolationException.class)
	public ResponseEntity<AxisErrorResponse> handleConstraintViolation(ConstraintViolationException exception) {
		// Goes through the AxisErrorException path, so parameter violations get the same 422 body
		// that ValidatorHelper.validate produces.
		return handleAxisError(ValidatorHelper.invalidRequest(exception.getConstraintViolations()));
	}
}
