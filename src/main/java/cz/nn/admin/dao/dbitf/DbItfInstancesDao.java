/*
 * Data-access contract for instance records and the separate active-instance record, with one save
 * overload per record type.
 */
package cz.nn.admin.dao.dbitf;

import cz.nn.admin.model.sub.DbItfActiveInstances;
import cz.nn.admin.model.sub.DbItfInstances;

import java.util.List;
import java.util.Optional;

public interface DbItfInstancesDao {
    List<DbItfInstances> getAll();

    DbItfInstances save(DbItfInstances dbItfInstance);

    DbItfActiveInstances save(DbItfActiveInstances dbItfActiveInstances);

    DbItfInstances getById(Integer id);

    DbItfInstances getByName(String name);

    /**
     * Optional here, unlike the by-id and by-name lookups.
     */
    Optional<DbItfActiveInstances> getActiveInstance();
}
