/*
 * Runs Jakarta Bean Validation on a bean and turns its violations into a 422 AxisErrorException.
 * The static invalidRequest also serves RestExceptionHandler for violated method parameters, so
 * both paths give the same response shape.
 */
package cz.nn.validation.util;

import static cz.nn.common.spring.web.error.ExceptionCodesUtils.prepareAxisErrorResponse;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.common.spring.web.error.GeneralExceptionCodes;
import cz.nn.common.spring.web.error.ReasonType;

import jakarta.validation.ConstraintViolation;
import jakarta.validation.Validator;

import java.util.Set;

import org.springframework.http.HttpStatus;

/**
 * Validates a bean and turns its violations into an AxisErrorException.
 */
public class ValidatorHelper<T> {

    private final Validator validator;

    public ValidatorHelper(Validator validator) {
        this.validator = validator;
    }

    /**
     * Throws invalidRequest when the bean has violations.
     */
    public void validate(T bean) {
        // An empty set means the bean is valid and validate returns normally.
        Set<ConstraintViolation<T>> violations = validator.validate(bean);
        if (!violations.isEmpty()) {
            // It throws rather than returns, so a caller continues only with a valid bean.
            throw invalidRequest(violations);
        }
    }

    /**
     * REQUEST_DATA_INVALID (422) with one data-field entry (path, INVALID_DATA, message) per
     * violation.
     */
    public static AxisErrorException invalidRequest(Set<? extends ConstraintViolation<?>> violations) {
        // No params are passed, so the message is the code's text unchanged and messageParams is
        // empty.
        AxisErrorResponse response = prepareAxisErrorResponse(GeneralExceptionCodes.REQUEST_DATA_INVALID, HttpStatus.UNPROCESSABLE_ENTITY.value());
        // Entries follow the set's iteration order; the property path, e.g. certId, becomes the
        // entry's location.
        violations.forEach(violation -> response.getError().addDataFieldError(
                violation.getPropertyPath().toString(), ReasonType.INVALID_DATA.name(), violation.getMessage()));
        return new AxisErrorException(response);
    }
}
