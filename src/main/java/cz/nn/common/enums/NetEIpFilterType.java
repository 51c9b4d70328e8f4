/*
 * Assigns SUBCHAIN, INCOMING and OUTGOING the integer codes 0, 1 and 2 in turn.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEIpFilterType implements HasCode {
	SUBCHAIN(0),
	INCOMING(1),
	OUTGOING(2);

	private final int code;
}
