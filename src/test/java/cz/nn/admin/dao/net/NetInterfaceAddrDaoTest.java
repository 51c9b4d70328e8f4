/*
 * Checks the interface address DAOs against rows seeded in setUp: two nodes with one interface
 * each, and addresses 11 (IPv4), 12 (IPv6) and 13 (loopback) on node A plus 21 (IPv4) on node B.
 * Tests link addresses to the web and paging types through the assignment DAO, then read them back
 * through the address DAO's lists and lookups. Spring rolls back each test's transaction, so none
 * of the deletes or inserts persist.
 */
package cz.nn.admin.dao.net;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.spring.web.error.AxisErrorException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class NetInterfaceAddrDaoTest {

    @Autowired
    private NetInterfaceAddrDao dao;
    @Autowired
    private NetInterfaceAddrAssignDao assignDao;
    @Autowired
    private NetInterfaceAddrTypeDao typeDao;
    @Autowired
    private DbItfInstancesDao instancesDao;
    @Autowired
    private JdbcTemplate jdbc;

    /**
     * Ids generated in setUp for each test, so no test hard-codes them.
     */
    private int nodeA;
    private int nodeB;
    private int web;
    private int paging;

    @BeforeEach
    void setUp() {
        // Node instances are not cleared; fresh ones are saved below, so their ids change from
        // test to test.
        jdbc.update("delete from net_interface_addr_assign");
        jdbc.update("delete from net_interface_addr_type");
        jdbc.update("delete from net_interface_addr");
        jdbc.update("delete from net_interface");
        nodeA = node("a");
        nodeB = node("b");
        jdbc.update("insert into net_interface (nodeid, id, name) values (?, 1, 'ethA'), (?, 2, 'ethB')", nodeA, nodeB);
        jdbc.update("insert into net_interface_addr (nodeid, id, ipaddr, itfid, ipversion) values "
                + "(?, 11, '10.0.0.1', 1, 4), (?, 12, 'fe80::1', 1, 6), (?, 13, '127.0.0.1', 1, 4), (?, 21, '10.0.1.1', 2, 4)",
                nodeA, nodeA, nodeA, nodeB);
        web = type("web");
        paging = type("paging");
    }

    @Test
    void ipv4ListsLeaveOutIpv6() {
        // Every node's IPv4 rows come back, three of the four; the IPv6 row is left out.
        assertThat(dao.getNetInterfaces()).extracting(NetInterfaceAddr::getIpaddr)
                .containsExactlyInAnyOrder("10.0.0.1", "127.0.0.1", "10.0.1.1");
        // The per-node list fills the interface and node instance and, unlike the full list tested
        // further down, keeps the loopback address.
        assertThat(dao.getNetInterfaces(nodeA))
                .extracting(a -> a.getIpaddr() + "@" + a.getNetInterface().getName() + "/" + a.getDbItfInstance().getName())
                .containsExactlyInAnyOrder("10.0.0.1@ethA/a", "127.0.0.1@ethA/a");
    }

    @Test
    void assignedAddressesAndLookUpsByIdAndIp() {
        assignDao.assign(web, 11, nodeA);
        assignDao.assign(web, 21, nodeB);
        assignDao.assign(paging, 13, nodeA);

        assertThat(dao.getNetInterfaceAssigned(nodeA, web).getIpaddr()).isEqualTo("10.0.0.1");
        // Both nodes' web addresses come back, each carrying its assignments; address 13, assigned
        // only to paging, is absent.
        assertThat(dao.getNetInterfacesAssigned(web))
                .extracting(a -> a.getIpaddr() + ":" + a.getNetInterfaceAddrAssign().get(0).getAddrtypeid())
                .containsExactlyInAnyOrder("10.0.0.1:" + web, "10.0.1.1:" + web);
        assertThat(dao.getNetInterfaceAddr(21).getIpaddr()).isEqualTo("10.0.1.1");
        assertThat(dao.getNetInterfaceAddrByIp("10.0.1.1").getNodeid()).isEqualTo(nodeB);
    }

    @Test
    void fullListHasNoLoopbackAndCarriesInterfacesAndTypes() {
        assignDao.assign(web, 11, nodeA);
        assignDao.assign(paging, 13, nodeA);

        // Only 11 and 21 remain: 12 is IPv6 and 13 the loopback, dropped although it is assigned;
        // 21 has no assignments and gives an empty list rather than null, or the stream call would
        // fail.
        assertThat(dao.getNetInterfaceAddrFull())
                .extracting(a -> a.getIpaddr() + "@" + a.getNetInterface().getName() + ":"
                        + a.getNetInterfaceAddrAssign().stream().map(n -> n.getNetInterfaceAddrType().getName()).toList())
                .containsExactlyInAnyOrder("10.0.0.1@ethA:[web]", "10.0.1.1@ethB:[]");
    }

    @Test
    void assignRejectsADuplicateAndUnassignRemovesIt() {
        assignDao.assign(web, 11, nodeA);
        // The repeated assignment fails with code 409 and the conflict key, and the first
        // assignment stays in place.
        assertThatThrownBy(() -> assignDao.assign(web, 11, nodeA)).isInstanceOfSatisfying(AxisErrorException.class, e -> {
            assertThat(e.getAxisErrorResponse().getError().getCode()).isEqualTo(409);
            assertThat(e.getAxisErrorResponse().getError().getMessageKey()).isEqualTo("nt.interface.conflict");
        });
        assertThat(assignDao.getAssignedInterface(web, nodeA)).get().extracting(NetInterfaceAddrAssign::getAddrid).isEqualTo(11);
        assertThat(assignDao.getAssignedInterface(web, nodeB)).isEmpty();

        assignDao.unassign(web, 11, nodeA);
        assertThat(assignDao.getAssignedInterface(web, nodeA)).isEmpty();
    }

    @Test
    void listsPerNodeAndTypeSaveWithADrawnIdAndDelete() {
        assignDao.assign(web, 11, nodeA);
        assignDao.assign(web, 21, nodeB);
        assignDao.assign(paging, 13, nodeA);
        // Per-node listing spans all types, so node A shows both its web and its paging address.
        assertThat(assignDao.getAssignedInterfaces(nodeA)).extracting(NetInterfaceAddrAssign::getAddrid).containsExactlyInAnyOrder(11, 13);
        assertThat(assignDao.getByAddrTypeId(web)).extracting(NetInterfaceAddrAssign::getNodeid).containsExactlyInAnyOrder(nodeA, nodeB);

        NetInterfaceAddrAssign assign = new NetInterfaceAddrAssign();
        assign.setNodeid(nodeB);
        assign.setAddrid(21);
        assign.setAddrtypeid(paging);
        assignDao.save(assign);
        // currval returns the value this session last drew from the sequence, so equality shows
        // save took the id from there and wrote it back into the object.
        assertThat(assign.getId()).isEqualTo(jdbc.queryForObject("select currval('net_interface_addr_assign_id_seq')", Integer.class));
        assertThat(assignDao.getAssignedInterface(paging, nodeB)).get().extracting(NetInterfaceAddrAssign::getId).isEqualTo(assign.getId());

        assignDao.delete(assign.getId(), nodeB);
        assertThat(assignDao.getAssignedInterface(paging, nodeB)).isEmpty();
    }

    private int node(String name) {
        DbItfInstances node = new DbItfInstances();
        node.setName(name);
        return instancesDao.save(node).getId();
    }

    /**
     * Relies on insert writing the generated id into the passed object.
     */
    private int type(String name) {
        NetInterfaceAddrType type = new NetInterfaceAddrType();
        type.setName(name);
        typeDao.insertNetInterfaceAddrType(type);
        return type.getId();
    }
}
