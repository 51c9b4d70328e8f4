package cz.nn.validation.annotation;

import cz.nn.validation.validator.MultipartFileFormatValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for validating the format (file extension) of a single file uploaded via multipart
 * form.
 *
 * <p>The validation implementation is provided by the
 * {@link cz.nn.validation.validator.MultipartFileFormatValidator} class.
 * </p>
 */
@Documented
@Constraint(validatedBy = MultipartFileFormatValidator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipartFileFormat {

    /** The list of supported file extensions. */
    String[] supportedSuffixes();

    /** Whether the file is required in the request. Default is true. */
    boolean required() default true;

    /** The error message returned when validation fails. */
    String message() default "Invalid type of file";

    /** Groups associated with the constraint. Default is an empty set. */
    Class<?>[] groups() default {};

    /** Payload associated with the constraint. Default is an empty set. */
    Class<? extends Payload>[] payload() default {};
}
