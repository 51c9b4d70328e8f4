/*
 * Adds nothing to SipStackAttackLogBase; every field and accessor is inherited.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.SipStackAttackLogBase;

public class SipStackAttackLog extends SipStackAttackLogBase {
}
