/*
 * ANY takes code 0, and the SSL and TLS constants follow in declared order with codes 1 through 5.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum Cdri3ENetTlsFltProtocol implements HasCode {
	ANY(0),
	SSL_V3(1),
	TLS_V1(2),
	TLS_V1_1(3),
	TLS_V1_2(4),
	TLS_V1_3(5);

	private final int code;

}
