/*
 * Adds only a toString that also prints the base class's fields.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecUsersDigestHashBase;

import lombok.ToString;

@ToString(callSuper = true)
public class SecUsersDigestHash extends SecUsersDigestHashBase {

}
