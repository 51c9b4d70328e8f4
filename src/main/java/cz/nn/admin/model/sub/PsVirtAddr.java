/*
 * Adds nothing to PsVirtAddrBase; every field and accessor is inherited.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.PsVirtAddrBase;

public class PsVirtAddr extends PsVirtAddrBase {
}
