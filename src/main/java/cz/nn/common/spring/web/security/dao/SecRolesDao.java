/*
 * Declares the role data operations: listing all roles or only web roles, loading one role with or
 * without its permissions, loading by one id or a set of ids, and creating, updating and deleting
 * roles.
 */
package cz.nn.common.spring.web.security.dao;

import cz.nn.common.spring.web.security.model.sub.SecRoles;

import java.util.List;
import java.util.Optional;
import java.util.Set;

public interface SecRolesDao {
    List<SecRoles> getAllRoles();

    List<SecRoles> getAllWebRoles();

    SecRoles getRole(int id);

    SecRoles getRoleWithPermissions(int id);

    void createRoleWithPermissions(SecRoles secRole);

    void createRole(SecRoles secRole);

    void updateRole(SecRoles secRole);

    void deleteRole(int roleId);

    Optional<SecRoles> findById(int id);

    List<SecRoles> listByIds(Set<Integer> ids);
}
