/*
 * Checks the DAO for instance rows and the active-instance row against the database. Each test
 * runs in a transaction that Spring's test support rolls back, so saved rows do not outlive the
 * test.
 */
package cz.nn.admin.dao.dbitf;

import static org.assertj.core.api.Assertions.assertThat;

import cz.nn.admin.model.sub.DbItfActiveInstances;
import cz.nn.admin.model.sub.DbItfInstances;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class DbItfInstancesDaoTest {

    @Autowired
    private DbItfInstancesDao dao;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clear() {
        // Active rows are deleted first, because their id is an instance's id.
        jdbc.update("delete from db_itf_active_instances");
        jdbc.update("delete from db_itf_instances");
    }

    @Test
    void savesAndLooksUpInstances() {
        DbItfInstances alpha = save("alpha");
        DbItfInstances beta = save("beta");

        assertThat(dao.getAll()).extracting(DbItfInstances::getName).containsExactlyInAnyOrder("alpha", "beta");
        assertThat(dao.getById(alpha.getId()).getName()).isEqualTo("alpha");
        assertThat(dao.getByName("beta").getId()).isEqualTo(beta.getId());
        // An unknown name gives null, not an exception.
        assertThat(dao.getByName("gamma")).isNull();
    }

    @Test
    void activeInstanceIsTheSavedOne() {
        // No active row gives an empty Optional.
        assertThat(dao.getActiveInstance()).isEmpty();
        DbItfActiveInstances active = new DbItfActiveInstances();
        active.setId(save("alpha").getId());
        dao.save(active);
        assertThat(dao.getActiveInstance()).get().extracting(DbItfActiveInstances::getId).isEqualTo(active.getId());
    }

    private DbItfInstances save(String name) {
        DbItfInstances instance = new DbItfInstances();
        instance.setName(name);
        instance.setUuid(name + "-uuid");
        // save returns the instance with its generated id set, which the tests read back.
        return dao.save(instance);
    }
}
