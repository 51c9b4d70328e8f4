/*
 * Implements instance data access on top of the Relation helper, passing the injected DSConf into
 * every call. Instance rows and active-instance rows each go through their own Relation, and both
 * save methods return the same object they were given.
 */
package cz.nn.admin.dao.dbitf;

import cz.nn.admin.model.sub.DbItfActiveInstances;
import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class DbItfInstancesDaoImpl implements DbItfInstancesDao {
    private final DSConf dsConf;

    /**
     * Built once per class and shared by all DAO instances.
     */
    private static final Relation<DbItfInstances> relation = new Relation<>(DbItfInstances.class);
    private static final Relation<DbItfActiveInstances> relationActive = new Relation<>(DbItfActiveInstances.class);

    public DbItfInstancesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<DbItfInstances> getAll() {
        return relation.loadManyAll(dsConf);
    }

    @Override
    public DbItfInstances save(DbItfInstances dbItfInstance) {
        relation.save(dsConf, dbItfInstance);
        return dbItfInstance;
    }

    @Override
    public DbItfActiveInstances save(DbItfActiveInstances dbItfActiveInstances) {
        relationActive.save(dsConf, dbItfActiveInstances);
        return dbItfActiveInstances;
    }

    @Override
    public DbItfInstances getById(Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public DbItfInstances getByName(String name) {
        // Loads every row with the given name. With duplicates the first returned row wins, and an
        // empty or null result yields null rather than an exception.
        List<DbItfInstances> results = relation.loadManyByFields(dsConf, Map.of("name", name));
        if (results != null && !results.isEmpty()) {
            return results.get(0);
        }
        return null;
    }

    @Override
    public Optional<DbItfActiveInstances> getActiveInstance() {
        // The whole active-instance table is loaded, and NeedOneUtil.getOneOpt reduces it to an
        // Optional.
        return NeedOneUtil.getOneOpt(relationActive.loadManyAll(dsConf), DbItfActiveInstances.class);
    }

}
