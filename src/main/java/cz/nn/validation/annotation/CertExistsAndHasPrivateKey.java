package cz.nn.validation.annotation;

import cz.nn.validation.validator.CertExistsAndHasPrivateKeyValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for validating that a certificate ID refers to a stored certificate with a private
 * key.
 *
 * <p>The validation implementation is provided by the
 * {@link cz.nn.validation.validator.CertExistsAndHasPrivateKeyValidator} class.
 * </p>
 */
@Documented
@Constraint(validatedBy = CertExistsAndHasPrivateKeyValidator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CertExistsAndHasPrivateKey {

    /** Whether the certificate ID is required. Default is true. */
    boolean required() default true;

    /** The error message returned when validation fails. */
    String message() default "Certificate does not exist or has no private key";

    /** Groups associated with the constraint. Default is an empty set. */
    Class<?>[] groups() default {};

    /** Payload associated with the constraint. Default is an empty set. */
    Class<? extends Payload>[] payload() default {};
}
