/*
 * Declares the user management data operations. These cover paged and role-based user listing, and
 * lookup by id or login with an optional owner type and permissions. They also cover saving a user
 * with or without a role set, and the digest realm and hash records tied to users and ports.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecDigestRealms;
import cz.nn.common.spring.web.security.model.sub.SecUsers;
import cz.nn.common.spring.web.security.model.sub.SecUsersDigestHash;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

public interface UserManageDao {

    Page<SecUsers> getUsers(Pageable pageable, String query, Integer roleId, int ownerType);

    List<SecUsers> getUsersWithRole(Integer roleId);

    /**
     * Takes role names, not ids, and the implementation rejects any name that matches no stored
     * role.
     */
    void updateUser(SecUsers secUser, Set<String> secRoles);

    void deleteUser(int userId);

    SecUsers getUser(int userId);

    SecUsers getUser(int userId, int ownerType);

    SecUsers getUser(String username);

    SecUsers getUserWithPermissions(String username);

    SecUsers getUserWithPermissions(String username, int ownerType);

    void updateUser(SecUsers secUser);

    int getDigestRealmForUser(int userId);
    Integer getPortForUser(int userId);

    Integer getPortForUser(SecUsers secUsers);

    List<SecDigestRealms> getDigestRealmsForPort(int portId);

    List<SecUsersDigestHash> getDigestHashForUser(Integer userId);

    /**
     * Returns the stored record, or a new unsaved one with only user and realm set.
     */
    SecUsersDigestHash getDigestHashRecord(int userId, int realmId);

    int saveDigestHash(SecUsersDigestHash hashRecord);

    SecDigestRealms getRealm(int realmId);

    boolean checkLoginExists(String login);
}
