/*
 * OK takes code 0 and the six other results take consecutive codes 1 through 6, each read through
 * getCode().
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum X509EStoreResult implements HasCode {
	OK(0),
	CORRUPTED(1),
	UNKNOWN_TYPE(2),
	UNKNOWN_FORMAT(3),
	DUPLICIT_CERT(4),
	TERMINATED(5),
	MISSING_FILE(6);
	private final int code;
}
