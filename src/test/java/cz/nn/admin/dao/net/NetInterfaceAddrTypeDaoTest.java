/*
 * Checks the address type DAO, which saves types together with their address assignments and keeps
 * a by-name cache. setUp seeds two nodes whose interface and address ids overlap, and the loads
 * are expected to return only the first node's rows. Helpers build assignments for the first node
 * and insert them inside new types. The cache is cleared before and after each test because the
 * transaction rollback does not reach it.
 */
package cz.nn.admin.dao.net;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.spring.web.error.AxisErrorException;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class NetInterfaceAddrTypeDaoTest {

    @Autowired
    private NetInterfaceAddrTypeDao dao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Id of the first node; every assignment the helper builds points at it.
     */
    private int node;

    @BeforeEach
    void setUp() {
        jdbc.update("delete from net_interface_addr_assign");
        jdbc.update("delete from net_interface_addr_type");
        jdbc.update("delete from net_interface_addr");
        jdbc.update("delete from net_interface");
        node = jdbc.queryForObject("insert into db_itf_instances (name) values ('n1') returning id", Integer.class);
        int other = jdbc.queryForObject("insert into db_itf_instances (name) values ('n2') returning id", Integer.class);
        // Both nodes get interface 5 and address 7, so a join on id alone would also reach the
        // second node's eth9 and its address.
        jdbc.update("insert into net_interface (nodeid, id, name) values (?, 5, 'eth0'), (?, 5, 'eth9')", node, other);
        jdbc.update("insert into net_interface_addr (nodeid, id, ipaddr, itfid, ipversion) values "
                + "(?, 7, '10.0.0.7', 5, 4), (?, 8, '10.0.0.8', 5, 4), (?, 7, '10.9.9.7', 5, 4)", node, node, other);
        // Types cached during an earlier test refer to rows rolled back since.
        dao.invalidateCache();
    }

    @AfterEach
    void dropCache() {
        dao.invalidateCache();
    }

    @Test
    void insertSavesAssignmentsWithSequenceIdsAndLoadsThemWithAddressesAndInterfaces() {
        NetInterfaceAddrType web = type("web", NetEInterfaceAddrType.WEB, false, assign(7), assign(8));
        type("paging", NetEInterfaceAddrType.PAGING, false);

        // The paging insert carries no assignments and draws nothing from the sequence, so currval
        // still holds the second web assignment's id; the two got consecutive values in list
        // order.
        long last = jdbc.queryForObject("select currval('net_interface_addr_assign_id_seq')", Long.class);
        assertThat(web.getNetInterfaceAddrAssign()).extracting(NetInterfaceAddrAssign::getId)
                .containsExactly((int) last - 1, (int) last);
        NetInterfaceAddrType loaded = dao.getNetInterfaceAddrType(web.getId());
        // Each loaded assignment comes with its address and that address's interface, all from the
        // first node.
        assertThat(loaded.getNetInterfaceAddrAssign())
                .extracting(a -> a.getNetInterfaceAddr().getIpaddr() + "@" + a.getNetInterfaceAddr().getNetInterface().getName())
                .containsExactlyInAnyOrder("10.0.0.7@eth0", "10.0.0.8@eth0");
        // loadAll includes types without assignments, each with an empty list.
        assertThat(dao.loadAll()).extracting(t -> t.getName() + ":" + t.getNetInterfaceAddrAssign().size())
                .containsExactlyInAnyOrder("web:2", "paging:0");
    }

    @Test
    void updateWritesTheTypeRowAloneAndDeleteTakesItsAssignments() {
        NetInterfaceAddrType web = type("web", NetEInterfaceAddrType.WEB, false, assign(7));
        web.setName("www");
        // Both the rename and the swap of assignment 7 for 8 are handed to update.
        web.setNetInterfaceAddrAssign(new ArrayList<>(List.of(assign(8))));
        dao.updateNetInterfaceAddrType(web);

        NetInterfaceAddrType loaded = dao.getNetInterfaceAddrType(web.getId());
        assertThat(loaded.getName()).isEqualTo("www");
        // Only the name changed: update leaves the stored assignments alone.
        assertThat(loaded.getNetInterfaceAddrAssign()).extracting(NetInterfaceAddrAssign::getAddrid).containsExactly(7);

        dao.deleteNetInterfaceAddrType(web.getId());
        assertThat(dao.getNetInterfaceAddrType(web.getId())).isNull();
        // Deleting the type also removed its assignment row.
        assertThat(jdbc.queryForObject("select count(*) from net_interface_addr_assign", Integer.class)).isZero();
    }

    @Test
    void saveOfALoadedTypeDeletesTheAssignmentsDroppedFromIt() {
        NetInterfaceAddrType web = type("web", NetEInterfaceAddrType.WEB, false, assign(7), assign(8));
        NetInterfaceAddrType loaded = dao.getNetInterfaceAddrType(web.getId());
        // Drops address 8 from the loaded list; save, unlike update, then deletes the matching
        // row.
        loaded.getNetInterfaceAddrAssign().removeIf(a -> a.getAddrid() == 8);
        dao.saveNetInterfaceAddrType(loaded);

        assertThat(dao.getNetInterfaceAddrType(web.getId()).getNetInterfaceAddrAssign())
                .extracting(NetInterfaceAddrAssign::getAddrid).containsExactly(7);
    }

    @Test
    void byNameIsServedFromTheCacheUntilInvalidated() {
        NetInterfaceAddrType web = type("web", NetEInterfaceAddrType.WEB, false);
        assertThat(dao.getNetInterfaceAddrType("web").getId()).isEqualTo(web.getId());
        // Renaming behind the DAO's back does not reach the cache, so the old name still resolves.
        jdbc.update("update net_interface_addr_type set name = 'www' where id = ?", web.getId());
        assertThat(dao.getNetInterfaceAddrType("web").getId()).isEqualTo(web.getId());

        dao.invalidateCache();
        // After invalidation the old name fails with code 500 and the missing key, and the new
        // name is found.
        assertError(() -> dao.getNetInterfaceAddrType("web"), "addr.type.missing");
        assertThat(dao.getNetInterfaceAddrType("www").getId()).isEqualTo(web.getId());
    }

    @Test
    void doubledNameIsA500() {
        type("web", NetEInterfaceAddrType.WEB, false);
        // Insert accepts a second type with the same name; only the by-name lookup rejects it.
        type("web", NetEInterfaceAddrType.PAGING, false);
        assertError(() -> dao.getNetInterfaceAddrType("web"), "multiple.addr.types.same.name");
    }

    @Test
    void byEnumAndTheSingleImplicitType() {
        // With no implicit type, one implicit type and then two, the lookup throws, returns that
        // type and throws again.
        assertThatThrownBy(dao::getNetInterfaceAddrTypeImplicit).isInstanceOf(IllegalStateException.class);
        type("web", NetEInterfaceAddrType.WEB, false, assign(7));
        NetInterfaceAddrType paging = type("paging", NetEInterfaceAddrType.PAGING, true);

        assertThat(dao.getNetInterfaceAddrType(NetEInterfaceAddrType.WEB).getName()).isEqualTo("web");
        assertThat(dao.getNetInterfaceAddrTypeImplicit().getId()).isEqualTo(paging.getId());

        type("streaming", NetEInterfaceAddrType.STREAMING, true);
        assertThatThrownBy(dao::getNetInterfaceAddrTypeImplicit).isInstanceOf(IllegalStateException.class);
    }

    private void assertError(Runnable call, String messageKey) {
        assertThatThrownBy(call::run).isInstanceOfSatisfying(AxisErrorException.class, e -> {
            assertThat(e.getAxisErrorResponse().getError().getCode()).isEqualTo(500);
            assertThat(e.getAxisErrorResponse().getError().getMessageKey()).isEqualTo(messageKey);
        });
    }

    /**
     * Type id stays unset; inserting the owning type links the assignment, as the loads in the
     * tests show.
     */
    private NetInterfaceAddrAssign assign(int addrId) {
        NetInterfaceAddrAssign assign = new NetInterfaceAddrAssign();
        assign.setNodeid(node);
        assign.setAddrid(addrId);
        return assign;
    }

    private NetInterfaceAddrType type(String name, NetEInterfaceAddrType typeEnum, boolean implicit, NetInterfaceAddrAssign... assigns) {
        NetInterfaceAddrType type = new NetInterfaceAddrType();
        type.setName(name);
        type.setTypeEnum(typeEnum);
        type.setImplicit(implicit);
        // Copied into an ArrayList because List.of gives an unmodifiable list.
        type.setNetInterfaceAddrAssign(new ArrayList<>(List.of(assigns)));
        dao.insertNetInterfaceAddrType(type);
        return type;
    }
}
