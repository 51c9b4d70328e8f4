/*
 * Maps update types to integer codes: UNKNOWN is 0 and each other constant takes the next value
 * upward from 0xf0000, ending at 0xf0017.
 */
package cz.nn.common.enums;

import cz.nn.common.persistence.enums.HasCode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum DbitfEUpdateType implements HasCode {
	UNKNOWN(0x0),
	AAM_SITE(0xf0000),
	AAM_PROP(0xf0001),
	AAM_PROP_CATEGORY(0xf0002),
	AAM_PROP_SOURCE(0xf0003),
	AAM_DEV(0xf0004),
	AAM_DEV_SOURCE(0xf0005),
	AAM_DEV_SINK(0xf0006),
	AAM_ZONE(0xf0007),
	AAM_LIBRARY(0xf0008),
	AAM_LIBRARY_ITEM(0xf0009),
	AAM_PLAYLIST(0xf000a),
	AAM_PLAYLIST_ITEM(0xf000b),
	AAM_USER(0xf000c),
	AAM_GROUP(0xf000d),
	SEC_ROLES(0xf000e),
	SIP_STACK_CFG(0xf000f),
	SIP_STACK_USERS(0xf0010),
	DB_ITF_SCHEDULERS(0xf0011),
	DB_ITF_SCHEDULER_CALENDAR(0xf0012),
	AAM_TMPL(0xf0013),
	AAM_TMPL_SET(0xf0014),
	AAM_TEXT_PROFILE(0xf0015),
	AAM_SESSION(0xf0016),
	NET_IP_FILTER_RULE(0xf0017);
	/**
	 * EnumAdapter reads this field by its name, code, so renaming it breaks its code, name and
	 * listNamesCodes lookups.
	 */
	private final int code;
}
