/*
 * Validates an array of uploads against its MultipartFiles annotation: a null array passes unless
 * required, the count must lie within min and max, and each file's original name must end with a
 * supported suffix. initialize stores the annotation that isValid reads.
 */
package cz.nn.validation.validator;

import cz.nn.validation.annotation.MultipartFiles;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.web.multipart.MultipartFile;

public class MultipartFilesValidator implements ConstraintValidator<MultipartFiles, MultipartFile[]> {

    private MultipartFiles constraintAnnotation;

    @Override
    public void initialize(MultipartFiles constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(MultipartFile[] value, ConstraintValidatorContext context) {

        if (constraintAnnotation.required() && value == null)
            return false;

        // Optional files that were not sent are valid
        if (value == null)
            return true;

        // Bounds are inclusive: with the defaults min 1 and max 100, an empty array fails and 100
        // files pass; a count failure keeps the default message.
        boolean valid = value.length >= constraintAnnotation.min() && value.length <= constraintAnnotation.max();
        if (valid) {
            List<String> types = Arrays.asList(constraintAnnotation.supportedSuffixes());
            for (MultipartFile file : value) {
                // A fresh flag for each file, since the lambda can only set a holder and not a
                // local variable.
                AtomicBoolean validType = new AtomicBoolean(false);
                types.forEach(suffix ->
                {
                    if (file.getOriginalFilename() != null) {
                        if (file.getOriginalFilename().endsWith(suffix)) {
                            validType.set(true);
                        }
                    }
                });

                if (!validType.get()) {
                    valid = validType.get();
                    // Swaps the default count message for one listing the suffixes, then stops at
                    // the first bad file, so later files go unchecked.
                    context.disableDefaultConstraintViolation();
                    context.buildConstraintViolationWithTemplate(
                            MessageFormat.format("Invalid type of one or more files! Supported file types: {0}", types)
                    ).addConstraintViolation();
                    break;
                }
            }
        }

        return valid;
    }
}
