/*
 * Assigns the five policies, RETURN through REJECT, the consecutive integer codes 0 to 4.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum NetEIpFilterPolicy implements HasCode {
	RETURN(0),
	CALL(1),
	ACCEPT(2),
	DROP(3),
	REJECT(4);

	private final int code;
}
