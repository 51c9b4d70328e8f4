/*
 * REST endpoints under /webapi/v1/certificates that hand each operation to CertificateService,
 * with extra orchestration only for uploads. An upload runs as a fixed sequence: read the current
 * certificate map, submit the files, wait for processing, check the result, then load the new
 * certificate with or without private-key validation. If the validated load throws an
 * AxisErrorException, the freshly stored certificate is deleted using the map read before the
 * upload, and the error is rethrown. The other endpoints list certificates, read the active one,
 * update and delete, each with a single service call.
 */
package cz.nn.admin.controller.certificates;

import cz.nn.admin.annotation.CommonConfigurationLog;
import cz.nn.admin.json.certificates.CertStoreResultJson;
import cz.nn.admin.json.certificates.CertificateJson;
import cz.nn.admin.model.sub.X509Certs;
import cz.nn.admin.model.sub.X509StoreReq;
import cz.nn.admin.model.sub.X509StoreReqResult;
import cz.nn.admin.service.certificates.CertificateService;
import cz.nn.common.enums.DbitfEUpdateEvent;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.AxisErrorResponse;
import cz.nn.validation.annotation.CertExistsAndHasPrivateKey;
import cz.nn.validation.annotation.MultipartFiles;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import jakarta.validation.Valid;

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

import lombok.extern.slf4j.Slf4j;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.springframework.http.HttpStatus;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/webapi/v1/certificates")
@Slf4j
@Validated
public class CertificateController  {

    /**
     * Sole collaborator, injected through the constructor and never reassigned.
     */
    private final CertificateService certificateService;

    public CertificateController(
            CertificateService certificateService
    ) {
        this.certificateService = certificateService;
    }

    /**
     * Accepts at most two files whose suffixes are in the listed set. The password part is
     * optional and enableAutoRenewal defaults to false. Only an explicit validatePrivateKey=false
     * skips the private-key check, so an omitted parameter takes the validated path with rollback.
     */
    @PostMapping( "upload")
    @Operation(summary = "Upload certificate", description = "A POST request to upload valid certificate in supported formats (cert, crt, key, pem, pfx, p12).")
    @ResponseStatus(HttpStatus.OK)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    @CommonConfigurationLog(value = DbitfEUpdateEvent.INSERT, specificEventType = 53)
    public CertificateJson uploadCertificate(@RequestPart("files") @MultipartFiles(max = 2, supportedSuffixes = {"cert", "crt", "key", "pem", "pfx", "p12"} ) MultipartFile[] files,
                                             @RequestPart(value = "password", required = false) String password,
                                             @RequestParam(value = "validatePrivateKey", required = false) Boolean validatePrivateKey,
                                             @RequestParam(value = "enableAutoRenewal", required = false, defaultValue = "false") Boolean enableAutoRenewal)
        throws IOException,
        InvalidAlgorithmParameterException,
        NoSuchPaddingException,
        IllegalBlockSizeException,
        CertificateException,
        NoSuchAlgorithmException,
        BadPaddingException,
        InvalidKeySpecException,
        InvalidKeyException,
        InvalidCipherTextException,
        NoSuchProviderException {
        // Read before the upload call, so it reflects the certificates present before this
        // request. It is used only by the rollback below.
        Map<Integer, X509Certs> certsExportMap = certificateService.getCertificatesMap();
        // Submits the files; the returned request is what the next step waits on.
        X509StoreReq x509StoreReq =  certificateService.uploadCertificateTransaction(files, password, enableAutoRenewal);
        // Waits for the service to finish processing the submitted request; the result it returns
        // is checked next.
        X509StoreReqResult x509StoreReqResult = certificateService.waitForCertToProcess(x509StoreReq);
        // The processing result is checked inside the service. Its returned JSON supplies the id
        // of the stored certificate, which every later step uses.
        CertStoreResultJson certStoreResultJson = certificateService.validateCertResult(x509StoreReqResult);
        Integer certId = certStoreResultJson.getCertId();

        // Taken for Boolean.FALSE only, since null and true both fall through to the validated
        // load. No rollback happens on this path.
        if (validatePrivateKey != null && !validatePrivateKey) {
            return loadCertificateNoPrivateKey(certId);
        }

        // Only an AxisErrorException raised while loading is caught to undo the upload; any other
        // exception leaves the stored certificate in place.
        try {
            return loadCertificate(certId);
        } catch (AxisErrorException aex) {
            // roll back the upload when the stored certificate fails validation
            certificateService.deleteCertificateWithNewParents(certId, certsExportMap);
            // Rethrown unchanged so the client still receives the original error.
            throw aex;
        }

    }

    /**
     * Returns the certificate through the service's validating getter; the parameter carries the
     * existence and private-key constraints.
     */
    public CertificateJson loadCertificate(@Valid @CertExistsAndHasPrivateKey Integer certId) {
        return certificateService.getCertificateValidated(certId);
    }

    /**
     * Same lookup through the non-validating getter, used when the caller opted out of the
     * private-key check.
     */
    private CertificateJson loadCertificateNoPrivateKey(Integer certId) {
        return certificateService.getCertificate(certId);
    }

    /**
     * Replaces the stored data of certificate id with the request body and responds with status
     * 204.
     */
    @PutMapping("/{id}")
    @Operation(summary = "Update certificate", description = "A PUT request to update uploaded certificate.")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    public void updateCertificate(@PathVariable Integer id, @RequestBody CertificateJson certificateJson) {
        certificateService.updateCertificate(id, certificateJson);
    }

    /**
     * Lists certificates. showSystemCerts defaults to false and is passed unchanged to the
     * service.
     */
    @GetMapping()
    @Operation(summary = "Get certificates", description = "A GET request to retrieve information about all certificates")
    @ResponseStatus(HttpStatus.OK)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    public List<CertificateJson> getCertificates(@RequestParam(value = "showSystemCerts", required = false, defaultValue = "false")
                                                 Boolean showSystemCerts) {
        return certificateService.getCertificates(showSystemCerts);
    }

    /**
     * Removes the certificate with one service call and responds 204. This class itself does no
     * replacement of a certificate in HTTPS use.
     */
    @DeleteMapping("{certificateId}")
    @ResponseStatus(value = HttpStatus.NO_CONTENT)
    @Operation(summary = "Delete certificate", description = "A DELETE request to remove a certificate. " +
                                                             "If the certificate is actively used in the https server it will be replaced by automatically generated one")
    @ApiResponses(value = {
            @ApiResponse(responseCode = "204", description = "NO_CONTENT"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    @CommonConfigurationLog(value = DbitfEUpdateEvent.INSERT, specificEventType = 52)
    public void deleteCertificate(@PathVariable Integer certificateId) {
        certificateService.deleteCertificate(certificateId);
    }

    /**
     * Returns whatever the service reports as the active certificate; the description allows for
     * there being none.
     */
    @GetMapping("active")
    @Operation(summary = "Get active certificate", description = "A GET request to retrieve information about active certificate if there is any")
    @ResponseStatus(HttpStatus.OK)
    @ApiResponses(value = {
            @ApiResponse(responseCode = "200", description = "OK"),
            @ApiResponse(responseCode = "401", description = "Unauthorized",
                    content = {@Content(schema = @Schema(type = "object", implementation = AxisErrorResponse.class))})
    })
    public CertificateJson getActiveCertificate() {
        return certificateService.getActiveCertificate();
    }
}
