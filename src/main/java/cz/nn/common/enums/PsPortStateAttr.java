/*
 * Gives the five port states, OFF through ACTIVE, the consecutive integer codes 0 to 4.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PsPortStateAttr implements HasCode {
	OFF(0),
	CONFIG(1),
	READY(2),
	ERROR(3),
	ACTIVE(4);

	private final int code;

}
