/*
 * Exercises the certificate REST endpoints end to end through MockMvc against the real database,
 * with fixture files read from the certs classpath folder. setUp empties the certificate and
 * request tables before each test, so row counts and names start from nothing. Most tests go
 * through the controller and check the JSON answer and the stored rows. The licence tests call
 * CertificateService directly. The output-capturing tests read the log lines of the retry listener
 * and the configuration-change aspect.
 */
package cz.nn.admin.controller.certificates;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.params.provider.Arguments.arguments;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import cz.nn.admin.model.sub.X509StoreReq;
import cz.nn.admin.service.certificates.CertificateService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.ZoneOffset;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.io.ClassPathResource;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.mock.web.MockPart;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.multipart.MultipartFile;

@SpringBootTest
@ExtendWith(OutputCaptureExtension.class)
class CertificateControllerTest {

    private static final String URL = "/webapi/v1/certificates";

    @Autowired
    private WebApplicationContext webApplicationContext;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Used for steps with no endpoint here: marking a certificate as system and the licence upload
     * path.
     */
    @Autowired
    private CertificateService certificateService;
    private MockMvc mvc;

    @BeforeEach
    void setUp() {
        // Built from the full web context, so RestExceptionHandler and parameter validation take
        // part as in the running application.
        mvc = MockMvcBuilders.webAppContextSetup(webApplicationContext).build();
        // Proxy row 1 is detached first, so it is not left pointing at a deleted certificate.
        jdbc.update("update net_web_proxy set tlscertid = null where id = 1");
        // x509_system_certs goes before x509_certs, because its rows mark certificates.
        jdbc.execute("delete from x509_store_req; delete from x509_store_req_result; delete from x509_system_certs; delete from x509_certs");
    }

    private static MockMultipartFile file(String name) throws Exception {
        // Every part is named files, so the controller receives all fixtures as one multipart
        // list; the content type is left null.
        return new MockMultipartFile("files", name, null, new ClassPathResource("certs/" + name).getContentAsByteArray());
    }

    private static MockMultipartHttpServletRequestBuilder upload(List<String> names, String password) throws Exception {
        MockMultipartHttpServletRequestBuilder request = multipart(URL + "/upload");
        for (String name : names) {
            request.file(file(name));
        }
        // A null password leaves the part out entirely; it is not sent as empty text.
        if (password != null) {
            request.part(new MockPart("password", password.getBytes(StandardCharsets.US_ASCII)));
        }
        return request;
    }

