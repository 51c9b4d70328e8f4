/*
 * Checks that one uploaded file's original name ends with a suffix listed on its
 * MultipartFileFormat annotation. initialize must run first, because isValid reads required and
 * supportedSuffixes from the stored annotation.
 */
package cz.nn.validation.validator;

import cz.nn.validation.annotation.MultipartFileFormat;

import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.springframework.web.multipart.MultipartFile;

public class MultipartFileFormatValidator implements ConstraintValidator<MultipartFileFormat, MultipartFile> {

    private MultipartFileFormat constraintAnnotation;

    @Override
    public void initialize(MultipartFileFormat constraintAnnotation) {
        this.constraintAnnotation = constraintAnnotation;
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    @Override
    public boolean isValid(MultipartFile value, ConstraintValidatorContext context) {
        if (constraintAnnotation.required() && value == null)
            return false;

        // An optional file that was not sent is valid
        if (value == null)
            return true;

        List<String> types = Arrays.asList(constraintAnnotation.supportedSuffixes());
        AtomicBoolean validType = new AtomicBoolean(false);
        // Matching is case-sensitive on the raw name: with suffixes {".jpg"}, "a.jpg" passes but
        // "a.JPG" does not, and a null original filename never matches.
        types.forEach(suffix ->
        {
            if (value.getOriginalFilename() != null) {
                if (value.getOriginalFilename().endsWith(suffix)) {
                    validType.set(true);
                }
            }
        });
        // An empty suffix list leaves the flag false, so every non-null file fails.
        return validType.get();
    }
}
