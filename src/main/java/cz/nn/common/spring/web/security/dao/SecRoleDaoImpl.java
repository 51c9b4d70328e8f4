/*
 * Reads and writes security roles through mapper Relation objects against the injected DSConf. The
 * shared relation field, configured with withNonInsertableNulls, serves deleteRole, findById,
 * createRole and updateRole. Every other method builds a fresh Relation per call. Where
 * permissions are loaded or saved together with a role, that Relation gets an alias and a ToMany
 * join to SecRolePermissions.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecRoles;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.springframework.stereotype.Component;

@Component
public class SecRoleDaoImpl implements SecRolesDao {
    private final DSConf dsConf;
    /**
     * This relation has no alias, so SQL text run through it names columns unqualified, as
     * findById does.
     */
    Relation<SecRoles> relation = new Relation<>(SecRoles.class).withNonInsertableNulls();

    public SecRoleDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<SecRoles> getAllRoles() {
        Relation<SecRoles> relation = new Relation<>(SecRoles.class);
        return relation.loadManyAll(dsConf);
    }

    @Override
    public List<SecRoles> getAllWebRoles() {
        return new Relation<>(SecRoles.class).withAlias("sc").loadMany(dsConf, " where sc.web=:web", Map.of("web", true));
    }

    @Override
    public void createRoleWithPermissions(SecRoles secRole) {
        // The ToMany join brings the role's SecRolePermissions children into the save, and they
        // are also configured with withNonInsertableNulls.
        Relation<SecRoles> relation = new Relation<>(SecRoles.class).withAlias("sr")
                .withNonInsertableNulls()
                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp").withNonInsertableNulls());
        relation.save(dsConf, secRole);
    }

    @Override
    public SecRoles getRole(int id) {
        Relation<SecRoles> relation = new Relation<>(SecRoles.class);
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public SecRoles getRoleWithPermissions(int id) {
        Relation<SecRoles> relation = new Relation<>(SecRoles.class).withAlias("sr")
                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp"));
        // Because the permissions join is an inner join, a role with no sec_role_permissions row
        // matches no row here, unlike getRole.
        return relation.selectOne(dsConf, " join sec_role_permissions srp on srp.roleid = sr.id where sr.id = :id", Map.of("id", id));
    }

    @Override
    public void deleteRole(int roleId) {
        relation.deleteOneById(dsConf, roleId);
    }

    @Override
    public Optional<SecRoles> findById(int id) {
        return relation.selectOneOpt(dsConf, "where id = :id", Map.of("id", id));
    }

    @Override
    public List<SecRoles> listByIds(Set<Integer> ids) {
        return new Relation<>(SecRoles.class).selectMany(dsConf, " where id in (:ids)", Map.of("ids", ids));
    }


    @Override
    public void createRole(SecRoles secRole) {
        relation.save(dsConf, secRole);
    }

    @Override
    public void updateRole(SecRoles secRole){
        // This is the same call as createRole: both hand the entity to the shared relation's save.
        relation.save(dsConf, secRole);
    }

}
