/*
 * Fixed message templates for certificate upload errors, exposed through the ExceptionCodes
 * getMessage contract; CERTIFICATE_WITH_STATUS is the only constant with a [{0}] slot for a value.
 */
package cz.nn.common.spring.web.error;

public enum CertificateExceptionCodes implements ExceptionCodes {
	
	CERTIFICATE_WITH_KEY("Upload certificate allows only to upload one file with certificate with key or 2 files certificate and key."),
	CERTIFICATE_NOT_PROCESSED("Not processed certificate"), CERTIFICATE_WITH_STATUS("Returned certificate status [{0}]"),
	CERTIFICATE_AND_KEY_INCORRECT_ORDER("Certificate and private key must be in separated files and must be uploaded in correct order."),
	CERTIFICATE_WRONG_FORMAT("Uploaded certificate is not in PKCS#12 format."),
	CERTIFICATE_PASSWORD_EXCEEDS("Certificate password must not be longer than 157 characters."),
	CERTIFICATE_ROOT("Uploaded certificate cannot be root certificate.");

	
	private CertificateExceptionCodes(String message) {
		this.message = message;
	}

	/**
	 * Assigned once by the constructor; Java requires enum constants to come before this field.
	 */
	private final String message;

	@Override
	public String getMessage() {
		return message;
	}

}
