/*
 * Checks the SIP stack configuration DAO and the attack log DAO. Configurations are keyed by port,
 * and a load can bring along the virtual address, port info and digest realm for that port. The
 * cfg helper defaults each config to PROXY, lets a lambda adjust it and saves it. The listed
 * tables are emptied before each test inside a rolled-back transaction.
 */
package cz.nn.admin.dao.sip;

import static org.assertj.core.api.Assertions.assertThat;

import cz.nn.admin.json.sip.SipPortsJson;
import cz.nn.admin.model.sub.SipStackAttackLog;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class SipStackCfgDaoTest {

    @Autowired
    private SipStackCfgDao dao;
    @Autowired
    private SipStackAttackLogDao attackLogDao;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clear() {
        for (String table : List.of("sip_stack_cfg", "sip_stack_attack_log", "ps_virt_addr", "ps_port_info", "sec_digest_realms")) {
            jdbc.update("delete from " + table);
        }
    }

    @Test
    void savesLoadsAndDeletes() {
        cfg(1, c -> c.setUdpPort(5060));
        SipStackCfg second = cfg(2, c -> c.setRealmid(9));
        second.setUdpPort(5070);
        // Saving the same object again updates its row: load returns the new UDP port and
        // loadByPort still finds one entry.
        dao.save(second);
        cfg(3, c -> c.setRealmid(9));

        assertThat(dao.load(1).getUdpPort()).isEqualTo(5060);
        assertThat(dao.load(2).getUdpPort()).isEqualTo(5070);
        assertThat(dao.loadByPort(2)).extracting(SipStackCfg::getPort).containsExactly(2);
        assertThat(dao.loadByRealmId(9)).extracting(SipStackCfg::getPort).containsExactlyInAnyOrder(2, 3);

        // delete takes the same key as load, while deleteByPort removes the config with that port.
        dao.delete(1);
        dao.deleteByPort(2);
        assertThat(dao.load(1)).isNull();
        assertThat(dao.loadByPort(2)).isEmpty();
        assertThat(dao.getAll()).extracting(SipStackCfg::getPort).containsExactly(3);
    }

    @Test
    void loadManyByTypeBringsVirtualAddressPortInfoAndRealm() {
        int realm = jdbc.queryForObject("insert into sec_digest_realms (realm) values ('r1') returning id", Integer.class);
        // Virtual address ids become the config ports, and the load finds each config's address by
        // that port.
        int gateway = jdbc.queryForObject("insert into ps_virt_addr (name) values ('gw') returning virtaddr", Integer.class);
        int proxy = jdbc.queryForObject("insert into ps_virt_addr (name) values ('px') returning virtaddr", Integer.class);
        // Only the gateway gets port info; the proxy below covers the case without it.
        jdbc.update("insert into ps_port_info (nodeid, virtaddr, stateattr) values (1, ?, 3)", gateway);
        cfg(gateway, c -> {
            c.setTypeEnum(SipStackECfgType.GATEWAY);
            c.setRealmid(realm);
        });
        cfg(proxy, c -> c.setRealmid(realm));

        assertThat(dao.loadMany(SipStackECfgType.GATEWAY))
                .extracting(c -> c.getPort() + ":" + c.getPsVirtAddr().getName() + ":" + c.getPsPortInfo().getStateattr()
                        + ":" + c.getSecDigestRealms().getRealm())
                .containsExactly(gateway + ":gw:3:r1");
        assertThat(dao.loadMany(SipStackECfgType.PROXY)).singleElement().satisfies(c -> {
            assertThat(c.getPsVirtAddr().getName()).isEqualTo("px");
            // A config without port info still loads, with null in place of the port info.
            assertThat(c.getPsPortInfo()).isNull();
        });
    }

    @Test
    void portLookupsAndUsedPorts() {
        // Fields are UDP, TCP and TLS, each with its enable flag; config 2 reuses 5060 for TLS and
        // disables TCP, and config 3 disables UDP and TLS.
        cfg(1, c -> ports(c, 5060, true, 5060, true, 5061, true));
        cfg(2, c -> ports(c, 5060, true, 5070, false, 5060, true));
        cfg(3, c -> ports(c, 5080, false, 5062, true, 5063, false));

        assertThat(dao.getByUdpPort(5060)).extracting(SipStackCfg::getPort).containsExactlyInAnyOrder(1, 2);
        // Config 2's TCP port is 5070, yet it matches 5060, which it uses for UDP and TLS.
        assertThat(dao.getByTcpPort(5060)).extracting(SipStackCfg::getPort).containsExactlyInAnyOrder(1, 2);
        // Config 3 matches only through its disabled TLS port, so the TCP lookup covers TLS ports
        // and ignores enable flags.
        assertThat(dao.getByTcpPort(5063)).extracting(SipStackCfg::getPort).containsExactly(3);

        SipPortsJson used = dao.getUsedPorts();
        // Only enabled ports count: 5060 is enabled on two configs and listed once, while config
        // 3's disabled 5080 is left out.
        assertThat(used.getUsedUdpPorts()).containsExactly(5060);
        assertThat(used.getUsedTcpPorts()).containsExactlyInAnyOrder(5060, 5062);
        // The disabled TLS 5063 is left out here, as config 2's disabled TCP 5070 is above.
        assertThat(used.getUsedTlsPorts()).containsExactlyInAnyOrder(5061, 5060);
    }

    @Test
    void countsPortsUsingTheCertificates() {
        cfg(1, c -> c.setTlsCertid(7));
        cfg(2, c -> c.setTlsCertid(8));
        cfg(3, c -> c.setTlsCertid(7));

        assertThat(dao.countPortsWithCerts(List.of(7))).isEqualTo(2L);
        assertThat(dao.countPortsWithCerts(List.of(7, 8))).isEqualTo(3L);
        assertThat(dao.countPortsWithCerts(List.of())).isZero();
    }

    @Test
    void latestAttackIsTheNewestStartOfTheSource() {
        jdbc.update("insert into sip_stack_attack_log (id, sourceip, start) values "
                + "(1, '10.0.0.1', '2024-01-02'), (2, '10.0.0.1', '2024-03-01'), (3, '10.0.0.1', '2024-02-01'), (4, '10.0.0.2', '2024-05-01')");

        // Row 2 has the latest start although row 3 has the higher id, so the start decides; an
        // unknown source gives an empty Optional.
        assertThat(attackLogDao.getLatest("10.0.0.1")).get().extracting(SipStackAttackLog::getId).isEqualTo(2);
        assertThat(attackLogDao.getLatest("10.0.0.9")).isEmpty();
    }

    private static void ports(SipStackCfg c, int udp, boolean udpOn, int tcp, boolean tcpOn, int tls, boolean tlsOn) {
        c.setUdpPort(udp);
        c.setUdpEnable(udpOn);
        c.setTcpPort(tcp);
        c.setTcpEnable(tcpOn);
        c.setTlsPort(tls);
        c.setTlsEnable(tlsOn);
    }

    private SipStackCfg cfg(int port, Consumer<SipStackCfg> setup) {
        SipStackCfg cfg = new SipStackCfg();
        cfg.setPort(port);
        // Set before the consumer runs so a test can override it.
        cfg.setTypeEnum(SipStackECfgType.PROXY);
        setup.accept(cfg);
        dao.save(cfg);
        return cfg;
    }
}
