/*
 * Manages users over the publicDSConf data source, building mapper Relations per call. These
 * usually join users to role maps, roles and, where needed, role permissions, with the join and
 * filter SQL passed as text with named parameters. Login lookups without an explicit owner type
 * only match owner_type 0 and owner_id 0. The swProfile property picks the owner type code shared
 * by getDigestRealmsForPort and getPortForUser, so both use the same code to link owner ids to SIP
 * stack ports. Digest hash records are read per user and realm and stored through saveDigestHash.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecRoleMaps;
import cz.nn.common.spring.web.security.model.sub.SecRolePermissions;
import cz.nn.common.spring.web.security.model.sub.SecRoles;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;
import cz.nn.common.spring.web.security.model.sub.SipStackUsers;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.SimpleQuery;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
public class UserManageDaoImpl implements UserManageDao {
    private final DSConf dsConf;
    /**
     * Read from app.sw_profile and used only by getOwnerTypeCode.
     */
    @Value("${app.sw_profile}")
    private String swProfile;

    public UserManageDaoImpl(@Qualifier("publicDSConf") DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void updateUser(SecUsers secUser, Set<String> secRoles) {
        Relation<SecRoles> secRolesRelation = new Relation<>(SecRoles.class).withAlias("sr");
        // An empty name set skips the query, so no in-clause is built over an empty collection and
        // roles becomes an empty list.
        List<SecRoles> roles = secRoles.size() > 0 ? secRolesRelation.selectMany(dsConf, new SimpleQuery("where sr.name in (:roles)", Map.of("roles", secRoles))) : List.of();
        // Every requested name must match a loaded role. With {admin, ghost} where only admin
        // exists, this throws "Invalid role ghost" before anything is saved.
        secRoles.stream().forEach(sr -> {
            if (!roles.stream().filter(r -> r.getName().equals(sr)).findFirst().isPresent()) {
                throw AxisErrorException.reportInvalidValue("roles", "Invalid role " + sr);
            }
        });
        List<SecRoleMaps> secRoleMaps = new ArrayList<>();
        // Each found role becomes one map row with srctype 1 and that role's id, and srcid is not
        // set here.
        roles.stream().forEach(r -> {
            SecRoleMaps secRoleMap = new SecRoleMaps();
            secRoleMap.setSrctype(1);
            secRoleMap.setRoleid(r.getId());
            secRoleMaps.add(secRoleMap);
        });
        secUser.setSecRoleMaps(secRoleMaps);
        // The ToMany join is configured withDeleteOrphan, and the list set just above replaces the
        // one held on the entity.
        Relation<SecUsers> usersRelation = new Relation<>(SecUsers.class)
                .withJoins(new ToMany(SecRoleMaps.class).withDeleteOrphan().withNonInsertableNulls())
                .withNonInsertableNulls();
        usersRelation.save(dsConf, secUser);
    }

    @Override
    public void updateUser(SecUsers secUser) {
        // No join is configured, so this save covers only the user entity itself.
        Relation<SecUsers> secUserRelation = new Relation<>(SecUsers.class);
        secUserRelation.save(dsConf, secUser);
    }

    @Override
    public int saveDigestHash(SecUsersDigestHash hashRecord) {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        secUsersDigestHashRelation.save(dsConf, hashRecord);
        // Returns whatever id the record holds after the save call.
        return hashRecord.getId();
    }

    @Override
    public List<SecDigestRealms> getDigestRealmsForPort(int portId) {
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        // Realms are matched on the profile-dependent owner type, with the port id as owner id.
        return secDigestRealmsRelation.loadManyByFields(dsConf, Map.of("ownerType", getOwnerTypeCode(), "ownerId", portId));
    }

    @Override
    public List<SecUsersDigestHash> getDigestHashForUser(Integer userId) {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        if (userId != null) {
            return secUsersDigestHashRelation.loadManyByFields(dsConf, Map.of("userid", userId));
        } else {
            // A null user id gives null, not an empty list.
            return null;
        }
    }

    @Override
    public SecDigestRealms getRealm(int realmId){
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        return secDigestRealmsRelation.loadOneById(dsConf, realmId);
    }

    @Override
    public int getDigestRealmForUser(int userId) {
        Relation<SecDigestRealms> secDigestRealmsRelation = new Relation<>(SecDigestRealms.class);
        // Looks for realms with owner type 0 and the user id as owner id. Returns the first
        // match's id, or 0 when the list is null or empty.
        List<SecDigestRealms> foundRealms = secDigestRealmsRelation.loadManyByFields(dsConf, Map.of("ownerType", 0, "ownerId", userId));
        if (foundRealms != null && !foundRealms.isEmpty()) {
            return foundRealms.get(0).getId();
        } else return 0;
    }
    @Override
    public Integer getPortForUser(int userId) {
        Relation<SecUsers> secUsersRelation = new Relation<>(SecUsers.class);
        // Loads the plain user row without joins and delegates to the entity overload.
        SecUsers user = secUsersRelation.loadOneById(dsConf, userId);
        return getPortForUser(user);
    }

    @Override
    public Integer getPortForUser(SecUsers secUsers) {
        // Only when the owner type equals the profile's code is the owner id looked up as a
        // SipStackUsers id. Any other owner type, or a missing SipStackUsers row, gives null.
        if (secUsers.getOwnerType().equals(getOwnerTypeCode())) {
            Relation<SipStackUsers> sipStackUsersRelation = new Relation<>(SipStackUsers.class);
            SipStackUsers sipStackUser = sipStackUsersRelation.loadOneByIdOpt(dsConf, secUsers.getOwnerId()).orElse(null);
            return sipStackUser == null ? null : sipStackUser.getPort();
        } else {
            return null;
        }
    }

    @Override
    public SecUsersDigestHash getDigestHashRecord(int userId, int realmId) {
        Relation<SecUsersDigestHash> secUsersDigestHashRelation = new Relation<>(SecUsersDigestHash.class);
        // Matches on both user and realm, and if several rows match, the first one in the list is
        // returned.
        List<SecUsersDigestHash> actualHashList = secUsersDigestHashRelation.loadManyByFields(dsConf, Map.of("userid", userId, "realmid", realmId));
        if (actualHashList != null && !actualHashList.isEmpty()) {
            return actualHashList.get(0);
        } else {
            // With no stored record, a new unsaved one is built with only userid and realmid set,
            // ready to be passed to saveDigestHash.
            SecUsersDigestHash actualHash = new SecUsersDigestHash();
            actualHash.setUserid(userId);
            actualHash.setRealmid(realmId);
            return actualHash;
        }
    }

    @Override
    public void deleteUser(int userId) {
        // The delete goes through a relation joined to SecRoleMaps with withDeleteOrphan, unlike
        // the plain relation in updateUser(SecUsers).
        Relation<SecUsers> secUserRelation = new Relation<>(SecUsers.class)
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm").withDeleteOrphan());
        secUserRelation.deleteOneById(dsConf, userId);
    }

    @Override
    public Page<SecUsers> getUsers(Pageable pageable, String query, Integer roleId, int ownerType) {
        // The aliases su, srm, sr and srp given here are the ones the SQL text below refers to.
        Relation<SecUsers> relation = new Relation<>(SecUsers.class)
                .withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")
                                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp"))));
        // One map gathers every parameter and is passed to each SimpleQuery built below.
        HashMap<String, Object> queryParameters = new HashMap<>();
        queryParameters.put("ownerType", ownerType);
        // The left joins keep users with no roles in the result, unless the roleId filter is
        // added.
        SimpleQuery simpleQuery = new SimpleQuery("left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id left join sec_role_permissions srp on srp.roleid=sr.id where su.owner_type=:ownerType", queryParameters);
        // A non-empty query becomes a prefix match on login or name. For example, query "jo" binds
        // "jo%" and matches logins or names starting with "jo".
        if (query != null && !"".equals(query)) {
            queryParameters.put("username", query + "%");
            queryParameters.put("name", query + "%");
            simpleQuery = new SimpleQuery(simpleQuery, " and (su.login LIKE :username or su.name LIKE :name)", queryParameters);
        }
        if (roleId != null) {
            queryParameters.put("roleId", roleId);
            // Comparing sr.id with roleId drops the null-role rows produced by the left joins,
            // leaving only users mapped to that role.
            simpleQuery = new SimpleQuery(simpleQuery, " and su.owner_type=:ownerType and sr.id=:roleId", queryParameters);
        }
        // Paging is delegated to RSPageUtil, with su as the root alias.
        return RSPageUtil.selectPagedResult(dsConf, relation, pageable, simpleQuery, "su");
    }

    @Override
    public List<SecUsers> getUsersWithRole(Integer roleId) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));

        // The where clause on sr.id leaves only users mapped to roleId, even though the joins are
        // left joins.
        SimpleQuery simpleQuery = new SimpleQuery("left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where sr.id=:roleId", Map.of("roleId", roleId));
        return relation.selectMany(dsConf, simpleQuery);
    }

    @Override
    public SecUsers getUser(int userId) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));

        // Any owner type is accepted here, unlike the two-argument overload.
        return relation.selectOne(dsConf, "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.id=:userId", Map.of("userId", userId));
    }

    @Override
    public SecUsers getUser(int userId, int ownerType) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));

        return relation.selectOne(dsConf, "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.id=:userId and su.owner_type=:ownerType", Map.of("userId", userId, "ownerType", ownerType));
    }

    @Override
    public SecUsers getUser(String username) {
        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")));

        // Limited to owner_type 0 and owner_id 0, so a user with the same login under another
        // owner is not found.
        return relation.selectOne(dsConf, "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id where su.login=:username and su.owner_type=0 and su.owner_id=0", Map.of("username", username));
    }

    @Override
    public SecUsers getUserWithPermissions(String username) {

        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")
                                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp"))));
        // The permissions join is an inner join, so a user with no permission rows through any
        // role matches no row.
        return relation.selectOne(dsConf, "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id join sec_role_permissions srp on sr.id=srp.roleid where su.login=:username and su.owner_type=0 and su.owner_id=0", Map.of("username", username));
    }

    @Override
    public SecUsers getUserWithPermissions(String username, int ownerType) {

        Relation<SecUsers> relation = new Relation<>(SecUsers.class).withAlias("su")
                .withJoins(new ToMany(SecRoleMaps.class).withAlias("srm")
                        .withJoins(new ToOnePrim(SecRoles.class).withAlias("sr")
                                .withJoins(new ToMany(SecRolePermissions.class).withAlias("srp"))));
        // Same as the one-argument form, but filters on the given owner type and does not restrict
        // owner_id.
        return relation.selectOne(dsConf, "left join sec_role_maps srm on su.id=srm.srcid left join sec_roles sr on srm.roleid=sr.id join sec_role_permissions srp on sr.id=srp.roleid where su.login=:username and su.owner_type=:ownertype", Map.of("username", username, "ownertype", ownerType));
    }

    @Override
    public boolean checkLoginExists(String login) {
        // The count spans all owner types, so a login used under any owner counts as taken.
        String sql = "select count(1) from sec_users where login = :login";
        Map<String, Object> params = Map.of("login", login);
        return RsCommand.selectOneScalar(dsConf, Long.class, sql, params) != 0;
    }

    private Integer getOwnerTypeCode() {
        // Returns one code when the profile is sw_netstar, and the other code for any other or
        // unset value.
        return "sw_netstar".equals(swProfile) ? 1048576 : 1114112;
    }
}
