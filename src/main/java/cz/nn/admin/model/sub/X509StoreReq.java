/*
 * Adds only a toString that includes the inherited base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.X509StoreReqBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509StoreReq extends X509StoreReqBase {
}
