/*
 * Two request formats, each with a fixed code: PKCS12 takes 0 and PEM takes 1.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum X509EStoreReqFormat implements HasCode {
	PKCS12(0),
	PEM(1);

	private final int code;
}
