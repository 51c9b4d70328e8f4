/*
 * Checks UserManageDao against the Spring Boot context's database, with JdbcTemplate emptying the
 * security, digest and sip_stack_users tables before each test and inserting or reading the rows
 * the dao is checked against. Each test runs in a transaction that Spring rolls back when it ends.
 * Users are created through the dao's updateUser with role names resolved against the admin and
 * viewer roles made in setup, so the cases also rely on that method and on SecRolesDao.
 */
package cz.nn.common.spring.web.security.dao;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecRoles;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class UserManageDaoTest {

    /**
     * Owner type that the tests give to users whose owner id names a sip_stack_users row, and to
     * the port realms in digestRealmsOfUsersAndPorts.
     */
    private static final int STACK = 1114112;

    @Autowired
    private UserManageDao dao;
    @Autowired
    private SecRolesDao roles;
    @Autowired
    private JdbcTemplate jdbc;

    private SecRoles admin;
    private SecRoles viewer;

    @BeforeEach
    void clearTables() {
        for (String table : List.of("sec_users", "sec_roles", "sec_role_maps", "sec_role_permissions", "sec_digest_realms",
                "sec_users_digest_hash", "sip_stack_users")) {
            jdbc.update("delete from " + table);
        }
        // The roles are made after the deletes, so their ids change per test: admin has both
        // permissions, viewer only users.read, which the role filters and getUserWithPermissions
        // cases rely on.
        admin = role("admin", "users.write", "users.read");
        viewer = role("viewer", "users.read");
    }

    private SecRoles role(String name, String... permissions) {
        SecRoles role = new SecRoles();
        role.setName(name);
        role.setSecRolePermissions(Arrays.stream(permissions).map(permission -> {
            SecRolePermissions rolePermission = new SecRolePermissions();
            rolePermission.setPermission(permission);
            return rolePermission;
        }).toList());
        roles.createRoleWithPermissions(role);
        return role;
    }

    /**
     * Creates the user through updateUser with role names, which fills its id into the passed
     * object; Set.of throws IllegalArgumentException if a role name is given twice.
     */
    private SecUsers user(String login, String name, int ownerType, int ownerId, String... roleNames) {
        SecUsers user = new SecUsers();
        user.setLogin(login);
        user.setName(name);
        user.setOwnerType(ownerType);
        user.setOwnerId(ownerId);
        dao.updateUser(user, Set.of(roleNames));
        return user;
    }

    private List<Integer> roleIdsOf(SecUsers user) {
        // Reads the user's role map rows straight from the table, by srcid and srctype 1, so the
        // check does not depend on the dao's own loading.
        return jdbc.queryForList("select roleid from sec_role_maps where srcid = ? and srctype = 1", Integer.class, user.getId());
    }

    private static List<String> logins(List<SecUsers> users) {
        return users.stream().map(SecUsers::getLogin).toList();
    }

    @Test
    void getUsersCountsUsersMatchesPrefixAndFiltersByRole() {
        user("ann", "Ann", 0, 0, "admin", "viewer");
        user("bob", "andy", 0, 0, "viewer");
        user("cid", "Cid", 0, 0);
        user("anx", "anx", STACK, 1, "viewer");

        // Without a prefix or role, the last argument 0 leaves out anx, whose owner type and owner
        // id are both non-zero, so 3 of the 4 users count while the page holds 2.
        Page<SecUsers> page = dao.getUsers(PageRequest.of(0, 2), null, null, 0);
        assertThat(page.getTotalElements()).isEqualTo(3);
        assertThat(page.getContent()).hasSize(2);
        // Descending by login over ann, bob and cid, the first page of two is cid then bob.
        assertThat(logins(dao.getUsers(PageRequest.of(0, 2, Sort.by(Sort.Direction.DESC, "login")), null, null, 0).getContent()))
                .containsExactly("cid", "bob");

        // Prefix an matches ann by login and bob by name andy; cid matches neither, and anx is
        // left out as above.
        assertThat(logins(dao.getUsers(Pageable.unpaged(), "an", null, 0).getContent())).containsExactlyInAnyOrder("ann", "bob");

        List<SecUsers> viewers = dao.getUsers(Pageable.unpaged(), null, viewer.getId(), 0).getContent();
        assertThat(logins(viewers)).containsExactlyInAnyOrder("ann", "bob");
        // With a role filter each user's loaded maps hold only that role, so ann shows just viewer
        // although she also has admin.
        assertThat(viewers).allSatisfy(u -> assertThat(u.getSecRoleMaps()).singleElement()
                .satisfies(map -> assertThat(map.getSecRoles().getName()).isEqualTo("viewer")));
    }

    @Test
    void getUsersWithRoleGivesOnlyTheHolders() {
        user("ann", "Ann", 0, 0, "admin", "viewer");
        user("bob", "Bob", 0, 0, "admin");
        user("cid", "Cid", 0, 0);

        assertThat(logins(dao.getUsersWithRole(admin.getId()))).containsExactlyInAnyOrder("ann", "bob");
        assertThat(logins(dao.getUsersWithRole(viewer.getId()))).containsExactly("ann");
    }

    @Test
    void getUserByIdOwnerTypeAndLogin() {
        SecUsers ann = user("ann", "Ann", 0, 0, "admin", "viewer");
        SecUsers cid = user("cid", "Cid", 0, 0);
        user("sip", "Sip", STACK, 0);
        user("owned", "Owned", 0, 5);

        assertThat(dao.getUser(ann.getId()).getSecRoleMaps()).extracting(map -> map.getSecRoles().getName())
                .containsExactlyInAnyOrder("admin", "viewer");
        // A user without roles gets an empty map list, not null.
        assertThat(dao.getUser(cid.getId()).getSecRoleMaps()).isEmpty();
        assertThat(dao.getUser(-1)).isNull();

        assertThat(dao.getUser(ann.getId(), 0).getLogin()).isEqualTo("ann");
        // With an owner type the lookup must match it too, so ann, of type 0, is not found under
        // STACK.
        assertThat(dao.getUser(ann.getId(), STACK)).isNull();

        assertThat(dao.getUser("ann").getId()).isEqualTo(ann.getId());
        // The login lookup skips sip, of owner type STACK, and owned, whose owner id is 5, so here
        // it finds only users of owner type 0 and owner id 0.
        assertThat(dao.getUser("sip")).isNull();
        assertThat(dao.getUser("owned")).isNull();
    }

    @Test
    void getUserWithPermissionsNeedsAPermissionOfARole() {
        role("empty");
        user("ann", "Ann", 0, 0, "admin");
        user("eve", "Eve", 0, 0, "empty");
        user("sip", "Sip", STACK, 3, "viewer");

        assertThat(dao.getUserWithPermissions("ann").getSecRoleMaps()).singleElement()
                .satisfies(map -> assertThat(map.getSecRoles().getSecRolePermissions()).extracting(SecRolePermissions::getPermission)
                        .containsExactlyInAnyOrder("users.write", "users.read"));
        // eve holds a role, but the role has no permissions, so no user comes back.
        assertThat(dao.getUserWithPermissions("eve")).isNull();
        // sip is found only when asked with its owner type STACK, and ann is not found under
        // STACK.
        assertThat(dao.getUserWithPermissions("sip")).isNull();
        assertThat(dao.getUserWithPermissions("sip", STACK).getLogin()).isEqualTo("sip");
        assertThat(dao.getUserWithPermissions("ann", STACK)).isNull();
    }

    @Test
    void updateUserWithRolesReplacesTheMapsAndRejectsAnUnknownRoleBeforeSaving() {
        SecUsers ann = user("ann", "Ann", 0, 0, "admin", "viewer");

        // Passing a role set replaces the user's maps: admin and viewer become viewer alone.
        dao.updateUser(ann, Set.of("viewer"));
        assertThat(roleIdsOf(ann)).containsExactly(viewer.getId());

        ann.setName("Changed");
        // An unknown role name fails with a 422 error naming it, even beside a valid one.
        assertThatThrownBy(() -> dao.updateUser(ann, Set.of("admin", "nope"))).isInstanceOfSatisfying(AxisErrorException.class, e -> {
            assertThat(e.getAxisErrorResponse().getError().getCode()).isEqualTo(422);
            assertThat(e.getAxisErrorResponse().getError().getMessage()).contains("Invalid role nope");
        });
        // Neither the name change nor the maps were stored, so the role check runs before anything
        // is written.
        assertThat(dao.getUser(ann.getId()).getName()).isEqualTo("Ann");
        assertThat(roleIdsOf(ann)).containsExactly(viewer.getId());

        SecUsers fresh = new SecUsers();
        fresh.setLogin("new");
        // A new user with an unknown role is not created either.
        assertThatThrownBy(() -> dao.updateUser(fresh, Set.of("nope"))).isInstanceOf(AxisErrorException.class);
        assertThat(dao.checkLoginExists("new")).isFalse();

        dao.updateUser(ann, Set.of());
        assertThat(roleIdsOf(ann)).isEmpty();
    }

    @Test
    void updateUserSavesFieldsAndKeepsRoles() {
        SecUsers ann = user("ann", "Ann", 0, 0, "admin");
        ann.setName("Anna");
        ann.setEmail("anna@example.org");

        dao.updateUser(ann);

        SecUsers loaded = dao.getUser(ann.getId());
        assertThat(loaded.getName()).isEqualTo("Anna");
        assertThat(loaded.getEmail()).isEqualTo("anna@example.org");
        assertThat(roleIdsOf(ann)).containsExactly(admin.getId());
    }

    @Test
    void deleteUserRemovesItsRoleMaps() {
        SecUsers ann = user("ann", "Ann", 0, 0, "admin", "viewer");
        SecUsers bob = user("bob", "Bob", 0, 0, "viewer");

        dao.deleteUser(ann.getId());

        assertThat(dao.getUser(ann.getId())).isNull();
        assertThat(roleIdsOf(ann)).isEmpty();
        assertThat(roleIdsOf(bob)).containsExactly(viewer.getId());
    }

    @Test
    void checkLoginExistsAcrossOwnerTypes() {
        user("ann", "Ann", 0, 0);
        user("sip", "Sip", STACK, 4);

        assertThat(dao.checkLoginExists("ann")).isTrue();
        // Unlike getUser by login, the existence check also finds a user of owner type STACK.
        assertThat(dao.checkLoginExists("sip")).isTrue();
        assertThat(dao.checkLoginExists("nobody")).isFalse();
    }

    private int realm(String name, int ownerType, int ownerId) {
        return jdbc.queryForObject("insert into sec_digest_realms (realm, owner_type, owner_id) values (?, ?, ?) returning id",
                Integer.class, name, ownerType, ownerId);
    }

    @Test
    void digestRealmsOfUsersAndPorts() {
        SecUsers ann = user("ann", "Ann", 0, 0);
        int userRealm = realm("user", 0, ann.getId());
        int portRealm = realm("port", STACK, 7);
        // Two decoys: the same owner id 7 under another owner type, and owner type STACK with
        // owner id 8; neither may come back for port 7.
        realm("other profile", 1048576, 7);
        realm("other port", STACK, 8);

        // The user's realm is the one of owner type 0 whose owner id is the user id.
        assertThat(dao.getDigestRealmForUser(ann.getId())).isEqualTo(userRealm);
        // A user with no realm gives 0, not null.
        assertThat(dao.getDigestRealmForUser(ann.getId() + 1)).isZero();
        assertThat(dao.getDigestRealmsForPort(7)).extracting(r -> r.getId()).containsExactly(portRealm);
        assertThat(dao.getRealm(userRealm).getRealm()).isEqualTo("user");
    }

    @Test
    void getPortForUserOnlyForAnExistingStackUser() {
        int stackUser = jdbc.queryForObject("insert into sip_stack_users (port) values (5060) returning id", Integer.class);
        SecUsers sip = user("sip", "Sip", STACK, stackUser);
        SecUsers local = user("ann", "Ann", 0, stackUser);
        // local points at the same row with owner type 0, and orphan has STACK with an owner id of
        // no row; both give null.
        SecUsers orphan = user("gone", "Gone", STACK, stackUser + 1);

        // sip has owner type STACK and its owner id names the inserted row, so that row's port
        // 5060 comes back, by id or by entity.
        assertThat(dao.getPortForUser(sip.getId())).isEqualTo(5060);
        assertThat(dao.getPortForUser(sip)).isEqualTo(5060);
        assertThat(dao.getPortForUser(local.getId())).isNull();
        assertThat(dao.getPortForUser(orphan)).isNull();
    }

    @Test
    void digestHashRecordIsStoredOrNewAndSaveReturnsTheId() {
        SecUsers ann = user("ann", "Ann", 0, 0);
        int realm = realm("user", 0, ann.getId());

        // No hash is stored yet: the dao returns a new unsaved record, id null, with user and
        // realm ids already set so it can be saved as it is.
        SecUsersDigestHash record = dao.getDigestHashRecord(ann.getId(), realm);
        assertThat(record.getId()).isNull();
        assertThat(record.getUserid()).isEqualTo(ann.getId());
        assertThat(record.getRealmid()).isEqualTo(realm);
        assertThat(dao.getDigestHashForUser(ann.getId())).isEmpty();

        record.setHash("h1");
        // The first save inserts and returns the new id; saving the loaded record again updates
        // that row and returns the same id.
        int id = dao.saveDigestHash(record);

        SecUsersDigestHash stored = dao.getDigestHashRecord(ann.getId(), realm);
        assertThat(stored.getId()).isEqualTo(id);
        assertThat(stored.getHash()).isEqualTo("h1");
        stored.setHash("h2");
        assertThat(dao.saveDigestHash(stored)).isEqualTo(id);
        assertThat(dao.getDigestHashForUser(ann.getId())).extracting(SecUsersDigestHash::getHash).containsExactly("h2");
        // A null user id gives null rather than an empty list.
        assertThat(dao.getDigestHashForUser(null)).isNull();
    }
}