    /**
     * generateCertificate reads one certificate, so for a PEM chain this gives the first one, the
     * leaf.
     */
    private static X509Certificate firstCertificate(String name) throws Exception {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(file(name).getBytes()));
    }

    private Integer insertCertificate(String descr) {
        // Inserts directly with a far validto and autorenewal false, returning the generated id
        // through the insert's returning clause.
        return jdbc.queryForObject("insert into x509_certs (descr, validto, autorenewal) values (?, '2100-01-01', false) returning id",
                Integer.class, descr);
    }

    private List<String> storedNames() {
        // Ordered by id, so name lists follow insertion order.
        return jdbc.queryForList("select descr from x509_certs order by id", String.class);
    }

    @Test
    void uploadsPemChainWithKeyAndAnswersTheStoredLeaf() throws Exception {
        // The expected validTo is the leaf's notAfter as a UTC ISO date, e.g. 2030-05-01, the form
        // the JSON carries.
        String validTo = firstCertificate("leaf-chain.pem").getNotAfter().toInstant().atZone(ZoneOffset.UTC).toLocalDate().toString();
        mvc.perform(upload(List.of("leaf-chain.pem", "leaf.key"), null).param("enableAutoRenewal", "true"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("leaf.example"))
                .andExpect(jsonPath("$.issuer").value("Test CA"))
                .andExpect(jsonPath("$.validTo").value(validTo))
                .andExpect(jsonPath("$.status").value("ACTIVE"))
                .andExpect(jsonPath("$.autoRenewal").value(true));
        // containsExactly proves exactly one row has a key: the leaf, not the issuer stored from
        // the chain.
        assertThat(jdbc.queryForList("select descr from x509_certs where privatekey is not null", String.class))
                .containsExactly("leaf.example");
    }

    @Test
    void uploadsPkcs12WithItsPassword() throws Exception {
        mvc.perform(upload(List.of("leaf.p12"), "secret"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("leaf.example"))
                .andExpect(jsonPath("$.issuer").value("Test CA"))
                .andExpect(jsonPath("$.autoRenewal").value(false));
    }

    /**
     * Each case gives files, password and expected key; the key is the error constant's name in
     * lower case with dots, e.g. CERTIFICATE_ROOT gives certificate.root. A 158-character password
     * exceeds the limit, while 157 passes, as the corrupted-state test shows.
     */
    static Stream<Arguments> uploadsRejectedBeforeQueueing() {
        return Stream.of(
                arguments(List.of("ca.crt"), null, "certificate.root"),
                arguments(List.of("leaf.key", "leaf-chain.pem"), null, "certificate.and.key.incorrect.order"),
                arguments(List.of("leaf-chain.pem"), "secret", "certificate.wrong.format"),
                arguments(List.of("leaf.p12"), "x".repeat(158), "certificate.password.exceeds"),
                arguments(List.of("leaf-chain.pem", "leaf.key", "ca.crt"), null, "request.data.invalid"));
    }

    /**
     * The message key names each case in the test report.
     */
    @ParameterizedTest(name = "{2}")
    @MethodSource("uploadsRejectedBeforeQueueing")
    void rejectsBadUploadsWith422BeforeQueueing(List<String> names, String password, String messageKey) throws Exception {
        mvc.perform(upload(names, password))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.code").value(422))
                .andExpect(jsonPath("$.error.messageKey").value(messageKey));
        // No request row exists, which shows the rejection happened before anything was queued.
        assertThat(jdbc.queryForObject("select count(*) from x509_store_req", Integer.class)).isZero();
    }

    @Test
    void rejectsCertificateWithoutKeyAndRemovesItWithItsNewIssuer() throws Exception {
        // With key validation on by default, the certificate fails the certId check after
        // processing, which reports a data-field entry.
        mvc.perform(upload(List.of("leaf-chain.pem"), null))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.messageKey").value("request.data.invalid"))
                .andExpect(jsonPath("$.error.errors[0].location").value("certId"));
        // Both the leaf and the issuer added by this upload are gone.
        assertThat(storedNames()).isEmpty();
    }

    @Test
    void rejectingCertificateWithoutKeyKeepsAnIssuerStoredBefore() throws Exception {
        // The issuer is stored beforehand from its own encoding, so the upload does not add it.
        jdbc.update("insert into x509_certs (descr, data) values ('Test CA', ?)", (Object) firstCertificate("ca.crt").getEncoded());
        mvc.perform(upload(List.of("leaf-chain.pem"), null)).andExpect(status().isUnprocessableEntity());
        // Only the rejected leaf is removed; the issuer stored before the upload stays.
        assertThat(storedNames()).containsExactly("Test CA");
    }

    @Test
    void storesCertificateWithoutKeyWhenKeyValidationIsOff() throws Exception {
        mvc.perform(upload(List.of("leaf-chain.pem"), null).param("validatePrivateKey", "false"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.name").value("leaf.example"));
        // Key validation off lets the leaf be stored with a null privatekey.
        assertThat(jdbc.queryForObject("select privatekey from x509_certs where descr = 'leaf.example'", byte[].class)).isNull();
    }

    @Test
    void wrongPkcs12PasswordOfTheLongestAllowedLengthAnswersCorruptedState() throws Exception {
        // 157 characters passes the length check; the wrong password then fails processing, which
        // answers a CORRUPTED STATE entry and stores nothing.
        mvc.perform(upload(List.of("leaf.p12"), "x".repeat(157)))
                .andExpect(status().isUnprocessableEntity())
                .andExpect(jsonPath("$.error.messageKey").value("certificate.with.status.corrupted"))
                .andExpect(jsonPath("$.error.errors[0].location").value("STATE"))
                .andExpect(jsonPath("$.error.errors[0].reason").value("CORRUPTED"));
        assertThat(storedNames()).isEmpty();
    }

    @Test
    void listHidesSystemCertificatesUnlessAsked() throws Exception {
        certificateService.markCertificateAsSystem(insertCertificate("system"));
        insertCertificate("user");
        // Hamcrest contains matches the whole list in order, so the system certificate is absent
        // here and listed first when asked for.
        mvc.perform(get(URL)).andExpect(jsonPath("$[*].name").value(contains("user")));
        mvc.perform(get(URL).param("showSystemCerts", "true")).andExpect(jsonPath("$[*].name").value(contains("system", "user")));
    }

    @Test
    void activeCertificateIsTheOneOfWebProxyRowOne() throws Exception {
        Integer id = insertCertificate("active");
        // With no certificate on proxy row 1, the answer is 200 with an empty body.
        mvc.perform(get(URL + "/active")).andExpect(status().isOk()).andExpect(content().string(""));
        jdbc.update("update net_web_proxy set tlscertid = ? where id = 1", id);
        mvc.perform(get(URL + "/active"))
                .andExpect(jsonPath("$.id").value(id.toString()))
                .andExpect(jsonPath("$.name").value("active"));
    }

    @Test
    void updatesAutoRenewal() throws Exception {
        Integer id = insertCertificate("leaf");
        // Only autoRenewal is sent; the answer is 204 with no body, so the change is checked in
        // the table.
        mvc.perform(put(URL + "/" + id).contentType(MediaType.APPLICATION_JSON).content("{\"autoRenewal\":true}"))
                .andExpect(status().isNoContent());
        assertThat(jdbc.queryForObject("select autorenewal from x509_certs where id = ?", Boolean.class, id)).isTrue();
    }

    @Test
    void deleteRemovesCertificateWithItsSystemMark() throws Exception {
        Integer id = insertCertificate("leaf");
        certificateService.markCertificateAsSystem(id);
        mvc.perform(delete(URL + "/" + id)).andExpect(status().isNoContent());
        assertThat(storedNames()).isEmpty();
        // Deleting the certificate also removes its row in x509_system_certs.
        assertThat(jdbc.queryForObject("select count(*) from x509_system_certs", Integer.class)).isZero();
    }

    private String licenceUpload(String... names) throws Exception {
        MultipartFile[] files = new MultipartFile[names.length];
        for (int i = 0; i < names.length; i++) {
            files[i] = file(names[i]);
        }
        // Skips the controller: it queues the upload, waits for processing, checks the result and
        // reads the stored certificate's name.
        X509StoreReq request = certificateService.uploadAxisLicCertificateTransaction(files, null, false);
        Integer certId = certificateService.validateCertResult(certificateService.waitForCertToProcess(request)).getCertId();
        return certificateService.getCertificate(certId).getName();
    }

    @Test
    void licenceUploadSkipsTheChecks() throws Exception {
        // A lone CA certificate passes here, although the controller rejects it as
        // certificate.root.
        assertThat(licenceUpload("ca.crt")).isEqualTo("Test CA");
    }

    @Test
    void licenceUploadRetriesAFailedSave(CapturedOutput output) throws Exception {
        // The trigger fails only the first insert into x509_store_req, the one where nextval
        // returns 1, so exactly one retry is needed.
        jdbc.execute("create sequence test_fail_once_seq; "
                + "create function test_fail_once() returns trigger as $$ begin "
                + "if nextval('test_fail_once_seq') = 1 then raise exception 'test: first insert fails'; end if; "
                + "return new; end $$ language plpgsql; "
                + "create trigger test_fail_once before insert on x509_store_req for each row execute function test_fail_once()");
        try {
            assertThat(licenceUpload("leaf-chain.pem", "leaf.key")).isEqualTo("leaf.example");
            // The retryLogger listener logs the first failure; no second line means the retry
            // succeeded.
            assertThat(output).contains("Attempt 1 failed: cz.nn.nnmapper.exception.SaveException").doesNotContain("Attempt 2 failed");
        } finally {
            // Dropped in finally, so later tests insert normally even if an assertion failed.
            jdbc.execute("drop trigger test_fail_once on x509_store_req; drop function test_fail_once(); drop sequence test_fail_once_seq");
        }
    }

    @Test
    void logsConfigurationChangeOnlyAfterSuccessfulUploadAndDelete(CapturedOutput output) throws Exception {
        mvc.perform(upload(List.of("ca.crt"), null)).andExpect(status().isUnprocessableEntity());
        // The aspect runs only after a normal return, so a rejected upload logs nothing.
        assertThat(output).doesNotContain("Configuration change");
        mvc.perform(upload(List.of("leaf-chain.pem", "leaf.key"), null)).andExpect(status().isOk());
        // The successful upload logs its annotation's values and the controller method's short
        // signature.
        assertThat(output).contains("Configuration change: event=INSERT, type=UNKNOWN, specificEventType=[53], "
                + "method=CertificateController.uploadCertificate(..)");
        mvc.perform(delete(URL + "/" + jdbc.queryForObject("select min(id) from x509_certs", Integer.class)))
                .andExpect(status().isNoContent());
        // The delete logs its own event type alongside its method.
        assertThat(output).contains("specificEventType=[52], method=CertificateController.deleteCertificate(..)");
    }
}
