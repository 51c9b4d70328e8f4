/*
 * UNKNOWN and LOCALHOST take codes 0 and 1, while STREAMING, PAGING and WEB take consecutive codes
 * starting at 0xf0000.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEInterfaceAddrType implements HasCode {
	UNKNOWN(0x0),
	LOCALHOST(0x1),
	STREAMING(0xf0000),
	PAGING(0xf0001),
	WEB(0xf0002);

	private final int code;
}
