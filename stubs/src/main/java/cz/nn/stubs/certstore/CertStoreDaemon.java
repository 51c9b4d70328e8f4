/*
 * Stand-in for the device's certificate-store daemon, which can't be had here. Started with the
 * program, it does the daemon's work on the database: it publishes a master public key, turns each
 * queued x509_store_req into stored x509_certs rows and answers it with an x509_store_req_result.
 */
package cz.nn.stubs.certstore;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Component
@Slf4j
public class CertStoreDaemon {

    private static final String MASTER_KEY_NAME = "certstore-master";
    private static final byte[] MAGIC = {(byte) 0x78, (byte) 0x56, (byte) 0x34, (byte) 0x12};
    private static final int PASSWORD_OFFSET = 56;
    private static final int REQ_TYPE_CERT = 0;
    private static final int REQ_FORMAT_PEM = 1;
    private static final int RESULT_OK = 0;
    private static final int RESULT_CORRUPTED = 1;
    private static final int RESULT_UNKNOWN_TYPE = 2;
    private static final int RESULT_DUPLICIT_CERT = 4;
    private static final Pattern CERTIFICATE_PEM = Pattern.compile("-----BEGIN CERTIFICATE-----(.*?)-----END CERTIFICATE-----", Pattern.DOTALL);
    private static final Pattern PRIVATE_KEY_PEM = Pattern.compile("-----BEGIN PRIVATE KEY-----(.*?)-----END PRIVATE KEY-----", Pattern.DOTALL);

    private final NamedParameterJdbcTemplate jdbc;
    private final TransactionTemplate transaction;
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private PrivateKey masterKey;

    public CertStoreDaemon(NamedParameterJdbcTemplate jdbc, PlatformTransactionManager transactionManager) {
        this.jdbc = jdbc;
        this.transaction = new TransactionTemplate(transactionManager);
    }

