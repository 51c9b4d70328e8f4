/*
 * Extends the group row with its role mappings, which nnmapper fills as an association.
 */
package cz.nn.common.spring.web.security.model.sub;

import cz.nn.common.spring.web.security.model.base.SecGroupsBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.ToString;

@ToString(callSuper = true)
public class SecGroups extends SecGroupsBase {
    /**
     * Associated rows link back through their srcid column, which must match this group's id.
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
