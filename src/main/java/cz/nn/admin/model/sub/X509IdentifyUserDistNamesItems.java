/*
 * Adds only a toString that includes the inherited base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.X509IdentifyUserDistNamesItemsBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509IdentifyUserDistNamesItems extends X509IdentifyUserDistNamesItemsBase {
}
