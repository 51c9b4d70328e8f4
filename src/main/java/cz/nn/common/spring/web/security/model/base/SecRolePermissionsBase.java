/*
 * A row holding one permission string granted to a role, keyed by an identity-generated id.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A permission granted by the role roleid.
 */
@Getter
@Setter
@ToString
public class SecRolePermissionsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer roleid;
    protected String permission;
}
