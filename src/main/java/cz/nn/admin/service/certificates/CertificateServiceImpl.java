/*
 * Accepts certificate uploads, stores them encrypted as store requests, and reads, lists, updates
 * and deletes stored X.509 certificates through the DAOs. On upload, validateFiles checks the
 * files unless disabled. storeCertificateInner then joins the files, encrypts them with a fresh
 * AES-256 key and random IV, and packs that key, the IV and the optional password into a key block
 * encrypted with the RSA master public key. waitForCertToProcess polls the result table for the
 * inserted request, and validateCertResult parses the result JSON. Read methods convert entities
 * through transformToJson. The Bouncy Castle provider must be registered before extractPublicKey
 * asks for it by name, which storeCertificateInner does first.
 */
package cz.nn.admin.service.certificates;

import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_AND_KEY_INCORRECT_ORDER;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_NOT_PROCESSED;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_PASSWORD_EXCEEDS;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_ROOT;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_WITH_KEY;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_WITH_STATUS;
import static cz.nn.common.spring.web.error.CertificateExceptionCodes.CERTIFICATE_WRONG_FORMAT;
import static cz.nn.common.spring.web.error.ExceptionCodesUtils.prepareAxisErrorResponse;
import static java.lang.Boolean.TRUE;
import static org.springframework.http.HttpStatus.UNPROCESSABLE_ENTITY;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.nn.admin.constants.X509SystemCertPurpose;
import cz.nn.admin.controller.certificates.CertificateStatus;
import cz.nn.admin.dao.net.NetWebProxyDao;
import cz.nn.admin.dao.x509.X509CertsDao;
import cz.nn.admin.dao.x509.X509MasterPublicKeyDao;
import cz.nn.admin.dao.x509.X509PublicKeysDao;
import cz.nn.admin.dao.x509.X509StoreReqDao;
import cz.nn.admin.dao.x509.X509StoreReqResultDao;
import cz.nn.admin.dao.x509.X509SystemCertsDao;
import cz.nn.admin.json.certificates.CertStoreResultJson;
import cz.nn.admin.json.certificates.CertificateJson;
import cz.nn.admin.model.base.X509CertsBase;
import cz.nn.admin.model.sub.NetWebProxy;
import cz.nn.admin.model.sub.X509Certs;
import cz.nn.admin.model.sub.X509MasterPublicKey;
import cz.nn.admin.model.sub.X509PublicKeys;
import cz.nn.admin.model.sub.X509StoreReq;
import cz.nn.admin.model.sub.X509StoreReqResult;
import cz.nn.common.enums.X509EStoreReqFormat;
import cz.nn.common.enums.X509EStoreReqType;
import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.nnmapper.exception.NoRecordException;
import cz.nn.nnmapper.exception.SaveException;
import cz.nn.validation.dto.CertId;
import cz.nn.validation.util.ValidatorHelper;

import jakarta.validation.Validator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jspecify.annotations.NonNull;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional(readOnly = true)
public class CertificateServiceImpl implements CertificateService {
    /**
     * Only an explicit false enables the checks in validateFiles; when true, only the file-count
     * check still runs.
     */
    @Value("${axis.certificate.disable-java-validation:false}")
    private Boolean disableFileValidation;
    /**
     * Upper bound on polling in waitForCertToProcess; with 500 ms sleeps this allows about 20
     * lookups.
     */
    private static final long WAIT_FOR_CERT_MILLIS = 10000; // Wait for result
    private final X509StoreReqDao x509StoreReqDao;
    private final X509StoreReqResultDao x509StoreReqResultDao ;
    private final X509PublicKeysDao x509PublicKeysDao;
    private final X509MasterPublicKeyDao x509MasterPublicKeyDao;
    private final X509CertsDao x509CertsDao;
    private final NetWebProxyDao netWebProxyDao;
    private final X509SystemCertsDao x509SystemCertsDao;
    private final Validator validator;

    public CertificateServiceImpl(X509StoreReqDao x509StoreReqDao, X509StoreReqResultDao x509StoreReqResultDao, X509PublicKeysDao x509PublicKeysDao, X509MasterPublicKeyDao x509MasterPublicKeyDao, X509CertsDao x509CertsDao, NetWebProxyDao netWebProxyDao, X509SystemCertsDao x509SystemCertsDao, Validator validator) {
        this.x509StoreReqDao = x509StoreReqDao;
        this.x509StoreReqResultDao = x509StoreReqResultDao;
        this.x509PublicKeysDao = x509PublicKeysDao;
        this.x509MasterPublicKeyDao = x509MasterPublicKeyDao;
        this.x509CertsDao = x509CertsDao;
        this.netWebProxyDao = netWebProxyDao;
        this.x509SystemCertsDao = x509SystemCertsDao;
        this.validator = validator;
    }

