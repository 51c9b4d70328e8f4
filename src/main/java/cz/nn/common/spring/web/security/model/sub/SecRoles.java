package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecRolesBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Extends the base role with its permission rows.
 */
public class SecRoles extends SecRolesBase {
    /**
     * Loads the permissions whose roleid column equals this role's id.
     */
    @Assoc(fkThere = "roleid=id")
    @Getter
    @Setter
    private List<SecRolePermissions> secRolePermissions;
}
