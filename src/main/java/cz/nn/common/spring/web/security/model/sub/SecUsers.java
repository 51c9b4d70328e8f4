/*
 * Extends the user row with its role mappings, which nnmapper fills as an association.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecUsersBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.ToString;

@ToString(callSuper = true)
public class SecUsers extends SecUsersBase {
    /**
     * Associated rows carry this user's id in their srcid column, the same key SecGroups uses.
     */
    @Assoc(fkThere = "srcid=id")
    private List<SecRoleMaps> secRoleMaps;

    public List<SecRoleMaps> getSecRoleMaps() {
        return secRoleMaps;
    }

    public void setSecRoleMaps(List<SecRoleMaps> secRoleMaps) {
        this.secRoleMaps = secRoleMaps;
    }
}
