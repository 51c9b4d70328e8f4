/*
 * Maps keep-alive modes to integer codes; DEFAULT takes -1, below NONE at 0.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SipStackEKeepAliveMode implements HasCode {
	DEFAULT(-1),
	NONE(0),
	CRLF(1),
	OPTION(2);

	private final int code;
}