    /**
     * Validates, then stores. A SaveException reruns the whole method with the attempts and delay
     * from properties, so each retry validates again and encrypts with a new key and IV.
     */
    @Override
    @Transactional
    @Retryable(retryFor = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    public X509StoreReq uploadCertificateTransaction(MultipartFile[] file, String certPassword, Boolean enableAutoRenewal) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException, IOException {
        validateFiles(file, certPassword);
        return storeCertificateInner(file, certPassword, enableAutoRenewal);
    }

    /**
     * Takes the same store path but skips validateFiles, so callers must pass one or two files. An
     * empty array makes joinFiles throw ArrayIndexOutOfBoundsException, and only the first two of
     * more files are kept.
     */
    @Override
    @Transactional
    @Retryable(retryFor = SaveException.class, maxAttemptsExpression = "${spring.datasource.retry.maxattempts}",
            backoff = @Backoff(delayExpression = "${spring.datasource.retry.delayms}"), listeners = "retryLogger")
    public X509StoreReq uploadAxisLicCertificateTransaction(MultipartFile[] file, String certPassword, Boolean enableAutoRenewal) throws NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException, IOException {
        return storeCertificateInner(file, certPassword, enableAutoRenewal);
    }

    /**
     * Builds and inserts an X509StoreReq whose data is the AES-encrypted upload and whose key is
     * the RSA-encrypted key block, so the AES key and IV are stored only inside that block.
     */
    private @NonNull X509StoreReq storeCertificateInner(MultipartFile[] file, String certPassword, Boolean enableAutoRenewal) throws IOException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException {
        // Join certificate files
        byte[] certificateRawBytes = joinFiles(file);

        // Register Bouncy Castle as a security provider
        Security.addProvider(new BouncyCastleProvider());

        // Generate a random AES key and IV for certificate encryption
        SecretKey certEncryptKey = generateCertificateEncryptionKey(256);
        // A 16-byte IV, the AES block size that CBC mode requires.
        IvParameterSpec ivParameterSpec = generateIv();

        // Create x509 store request entity
        X509StoreReq x509StoreReq = new X509StoreReq();
        x509StoreReq.setType(X509EStoreReqType.CERT.getCode());
        x509StoreReq.setAutorenewal(enableAutoRenewal);
        X509EStoreReqFormat format;
        // Any input without a certificate PEM header is labelled PKCS12, including DER or
        // unreadable bytes. For a certificate-plus-key pair, the first file's header makes the
        // joined bytes PEM.
        if (isPem(certificateRawBytes)) {
            format = X509EStoreReqFormat.PEM;
        } else {
            format = X509EStoreReqFormat.PKCS12;
        }
        x509StoreReq.setFormat(format.getCode());
        x509StoreReq.setData(encryptCert(certificateRawBytes, certEncryptKey, ivParameterSpec));

        // If compileKeyBlock throws its declared IOException, the stack trace is printed and this
        // empty array is what gets encrypted.
        byte[] keyBlock = new byte[0];
        try {
            keyBlock = compileKeyBlock(certEncryptKey, ivParameterSpec, certPassword);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The key block must be fully compiled before this step, because it is encrypted whole in
        // one RSA call.
        byte[] encryptedKeyBlock = encryptKeyBlock(keyBlock);
        x509StoreReq.setKey(encryptedKeyBlock);
        // waitForCertToProcess looks up the result by this request's getId(), so the request must
        // be inserted before polling starts.
        x509StoreReqDao.insert(x509StoreReq);
        return x509StoreReq;
    }

    /**
     * A single file is returned as is. Otherwise the first two files are concatenated with no
     * separator, certificate first and key second, the order validateFiles enforces; any further
     * files are ignored.
     */
    private byte[] joinFiles(MultipartFile[] file) throws IOException {
        if (file.length == 1) {
            return file[0].getBytes();
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            outputStream.write(file[0].getBytes()); // Add first file bytes
            outputStream.write(file[1].getBytes()); // Add second file bytes
            return outputStream.toByteArray();
        }
    }

    /**
     * Throws AxisErrorException with UNPROCESSABLE_ENTITY for the first rule broken. The rules are
     * checked in order: count, PEM with password, file order, password length, self-signed.
     */
    private void validateFiles(MultipartFile[] file, String password) throws IOException {
        // This count check runs even when Java validation is disabled.
        if (file.length < 1 || file.length > 2) {
           throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_WITH_KEY, UNPROCESSABLE_ENTITY.value()));
        }

        // If Java validations are enabled
        if(Boolean.FALSE.equals(disableFileValidation)) {
            if (file.length == 1) {
                // A password is only accepted with a single non-PEM file. A lone PEM certificate
                // with any password, even an empty one, is rejected as the wrong format.
                if (isPem(file[0].getBytes()) && (password != null)) {
                    throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_WRONG_FORMAT, UNPROCESSABLE_ENTITY.value()));
                }
            }

