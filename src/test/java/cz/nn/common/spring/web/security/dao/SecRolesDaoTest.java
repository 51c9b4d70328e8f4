/*
 * Checks SecRolesDao against the database of the Spring Boot context, using JdbcTemplate to empty
 * the security tables before each test and to read permission rows directly. The class-level
 * @Transactional runs each test in a transaction that Spring rolls back when it ends, so the
 * deletes and the roles created here are not kept. Roles are created through the dao itself by the
 * role helper, so most cases also rely on createRoleWithPermissions.
 */
package cz.nn.common.spring.web.security.dao;

import static org.assertj.core.api.Assertions.assertThat;

import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecRoles;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class SecRolesDaoTest {

    @Autowired
    private SecRolesDao dao;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clearTables() {
        // Runs inside the test transaction, so each test starts from empty tables whatever the
        // database held before.
        for (String table : List.of("sec_users", "sec_roles", "sec_role_maps", "sec_role_permissions")) {
            jdbc.update("delete from " + table);
        }
    }

    /**
     * Saves a role with priority 1 and one permission row per given name, and returns the same
     * object, which the dao fills in place with its id and the permissions' roleid, as
     * createRoleWithPermissionsSavesBothLevels checks.
     */
    private SecRoles role(String name, Boolean web, String... permissions) {
        SecRoles role = new SecRoles();
        role.setName(name);
        role.setWeb(web);
        role.setPriority(1);
        role.setSecRolePermissions(Arrays.stream(permissions).map(permission -> {
            SecRolePermissions rolePermission = new SecRolePermissions();
            rolePermission.setPermission(permission);
            return rolePermission;
        }).toList());
        dao.createRoleWithPermissions(role);
        return role;
    }

    private static List<String> names(List<SecRoles> roles) {
        return roles.stream().map(SecRoles::getName).toList();
    }

    @Test
    void allRolesAndOnlyWebRoles() {
        role("web", true);
        role("device", false);
        // A null web flag counts as not web: only the role with true comes back from
        // getAllWebRoles.
        role("unset", null);

        assertThat(names(dao.getAllRoles())).containsExactlyInAnyOrder("web", "device", "unset");
        assertThat(names(dao.getAllWebRoles())).containsExactly("web");
    }

    @Test
    void createRoleWithPermissionsSavesBothLevels() {
        SecRoles role = role("admin", true, "a", "b");

        assertThat(role.getId()).isNotNull();
        assertThat(role.getSecRolePermissions()).allSatisfy(p -> assertThat(p.getRoleid()).isEqualTo(role.getId()));
        assertThat(jdbc.queryForList("select permission from sec_role_permissions where roleid = ?", String.class, role.getId()))
                .containsExactlyInAnyOrder("a", "b");
    }

    @Test
    void getRoleAndGetRoleWithPermissions() {
        SecRoles admin = role("admin", true, "a", "b");
        SecRoles empty = role("empty", true);

        assertThat(dao.getRole(empty.getId()).getName()).isEqualTo("empty");
        assertThat(dao.getRole(-1)).isNull();
        assertThat(dao.getRoleWithPermissions(admin.getId()).getSecRolePermissions()).extracting(SecRolePermissions::getPermission)
                .containsExactlyInAnyOrder("a", "b");
        // A role with no permissions gives null here, although getRole finds it.
        assertThat(dao.getRoleWithPermissions(empty.getId())).isNull();
    }

    @Test
    void updateRoleChangesTheStoredRole() {
        SecRoles role = role("admin", true);
        role.setName("operator");
        role.setPriority(5);

        dao.updateRole(role);

        SecRoles loaded = dao.getRole(role.getId());
        assertThat(loaded.getName()).isEqualTo("operator");
        assertThat(loaded.getPriority()).isEqualTo(5);
        // Still one row, so updateRole changed the stored role rather than inserting another.
        assertThat(dao.getAllRoles()).hasSize(1);
    }

    @Test
    void deleteRoleRemovesOnlyThatRole() {
        SecRoles admin = role("admin", true);
        SecRoles viewer = role("viewer", true);

        dao.deleteRole(admin.getId());

        assertThat(dao.findById(admin.getId())).isEmpty();
        assertThat(dao.findById(viewer.getId())).get().extracting(SecRoles::getName).isEqualTo("viewer");
    }

    @Test
    void listByIdsGivesTheNamedRoles() {
        SecRoles admin = role("admin", true);
        SecRoles viewer = role("viewer", true);
        role("other", true);

        assertThat(names(dao.listByIds(Set.of(admin.getId(), viewer.getId())))).containsExactlyInAnyOrder("admin", "viewer");
        // An id with no role gives an empty list, not null.
        assertThat(dao.listByIds(Set.of(-1))).isEmpty();
    }
}
