/*
 * Two configuration types: PROXY takes integer code 0 and GATEWAY takes code 1.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SipStackECfgType implements HasCode {
	PROXY(0),
	GATEWAY(1);

	private final int code;
}