    /**
     * Makes the RSA master key pair, publishes its public key as row 1 of x509_master_public_key
     * and starts polling the requests.
     */
    @PostConstruct
    public void start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        masterKey = keyPair.getPrivate();
        Map<String, Object> key = Map.of("name", MASTER_KEY_NAME, "data", keyPair.getPublic().getEncoded());
        List<Integer> ids = jdbc.queryForList("update x509_public_keys set data = :data where name = :name returning id", key, Integer.class);
        Integer keyId = ids.isEmpty()
                ? jdbc.queryForObject("insert into x509_public_keys (name, data) values (:name, :data) returning id", key, Integer.class)
                : ids.get(0);
        jdbc.update("insert into x509_master_public_key (id, keyid) values (1, :keyId) on conflict (id) do update set keyid = excluded.keyid",
                Map.of("keyId", keyId));
        executor.scheduleWithFixedDelay(this::poll, 200, 200, TimeUnit.MILLISECONDS);
    }

    @PreDestroy
    public void stop() {
        executor.shutdownNow();
    }

    private void poll() {
        try {
            List<Map<String, Object>> requests = jdbc.queryForList("select r.* from x509_store_req r where not exists "
                    + "(select 1 from x509_store_req_result s where s.id = r.id) order by r.id", Map.of());
            for (Map<String, Object> request : requests) {
                Integer id = (Integer) request.get("id");
                try {
                    transaction.executeWithoutResult(status -> process(request));
                } catch (RuntimeException e) {
                    log.info("Certificate store request {} is corrupted: {}", id, e.toString());
                    saveResult(id, RESULT_CORRUPTED, null);
                }
            }
        } catch (RuntimeException e) {
            log.warn("Certificate store polling failed: {}", e.toString());
        }
    }

    private void process(Map<String, Object> request) {
        Integer id = (Integer) request.get("id");
        if (!Integer.valueOf(REQ_TYPE_CERT).equals(request.get("type"))) {
            saveResult(id, RESULT_UNKNOWN_TYPE, null);
            return;
        }
        List<X509Certificate> chain = new ArrayList<>();
        byte[] privateKey;
        try {
            byte[] block = decrypt("RSA/NONE/OAEPWithSHA1AndMGF1Padding", masterKey, null, (byte[]) request.get("key"));
            if (!Arrays.equals(MAGIC, Arrays.copyOf(block, MAGIC.length))) {
                throw new IllegalArgumentException("Wrong magic of the key block");
            }
            String password = null;
            if (block.length > PASSWORD_OFFSET) {
                int end = PASSWORD_OFFSET;
                while (end < block.length && block[end] != 0) {
                    end++;
                }
                password = new String(block, PASSWORD_OFFSET, end - PASSWORD_OFFSET, StandardCharsets.US_ASCII);
            }
            byte[] data = decrypt("AES/CBC/PKCS5Padding", new SecretKeySpec(block, 8, 32, "AES"),
                    new IvParameterSpec(block, 40, 16), (byte[]) request.get("data"));
            privateKey = Integer.valueOf(REQ_FORMAT_PEM).equals(request.get("format"))
                    ? readPem(new String(data, StandardCharsets.US_ASCII), chain)
                    : readPkcs12(data, password, chain);
            if (chain.isEmpty()) {
                throw new IllegalArgumentException("No certificate");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        if (findStored(chain.get(0)) != null) {
            saveResult(id, RESULT_DUPLICIT_CERT, null);
            return;
        }
        Integer leafId = null;
        List<X509Certificate> issuersFirst = new ArrayList<>(chain);
        Collections.reverse(issuersFirst);
        for (X509Certificate certificate : issuersFirst) {
            Integer certId = findStored(certificate);
            if (certId == null) {
                certId = store(certificate, certificate == chain.get(0) ? privateKey : null, (Boolean) request.get("autorenewal"));
            }
            leafId = certId;
        }
        saveResult(id, RESULT_OK, "{\"CertId\": " + leafId + "}");
    }

    private static byte[] decrypt(String algorithm, Key key, IvParameterSpec iv, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm, new BouncyCastleProvider());
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        return cipher.doFinal(input);
    }

    /**
     * Reads every CERTIFICATE block into the chain and returns the PRIVATE KEY block, if any.
     */
    private static byte[] readPem(String text, List<X509Certificate> chain) throws Exception {
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        Matcher certificates = CERTIFICATE_PEM.matcher(text);
        while (certificates.find()) {
            chain.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(certificates.group(1)))));
        }
        Matcher key = PRIVATE_KEY_PEM.matcher(text);
        return key.find() ? Base64.getMimeDecoder().decode(key.group(1)) : null;
    }

    /**
     * Reads the chain of the key entry and returns its key; a wrong password throws.
     */
    private static byte[] readPkcs12(byte[] data, String password, List<X509Certificate> chain) throws Exception {
        char[] secret = password == null ? new char[0] : password.toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new ByteArrayInputStream(data), secret);
        for (String alias : Collections.list(store.aliases())) {
            if (store.isKeyEntry(alias)) {
                for (Certificate certificate : store.getCertificateChain(alias)) {
                    chain.add((X509Certificate) certificate);
                }
                return store.getKey(alias, secret).getEncoded();
            }
        }
        return null;
    }

    private Integer findStored(X509Certificate certificate) {
        try {
            List<Integer> ids = jdbc.queryForList("select id from x509_certs where data = :data",
                    Map.of("data", certificate.getEncoded()), Integer.class);
            return ids.isEmpty() ? null : ids.get(0);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Stores the certificate with its issuer: the stored certificate whose subject is its issuer,
     * itself when self-issued.
     */
    private Integer store(X509Certificate certificate, byte[] privateKey, Boolean autoRenewal) {
        try {
            Integer issuerId = null;
            for (Map<String, Object> stored : jdbc.queryForList("select id, data from x509_certs order by id", Map.of())) {
                X509Certificate candidate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream((byte[]) stored.get("data")));
                if (candidate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                    issuerId = (Integer) stored.get("id");
                }
            }
            RDN[] commonNames = X500Name.getInstance(certificate.getSubjectX500Principal().getEncoded()).getRDNs(BCStyle.CN);
            Map<String, Object> params = new HashMap<>();
            params.put("descr", commonNames.length > 0 ? IETFUtils.valueToString(commonNames[0].getFirst().getValue())
                    : certificate.getSubjectX500Principal().getName());
            params.put("validto", LocalDateTime.ofInstant(certificate.getNotAfter().toInstant(), ZoneOffset.UTC));
            params.put("data", certificate.getEncoded());
            params.put("autorenewal", autoRenewal);
            params.put("privatekey", privateKey);
            params.put("issuerid", issuerId);
            Integer id = jdbc.queryForObject("insert into x509_certs (descr, validto, data, autorenewal, privatekey, issuerid) "
                    + "values (:descr, :validto, :data, :autorenewal, cast(:privatekey as bytea), :issuerid) returning id", params, Integer.class);
            if (certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
                jdbc.update("update x509_certs set issuerid = id where id = :id", Map.of("id", id));
            }
            return id;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void saveResult(Integer id, int result, String resultPars) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("result", result);
        params.put("resultpars", resultPars);
        jdbc.update("insert into x509_store_req_result (id, result, resultpars) values (:id, :result, :resultpars)", params);
    }
}
