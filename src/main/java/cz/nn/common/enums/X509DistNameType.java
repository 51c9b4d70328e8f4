/*
 * Pairs five distinguished-name attribute kinds, COMMON_NAME through ORGANIZATION_UNIT, with the
 * consecutive integer codes 0 to 4.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum X509DistNameType implements HasCode {
	COMMON_NAME(0),
	COUNTRY(1),
	LOCALITY(2),
	ORGANIZATION(3),
	ORGANIZATION_UNIT(4);

	private final int code;

}
