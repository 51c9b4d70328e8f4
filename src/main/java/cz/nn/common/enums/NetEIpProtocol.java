package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEIpProtocol implements HasCode {
	/**
	 * Codes are the IP protocol numbers.
	 */
	TCP(6),
	/**
	 * Changing a code makes EnumAccessorUtil.getEnum throw for values stored with the old one.
	 */
	UDP(17);

	private final int code;
}
