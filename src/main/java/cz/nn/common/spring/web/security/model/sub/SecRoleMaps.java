package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecRoleMapsBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Extends the base role map with the mapped role.
 */
@ToString(callSuper = true)
public class SecRoleMaps extends SecRoleMapsBase {
    /**
     * Resolved by matching this row's roleid to the role's id.
     */
    @Assoc(fkHere = "roleid=id")
    @Getter
    @Setter
    private SecRoles secRoles;
}
