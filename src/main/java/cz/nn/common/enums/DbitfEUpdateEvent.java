/*
 * Gives the INSERT, UPDATE and DELETE events the fixed integer codes 0, 1 and 2.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DbitfEUpdateEvent implements HasCode {
	INSERT(0),
	UPDATE(1),
	DELETE(2);

	private final int code;
}
