/*
 * Maps the three request types CERT, TRUSTED_CA and CRL to codes 0, 1 and 2.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum X509EStoreReqType implements HasCode {
	CERT(0),
	TRUSTED_CA(1),
	CRL(2);

	private final int code;
}
