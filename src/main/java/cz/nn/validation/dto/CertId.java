/*
 * Holds a certificate ID that bean validation checks with CertExistsAndHasPrivateKey.
 */
package cz.nn.validation.dto;

import cz.nn.validation.annotation.CertExistsAndHasPrivateKey;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class CertId {
    @CertExistsAndHasPrivateKey
    private Integer certId;
}
