/*
 * Declares the service contract for stored X.509 certificates. It covers reading one certificate,
 * the active one, all of them or a map keyed by id, plus deleting, updating and marking
 * certificates as system. It also covers uploading certificate files with a password. The upload
 * types chain together: the upload methods return an X509StoreReq, waitForCertToProcess turns that
 * request into an X509StoreReqResult, and validateCertResult turns that result into a
 * CertStoreResultJson.
 */
package cz.nn.admin.service.certificates;

import com.fasterxml.jackson.core.JsonProcessingException;

import cz.nn.admin.json.certificates.CertStoreResultJson;
import cz.nn.admin.json.certificates.CertificateJson;
import cz.nn.admin.model.sub.X509Certs;
import cz.nn.admin.model.sub.X509StoreReq;
import cz.nn.admin.model.sub.X509StoreReqResult;
import cz.nn.nnmapper.exception.SaveException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

public interface CertificateService {
	CertificateJson getCertificate(Integer id);
	CertificateJson getCertificateValidated(Integer id);
	CertificateJson getActiveCertificate();
	void deleteCertificate(int id);
	/**
	 * The map parameter has the same type as the value getCertificatesMap returns.
	 */
	void deleteCertificateWithNewParents(int id, Map<Integer, X509Certs> certsMap);	
	/**
	 * Only this upload method is transactional and retried. It retries when a SaveException is
	 * thrown, reads the attempt count and delay from the spring.datasource.retry properties, and
	 * reports each retry to the retryLogger listener bean.
	 */
	@Transactional
	@Retryable(retryFor = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}", backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = {"retryLogger"})
	X509StoreReq uploadAxisLicCertificateTransaction(MultipartFile[] files, String password, Boolean enableAutoRenewal) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException, IOException;
	CertStoreResultJson validateCertResult(X509StoreReqResult storeResult) throws JsonProcessingException;	
	/**
	 * The signature differs from the retried upload above: it adds CertificateException and Bouncy
	 * Castle's InvalidCipherTextException to the declared checked exceptions.
	 */
	X509StoreReq uploadCertificateTransaction(MultipartFile[] files, String password, Boolean enableAutoRenewal) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, IOException, CertificateException, InvalidCipherTextException, NoSuchProviderException;	
	X509StoreReqResult waitForCertToProcess(X509StoreReq request);
	/**
	 * The flag is a boxed Boolean, so callers may pass null.
	 */
	List<CertificateJson> getCertificates(Boolean showSystemCerts);
	void markCertificateAsSystem(Integer id);
	void unmarkCertificateAsSystem(Integer id);
	Map<Integer, X509Certs> getCertificatesMap();
	void updateCertificate(Integer id, CertificateJson json);
}
