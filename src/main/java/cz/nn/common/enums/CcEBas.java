/*
 * Pairs each of four constants with a fixed integer code, 0 through 3, read through the
 * Lombok-generated getCode().
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CcEBas implements HasCode {
	LINEAR(0),
	CYCLIC(1),
	ALL(2),
	CREDIT(3);

	private final int code;
}
