package cz.nn.validation.validator;

import cz.nn.admin.dao.x509.X509CertsDao;
import cz.nn.admin.model.sub.X509Certs;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.validation.annotation.CertExistsAndHasPrivateKey;

import jakarta.annotation.Nullable;
import jakarta.validation.ConstraintValidator;
import jakarta.validation.ConstraintValidatorContext;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Validator implementation for {@link CertExistsAndHasPrivateKey} annotation.</p>
 * <p>
 * This validator checks whether a given certificate ID:
 * <ul>
 *     <li>Refers to an existing certificate</li>
 *     <li>Contains a private key</li>
 * </ul>
 *
 * <p>If the annotated field is marked as <code>required = true</code>, a missing certificate ID will cause validation to fail.</p>
 *
 * <p><b>Note:</b> Uses {@link X509CertsDao} to access certificate data.</p>
 *
 * <p><b>Usage:</b> Invoked by the validation framework when a field annotated with {@link CertExistsAndHasPrivateKey} is validated.</p>
 *
 * @see cz.nn.validation.annotation.CertExistsAndHasPrivateKey
 * @see cz.nn.admin.dao.x509.X509CertsDao
 */
public class CertExistsAndHasPrivateKeyValidator implements ConstraintValidator<CertExistsAndHasPrivateKey, Integer> {

    /**
     * Stores the annotation instance that defines validation parameters.
     */
    private CertExistsAndHasPrivateKey constraintAnnotation;

    /**
     * Data access object for accessing certificate information.
     */
    @Autowired
    private X509CertsDao x509CertsDao;

    @Override
    public void initialize(CertExistsAndHasPrivateKey constraintAnnotation) {
        // Kept so isValid can read the required flag on every call.
        this.constraintAnnotation = constraintAnnotation;
        ConstraintValidator.super.initialize(constraintAnnotation);
    }

    /**
     * Validates whether the given certificate ID corresponds to an existing certificate
     * that contains a private key.
     * <p>Fails if the certificate:
     * <ul>
     *     <li>does not exist</li>
     *     <li>does not contain a private key (null)</li>
     * </ul>
     * Also fails if the value is null and the annotation specifies <code>required = true</code>.
     *
     * @param value   the certificate ID to validate
     * @param context the validation context
     * @return <code>true</code> if valid, otherwise <code>false</code>
     */
    @Override
    public boolean isValid(@Nullable Integer value, ConstraintValidatorContext context) {

        // With no ID given, the result depends only on the required flag: optional passes,
        // required fails.
        boolean valid = !constraintAnnotation.required();

        if (value != null) {
            X509Certs cert = null;
            try {
                // A missing record either throws NoRecordException, swallowed here, or yields
                // null; both end in failure below.
                cert = x509CertsDao.get(value);
            } catch (NoRecordException ignored) {
            }
            // Once an ID is present the required flag no longer matters; only an existing
            // certificate with a private key passes.
            valid = false;
            if (cert != null) {
                // Any non-null private key counts; its content is not inspected.
                valid = cert.getPrivatekey() != null;
            }
        }

        return valid;
    }
}
