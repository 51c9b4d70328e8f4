package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEIpFilterAppType implements HasCode {
	/**
	 * IpFilter is applicable for all apps
	 */
	UNDEFINED(0),
	/**
	 * IpFilter is applicable for web app
	 */
	WEB(1),
	/**
	 * IpFilter is applicable for SIP app
	 */
	SIP(2);

	private final int code;
}
