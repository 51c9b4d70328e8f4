package cz.nn.validation.annotation;

import cz.nn.validation.validator.MultipartFilesValidator;

import jakarta.validation.Constraint;
import jakarta.validation.Payload;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for validating a group of files uploaded via multipart form.
 * <p>
 * This annotation validates whether the number of files in the request falls within
 * the allowed range and whether all uploaded files meet the specified supported formats (file extensions).
 * If the validation fails, an appropriate error message is returned.
 *
 * <ul>
 *   <li>{@link #supportedSuffixes()}: List of supported file extensions allowed for upload.</li>
 *   <li>{@link #min()}: Minimum number of files required. Default is 1.</li>
 *   <li>{@link #max()}: Maximum number of files allowed. Default is 100.</li>
 *   <li>{@link #required()}: Whether the files are required in the request. Default is {@code true}.</li>
 *   <li>{@link #message()}: Error message displayed when validation fails.</li>
 *   <li>{@link #groups()}: Groups associated with the constraint.</li>
 *   <li>{@link #payload()}: Payload associated with the constraint.</li>
 * </ul>
 *
 * <p>The validation implementation is provided by the
 * {@link cz.nn.validation.validator.MultipartFilesValidator} class.
 * </p>
 *
 * Example usage:
 * <pre>
 * &#064;MultipartFiles(supportedSuffixes = {".jpg", ".png"}, min = 1, max = 10)
 * private MultipartFile[] files;
 * </pre>
 */
@Documented
@Constraint(validatedBy = MultipartFilesValidator.class)
@Target({ElementType.PARAMETER, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipartFiles {

    /** The minimum number of files required. */
    int min() default 1;

    /** The maximum number of files allowed. Default is 100. */
    int max() default 100;

    /** Whether the files are required in the request. Default is true. */
    boolean required() default true;

    /** The list of supported file extensions. */
    String[] supportedSuffixes();

    /** The error message returned when validation fails. */
    String message() default "Invalid number of files";

    /** Groups associated with the constraint. Default is an empty set. */
    Class<?>[] groups() default {};

    /** Payload associated with the constraint. Default is an empty set. */
    Class<? extends Payload>[] payload() default {};
}