            if (file.length > 1) {
                // The third test is needed because "BEGIN CERTIFICATE" does not match "BEGIN
                // TRUSTED CERTIFICATE". These decodes use the platform default charset, unlike
                // isPem.
                if (new String(file[0].getBytes()).contains("BEGIN PRIVATE KEY") || new String(file[1].getBytes()).contains("BEGIN CERTIFICATE") || new String(file[1].getBytes()).contains("-----BEGIN TRUSTED CERTIFICATE-----")) {
                    throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_AND_KEY_INCORRECT_ORDER, UNPROCESSABLE_ENTITY.value()));
                }
            }

            // At most 157 characters pass; a 158-character password is rejected.
            if (password != null && password.length() > 157) {
                throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_PASSWORD_EXCEEDS, UNPROCESSABLE_ENTITY.value()));
            }

            // Only the first file is inspected. A PKCS12 file fails X.509 parsing inside
            // isSelfSigned, which returns false, so it is not rejected here.
            if (isSelfSigned(file)) {
                throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_ROOT, UNPROCESSABLE_ENTITY.value()));
            }
        }
    }

    /**
     * This method checks whether certificate is selfsigned or not
     *
     * @param file Certificate in pem.
     * @return True if certificate is selfsigned, false if not.
     * @throws AxisErrorException  When IO reading of certificate fails
     */
    public static boolean isSelfSigned(MultipartFile[] file) {
        // With a PEM pair, the certificate comes first in this file, so only the certificate is
        // parsed.
        MultipartFile certFile = file[0];
        boolean isSelfSigned;
        try (InputStream is = certFile.getInputStream()) {

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // generateCertificate reads only the first certificate in the stream; trailing data is
            // not examined.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(is);
            // check issuer is same as subject
            if(!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
                return false;
            // Signature is verified only if issuer and subject principals are same
            cert.verify(cert.getPublicKey());       
            // Reached only when the subject equals the issuer and the signature verifies with the
            // certificate's own public key.
            isSelfSigned = true;
        } catch (CertificateException | NoSuchAlgorithmException | InvalidKeyException | SignatureException | NoSuchProviderException e) {
            // If the certificate can not be decoded or verified with its own key, it is not considered self signed
            isSelfSigned = false;
        } catch (IOException e) {
            // I/O failure while opening or closing the stream is reported as wrong format rather
            // than as "not self-signed".
            throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_WRONG_FORMAT, HttpStatus.UNPROCESSABLE_ENTITY.value()));
        }
        return isSelfSigned;
    }

    /**
     * Only certificate headers count. A file holding only a private key block is not PEM by this
     * test, and the bytes are decoded as UTF-8.
     */
    public static boolean isPem(byte[] certificateRawBytes) {
        // Convert byte array to string with UTF-8 encoding
        String rawText = new String(certificateRawBytes, StandardCharsets.UTF_8);

        // Check if the raw string contains the typical PEM header patterns
        return rawText.contains("-----BEGIN CERTIFICATE-----") ||
               rawText.contains("-----BEGIN TRUSTED CERTIFICATE-----");
    }

    /**
     * A missing result or missing resultpars means the request was not processed. Otherwise the
     * result JSON is parsed and returned only when it carries a certId. A JSON null parses to null
     * and falls into the error branch.
     */
    @Override
    public CertStoreResultJson validateCertResult(X509StoreReqResult x509StoreReqResult) throws JsonProcessingException {
        if (x509StoreReqResult == null || x509StoreReqResult.getResultpars() == null) {
           throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_NOT_PROCESSED, HttpStatus.UNPROCESSABLE_ENTITY.value()));
        }
        ObjectMapper mapper = new ObjectMapper();
        CertStoreResultJson certStoreResultJson = mapper.readerFor(CertStoreResultJson.class).readValue(x509StoreReqResult.getResultpars());
        if (certStoreResultJson != null && certStoreResultJson.getCertId() != null) {
            return certStoreResultJson;
        } else {
            // The error carries the result state as a parameter and as a message-key suffix.
            AxisErrorResponse axisErrorResponse = prepareAxisErrorResponse(CERTIFICATE_WITH_STATUS, HttpStatus.UNPROCESSABLE_ENTITY.value(), x509StoreReqResult.getResultEnum());
            axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
            // The enum name is lower-cased and underscores become dots. For example, FOO_BAR turns
            // key K into K.foo.bar.
            axisErrorResponse.getError().setMessageKey(axisErrorResponse.getError().getMessageKey() + "." + x509StoreReqResult.getResultEnum().toString().toLowerCase().replace("_", "."));
            throw new AxisErrorException(axisErrorResponse);
        }
    }

    @Override
    public CertificateJson getCertificate(Integer id) {
       // The DAO result goes straight into transformToJson, which dereferences it.
       return transformToJson(x509CertsDao.get(id));
    }

    @Override
    public CertificateJson getCertificateValidated(Integer id) {
        // The id is wrapped in CertId so that the constraints declared on that DTO are checked by
        // ValidatorHelper before the lookup.
        CertId certId = new CertId();
        certId.setCertId(id);
        ValidatorHelper<CertId> validatorHelper = new ValidatorHelper<>(this.validator);
        validatorHelper.validate(certId);

        return transformToJson(x509CertsDao.get(id));
    }

    @Override
    public CertificateJson getActiveCertificate() {
        // The active certificate is the TLS certificate referenced by proxy record 1. The method
        // returns null when that record, its tlscertid or the referenced certificate is missing.
        NetWebProxy netWebProxy = netWebProxyDao.get(1);

        if(netWebProxy != null && netWebProxy.getTlscertid() != null) {
            X509Certs x509Certs = x509CertsDao.get(netWebProxy.getTlscertid());
            if (x509Certs != null) {
                return transformToJson(x509Certs);
            }
        }
        return null;
    }

    @Override
    @Transactional
    public void deleteCertificate(int id) {
        // The system mark and the certificate row are removed in one transaction, the mark first.
        unmarkCertificateAsSystem(id);
        x509CertsDao.delete(id);
    }

    @Override
    @Transactional
    public void deleteCertificateWithNewParents(int id, Map<Integer, X509Certs> certsMap) {
        X509Certs cert = x509CertsDao.get(id);
        unmarkCertificateAsSystem(id);
        x509CertsDao.delete(id);
        // If certificate is not self issued, then check the parents
        if (cert.getIssuerid() != null && cert.getIssuerid().intValue() != cert.getId().intValue() && certsMap.get(cert.getIssuerid()) == null) {
            List<X509Certs> sameIssuerCerts = x509CertsDao.findByIssuerId(cert.getIssuerid());
            // Check if there are any remaining certificates with the same issuerId
            if (sameIssuerCerts.isEmpty() || (sameIssuerCerts.size() == 1 && sameIssuerCerts.get(0).getId().intValue() == sameIssuerCerts.get(0).getIssuerid().intValue())) {
                deleteCertificateWithNewParents(cert.getIssuerid(), certsMap);
            }
        }
    }

    /**
     * Polls the result by request id every 500 ms until WAIT_FOR_CERT_MILLIS elapses. It returns
     * an OK result, throws for any other state, and throws REQUEST_TIMEOUT if no result ever
     * appears.
     */
    @Override
    public X509StoreReqResult waitForCertToProcess(X509StoreReq x509StoreReq) {
        X509StoreReqResult x509StoreReqResult = null;
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < WAIT_FOR_CERT_MILLIS) {
            try {
                // The first lookup happens only after this sleep. An interrupt ends the wait with
                // a RuntimeException.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted");
            }
            try {
                // Any exception from the lookup is swallowed, so a missing record just means
                // trying again on the next pass.
                x509StoreReqResult = x509StoreReqResultDao.get(x509StoreReq.getId());
             } catch (NoRecordException e) {
                // do nothing
            }catch (Exception ex){
                //do nothing
            }
            if (x509StoreReqResult == null) {
                continue;
            }
            if(x509StoreReqResult.getResultEnum() != X509EStoreResult.OK){
                AxisErrorResponse axisErrorResponse = prepareAxisErrorResponse(CERTIFICATE_WITH_STATUS, HttpStatus.UNPROCESSABLE_ENTITY.value(), x509StoreReqResult.getResultEnum());
                axisErrorResponse.getError().addParameterError("STATE", x509StoreReqResult.getResultEnum().toString());
                // The message key is built the same way as in validateCertResult, so a failed
                // state yields the same error key on both paths.
                axisErrorResponse.getError().setMessageKey(axisErrorResponse.getError().getMessageKey() + "." + x509StoreReqResult.getResultEnum().toString().toLowerCase().replace("_", "."));
                throw new AxisErrorException(axisErrorResponse);
            }
            break;
        }

        // This can only be null when the time ran out before any result row was read.
        if (x509StoreReqResult == null) {
            throw new AxisErrorException(prepareAxisErrorResponse(CERTIFICATE_NOT_PROCESSED, HttpStatus.REQUEST_TIMEOUT.value()));
        }
        return x509StoreReqResult;
    }

    @Override
    public List<CertificateJson> getCertificates(Boolean showSystemCerts){
        List<X509Certs> x509Certs = x509CertsDao.getAll();

        if(!TRUE.equals(showSystemCerts)){
            // Set.copyOf gives fast lookups during the filter; it throws NullPointerException if
            // any id from the DAO is null.
            Set<Integer> systemCertIds = Set.copyOf(x509SystemCertsDao.getAllCertIds());

            x509Certs = x509Certs.stream()
                    .filter(cert -> cert.getId() != null && !systemCertIds.contains(cert.getId()))
                    .toList();
        }

        return x509Certs.stream().map(this::transformToJson).toList();
    }

    @Transactional
    @Override
    public void markCertificateAsSystem(Integer certId) {
        // Every certificate marked here gets the ONLINE_SERVICES purpose.
        x509SystemCertsDao.saveIfNotExists(certId, X509SystemCertPurpose.ONLINE_SERVICES);
    }

    @Transactional
    @Override
    public void unmarkCertificateAsSystem(Integer certId) {
        // Both delete paths call this before removing the certificate row.
        x509SystemCertsDao.deleteByCertId(certId);
    }

    @Override
    public Map<Integer, X509Certs> getCertificatesMap() {
        List<X509Certs> x509Certs = x509CertsDao.getAll();
        // Keyed by certificate id; Collectors.toMap throws IllegalStateException if two entities
        // share an id.
        return x509Certs.stream().collect(Collectors.toMap(X509CertsBase::getId, Function.identity()));
    }

    /**
     * Changes only the auto-renewal flag; other JSON fields are ignored.
     */
    @Override
    @Transactional
    public void updateCertificate(Integer id, CertificateJson certificateJson) {
        X509Certs cert = x509CertsDao.get(id);
        cert.setAutorenewal(certificateJson.getAutoRenewal());
        x509CertsDao.save(cert);
    }

    /**
     * Each certificate with an issuer costs one extra DAO lookup for the issuer's description. A
     * self-issued certificate shows its own description as issuer.
     */
    private CertificateJson transformToJson(X509Certs x509Certs) {
        CertificateJson result = new CertificateJson();
        result.setName(x509Certs.getDescr());
        result.setId(x509Certs.getId() == null ? null : x509Certs.getId() + "");
        result.setValidTo(x509Certs.getValidto() == null ? null : x509Certs.getValidto().toLocalDate());
        result.setIssuer(x509Certs.getIssuerid() == null ? null : x509CertsDao.get(x509Certs.getIssuerid()).getDescr());
        LocalDate today = LocalDate.now();
        // A certificate is EXPIRED only when validTo is strictly before today. One valid until
        // today stays ACTIVE, and one with no validTo is always ACTIVE.
        if (result.getValidTo() != null && result.getValidTo().isBefore(today)) {
            result.setStatus(CertificateStatus.EXPIRED);
        } else {
            result.setStatus(CertificateStatus.ACTIVE);
        }
        result.setAutoRenewal(x509Certs.getAutorenewal());
        return result;
    }

    /**
     * Uppercase hex digits indexed by nibble value.
     */
    private static final byte[] HEX_ARRAY = "0123456789ABCDEF".getBytes(StandardCharsets.US_ASCII);
    public static String bytesToHex(byte[] bytes) {
        byte[] hexChars = new byte[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // The mask stops sign extension: byte 0xAF is -81, and after & 0xFF it becomes 175.
            // Then 175 >>> 4 = 10 gives 'A' and 175 & 0x0F = 15 gives 'F', so the output is "AF".
            // An empty array yields "".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars, StandardCharsets.UTF_8);
    }

    /**
     * The block is laid out as fixed leading bytes, version, cipher type, the 32-byte AES key and
     * the 16-byte IV: 56 bytes. With a password, its ASCII bytes and a zero byte follow, so the
     * password "abc" makes 60 bytes.
     */
    private byte[] compileKeyBlock(SecretKey certEncryptKey, IvParameterSpec ivParameterSpec, String certPassword) throws IOException {

        byte[] magic = {(byte)0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12};
        byte[] version = {(byte)0x01, (byte) 0x00};
        byte[] cypherType = {(byte)0x01, (byte) 0x00};

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Write structure fields sequentially
        outputStream.write(magic);
        outputStream.write(version);
        outputStream.write(cypherType);
        // getEncoded gives 32 bytes for the 256-bit key generated in storeCertificateInner.
        outputStream.write(certEncryptKey.getEncoded());
        outputStream.write(ivParameterSpec.getIV());

        // Password is appended null-terminated only when set
        if (certPassword != null) {
            // Characters outside ASCII become '?' bytes under US_ASCII, so such passwords are
            // stored altered.
            outputStream.write(certPassword.getBytes(StandardCharsets.US_ASCII));
            byte []pwdEnd = {(byte) 0};
            outputStream.write(pwdEnd);
        }

        return outputStream.toByteArray();
    }

    /**
     * The master key is found through master record 1, its keyid and the stored public-key bytes.
     * The whole key block goes through a single RSA-OAEP doFinal, so it must fit in one RSA block
     * for that key.
     */
    private byte[] encryptKeyBlock(byte[] keyBlock) throws NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, InvalidKeyException, InvalidKeySpecException, NoSuchProviderException {
        X509MasterPublicKey x509MasterPublicKey = x509MasterPublicKeyDao.get(1);
        X509PublicKeys x509PublicKeys = x509PublicKeysDao.get(x509MasterPublicKey.getKeyid());
        PublicKey masterKey = extractPublicKey(x509PublicKeys.getData());

        // Needs a provider offering this RSA transformation; Bouncy Castle is registered earlier
        // in storeCertificateInner.
        Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPWithSHA1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, masterKey);

        return cipher.doFinal(keyBlock);
    }

    /**
     * Decodes DER SubjectPublicKeyInfo bytes. Naming "BC" explicitly throws
     * NoSuchProviderException unless Bouncy Castle was registered first.
     */
    private PublicKey extractPublicKey(byte[] data) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchProviderException {
        // Create a key factory with BouncyCastle provider
        KeyFactory kf = KeyFactory.getInstance("RSA", "BC");

        // Generate PublicKey object from X509EncodedKeySpec
        return kf.generatePublic(new X509EncodedKeySpec(data));
    }

    private SecretKey generateCertificateEncryptionKey(int n) throws NoSuchAlgorithmException {
        // Create key generator with key-size
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        // The key size in bits; storeCertificateInner passes 256.
        keyGenerator.init(n);
        return keyGenerator.generateKey();
    }

    /**
     * PKCS5 padding rounds the ciphertext up to the next multiple of 16. For example, 1000 bytes
     * become 1008, and exactly 1024 bytes become 1040, with a full padding block.
     */
    private byte[] encryptCert(byte[] certificateRawBytes, SecretKey certEncryptKey, IvParameterSpec ivParameterSpec) throws InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException {
        // Specify the encryption algorithm
        String algorithm = "AES/CBC/PKCS5Padding";
        return encrypt(algorithm, certificateRawBytes, certEncryptKey, ivParameterSpec);
    }

    public static byte[] encrypt(String algorithm, byte[] input, SecretKey key,
                                 IvParameterSpec iv) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // A new Cipher is made for each call, so nothing is shared between uploads.
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        return cipher.doFinal(input);
    }

    /**
     * Fills 16 bytes from a fresh SecureRandom, so every upload gets its own IV alongside its own
     * AES key.
     */
    public static IvParameterSpec generateIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return new IvParameterSpec(iv);
    }
}
