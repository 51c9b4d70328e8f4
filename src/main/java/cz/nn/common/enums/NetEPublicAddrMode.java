/*
 * Gives the four address modes, NONE through STUN_V4_ONLY, the integer codes 0 to 3.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEPublicAddrMode implements HasCode {
	NONE(0),
	FIXED(1),
	STUN(2),
	STUN_V4_ONLY(3);

	private final int code;

}
