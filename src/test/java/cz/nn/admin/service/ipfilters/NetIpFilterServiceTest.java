/*
 * Checks the IP filter service end to end against the database. createRule turns one request into
 * stored rules per application: one TCP rule on port 443 for web, and for SIP three rules per
 * proxy stack. getRules reads them back, with the web destination and attack-based expiry resolved
 * when read from address assignments, stack relax timeouts and the attack log. Other tests cover
 * lock and unlock, moving, deleting, per-application expiry times held in chains and the global
 * flags. Helpers insert SIP stacks and attacks straight into the tables.
 */
package cz.nn.admin.service.ipfilters;

import static cz.nn.common.enums.NetEIpFilterAppType.SIP;
import static cz.nn.common.enums.NetEIpFilterAppType.WEB;
import static cz.nn.common.enums.NetEIpFilterPolicy.ACCEPT;
import static cz.nn.common.enums.NetEIpFilterPolicy.DROP;
import static cz.nn.common.enums.NetEIpProtocol.TCP;
import static cz.nn.common.enums.NetEIpProtocol.UDP;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.assertj.core.api.Assertions.within;

import cz.nn.admin.json.ipfilters.NetIpFilterGlobalJson;
import cz.nn.admin.json.ipfilters.NetIpFilterJson;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.SipStackECfgType;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class NetIpFilterServiceTest {

    @Autowired
    private NetIpFilterService service;

    @Autowired
    private NamedParameterJdbcTemplate jdbc;

    @BeforeEach
    void clearTables() {
        // Filter chains are cleared too, so every test starts without chains and with the default
        // expiry.
        jdbc.getJdbcTemplate().execute("delete from net_ip_filter_rule; delete from net_ip_filter_chain; delete from sip_stack_cfg;"
                + " delete from ps_virt_addr; delete from ps_port_info; delete from sec_digest_realms; delete from sip_stack_attack_log;"
                + " delete from net_interface_addr_assign; delete from net_interface_addr; delete from net_interface_addr_type");
    }

    @Test
    void webRuleIsReadBackWithTheNodeWebAddressOnceOneIsAssigned() {
        int typeId = insert("insert into net_interface_addr_type (name, type) values ('web', :type) returning id",
                Map.of("type", NetEInterfaceAddrType.WEB.getCode()));
        // The second argument true ends up in the rule's auto column.
        service.createRule(json(Set.of(WEB), DROP, "10.0.0.1", true), true);

        List<NetIpFilterJson> rules = service.getRules();
        // One web rule: TCP port 443, no destination yet because no web address is assigned.
        assertThat(rules).extracting(NetIpFilterJson::getAppType, NetIpFilterJson::getDstPort, NetIpFilterJson::getProtocol,
                        NetIpFilterJson::getRulePolicy, NetIpFilterJson::getSrcIpAddr, NetIpFilterJson::getDstIpAddr)
                .containsExactly(tuple(WEB, 443, TCP, DROP, "10.0.0.1", null));
        // With no chains the rule expires about 180 seconds from now; the 30-second margin absorbs
        // test run time.
        assertThat(rules.get(0).getExpiryTime()).isCloseTo(LocalDateTime.now().plusSeconds(180), within(30, ChronoUnit.SECONDS));
        assertThat(jdbc.queryForObject("select auto from net_ip_filter_rule", Map.of(), Boolean.class)).isTrue();

        // Takes any existing node instance; the test needs at least one in the database.
        int nodeId = jdbc.queryForObject("select id from db_itf_instances limit 1", Map.of(), Integer.class);
        int addrId = insert("insert into net_interface_addr (nodeid, ipaddr, ipversion) values (:node, '192.168.1.10', 4) returning id",
                Map.of("node", nodeId));
        jdbc.update("insert into net_interface_addr_assign (nodeid, addrid, addrtypeid) values (:node, :addr, :type)",
                Map.of("node", nodeId, "addr", addrId, "type", typeId));
        // The same stored rule now reports the node's web address, so the destination is looked up
        // on each read.
        assertThat(service.getRules()).extracting(NetIpFilterJson::getDstIpAddr).containsExactly("192.168.1.10");
    }

    @Test
    void sipRuleIsOneUdpTcpAndTlsRulePerProxyStackAndNoneWithoutStacks() {
        // Without any SIP stacks a SIP request stores no rules.
        service.createRule(json(Set.of(SIP), ACCEPT, "10.0.0.2", true), false);
        assertThat(service.getRules()).isEmpty();

        // Each stack uses its port for both UDP and TCP and a separate TLS port.
        stack(5070, 5071, SipStackECfgType.PROXY, 180000);
        stack(5080, 5081, SipStackECfgType.GATEWAY, 180000);
        stack(5090, 5091, SipStackECfgType.PROXY, 180000);
        service.createRule(json(Set.of(SIP), ACCEPT, "10.0.0.2", true), false);
        // Per proxy stack: UDP and TCP on its port plus TCP on its TLS port, six rules for two
        // stacks; the gateway stack gets none.
        assertThat(service.getRules()).extracting(NetIpFilterJson::getAppType, NetIpFilterJson::getProtocol, NetIpFilterJson::getDstPort,
                        NetIpFilterJson::getRulePolicy, NetIpFilterJson::getSrcIpAddr)
                .containsExactlyInAnyOrder(tuple(SIP, UDP, 5070, ACCEPT, "10.0.0.2"), tuple(SIP, TCP, 5070, ACCEPT, "10.0.0.2"),
                        tuple(SIP, TCP, 5071, ACCEPT, "10.0.0.2"), tuple(SIP, UDP, 5090, ACCEPT, "10.0.0.2"),
                        tuple(SIP, TCP, 5090, ACCEPT, "10.0.0.2"), tuple(SIP, TCP, 5091, ACCEPT, "10.0.0.2"));
    }

    @Test
    void expireAllowedFalseLocksTheRuleAndUnLockAndLockSwitchIt() {
        service.createRule(json(Set.of(WEB), DROP, "10.0.0.3", false), false);
        int ruleId = service.getRules().get(0).getRuleId();
        // expireAllowed false stores an expiry of LocalDateTime.MAX.
        assertThat(service.getRules()).extracting(NetIpFilterJson::getExpiryTime).containsExactly(LocalDateTime.MAX);

        service.unLock(ruleId);
        // unLock sets the expiry to LocalDateTime.MIN and lock sets it back to MAX.
        assertThat(service.getRules()).extracting(NetIpFilterJson::getExpiryTime).containsExactly(LocalDateTime.MIN);
        service.lock(ruleId);
        assertThat(service.getRules()).extracting(NetIpFilterJson::getExpiryTime).containsExactly(LocalDateTime.MAX);
    }

    @Test
    void moveRuleTurnsADropRuleIntoAcceptAndLeavesAnAcceptRuleAlone() {
        service.createRule(json(Set.of(WEB), DROP, "10.0.0.4", true), false);
        service.createRule(json(Set.of(WEB), ACCEPT, "10.0.0.5", true), false);
        Map<String, Integer> ids = ruleIds();

        // Moving the drop rule makes it accept; moving the accept rule leaves it as it is.
        service.moveRule(ids.get("10.0.0.4"));
        service.moveRule(ids.get("10.0.0.5"));
        assertThat(service.getRules()).extracting(NetIpFilterJson::getSrcIpAddr, NetIpFilterJson::getRulePolicy,
                        NetIpFilterJson::getAppType, NetIpFilterJson::getProtocol, NetIpFilterJson::getDstPort)
                .containsExactlyInAnyOrder(tuple("10.0.0.4", ACCEPT, WEB, TCP, 443), tuple("10.0.0.5", ACCEPT, WEB, TCP, 443));
        // The accept rule keeps its id while the former drop rule's id is gone, so moving a drop
        // rule leaves it with a new id.
        assertThat(ruleIds()).containsEntry("10.0.0.5", ids.get("10.0.0.5")).doesNotContainValue(ids.get("10.0.0.4"));
    }

    @Test
    void deleteAllRulesRemovesOnlyThePolicyAndAppTypeAndDeleteRuleOneRule() {
        stack(5070, 5071, SipStackECfgType.PROXY, 180000);
        // With one proxy stack this stores one web and three SIP drop rules, plus the one web
        // accept rule below.
        service.createRule(json(Set.of(WEB, SIP), DROP, "10.0.0.6", true), false);
        service.createRule(json(Set.of(WEB), ACCEPT, "10.0.0.7", true), false);

        // Only rules matching both drop and web go; SIP drop rules and the web accept rule stay.
        service.deleteAllRules(DROP, WEB);
        assertThat(service.getRules()).extracting(NetIpFilterJson::getAppType, NetIpFilterJson::getRulePolicy)
                .containsExactlyInAnyOrder(tuple(SIP, DROP), tuple(SIP, DROP), tuple(SIP, DROP), tuple(WEB, ACCEPT));
        // ruleIds works here because this source has a single rule.
        service.deleteRule(ruleIds().get("10.0.0.7"));
        assertThat(service.getRules()).extracting(NetIpFilterJson::getAppType).containsExactly(SIP, SIP, SIP);
    }

    @Test
    void expiryTimeIs180WithoutChainsAndSetCreatesAChainAndStoresMillisecondsInEveryStack() {
        stack(5070, 5071, SipStackECfgType.PROXY, 1000);
        stack(5080, 5081, SipStackECfgType.GATEWAY, 1000);
        // With no chains the default 180 comes back, whatever relax timeout the stacks hold.
        assertThat(service.getExpiryTime(SIP)).isEqualTo(180);

        service.setExpiryTime(SIP, 300);
        assertThat(service.getExpiryTime(SIP)).isEqualTo(300);
        assertThat(service.getExpiryTime(WEB)).isEqualTo(180);
        // Setting SIP creates the one chain sip_tcp_5060 and leaves the web expiry at its default.
        assertThat(jdbc.queryForList("select name from net_ip_filter_chain", Map.of(), String.class)).containsExactly("sip_tcp_5060");
        // The timeout goes to every stack, gateway included, in milliseconds: 300 seconds times
        // 1000 is 300000.
        assertThat(jdbc.queryForList("select ipfilterrelaxtout from sip_stack_cfg", Map.of(), Integer.class)).containsExactly(300000, 300000);
    }

    @Test
    void setExpiryTimeChangesEveryChainAndNewRulesExpireAfterIt() {
        stack(5070, 5071, SipStackECfgType.PROXY, 180000);
        service.createRule(json(Set.of(SIP), DROP, "10.0.0.8", true), false);

        service.setExpiryTime(SIP, 600);
        assertThat(service.getExpiryTime(SIP)).isEqualTo(600);
        // All three chains present now carry the new lifetime.
        assertThat(jdbc.queryForList("select lifetime from net_ip_filter_chain", Map.of(), Integer.class)).containsExactly(600, 600, 600);
        service.createRule(json(Set.of(SIP), DROP, "10.0.0.9", true), false);
        // The new request's three SIP rules expire about 600 seconds from now.
        assertThat(service.getRules()).filteredOn(rule -> rule.getSrcIpAddr().equals("10.0.0.9")).hasSize(3).allSatisfy(rule ->
                assertThat(rule.getExpiryTime()).isCloseTo(LocalDateTime.now().plusSeconds(600), within(30, ChronoUnit.SECONDS)));
    }

    @Test
    void setGlobalCreatesTheDefaultChainsAndGetGlobalReportsEachFlag() {
        // With no chains both flags read true.
        assertThat(service.getGlobal()).extracting(NetIpFilterGlobalJson::isWeb, NetIpFilterGlobalJson::isSip).containsExactly(true, true);

        service.setGlobal(global(false, true));
        // Four default chains are created, the web one included even though its flag is set false.
        assertThat(jdbc.queryForList("select name from net_ip_filter_chain", Map.of(), String.class))
                .containsExactlyInAnyOrder("web_tcp_443", "sip_tcp_5060", "sip_tcp_5061", "sip_udp_5060");
        assertThat(service.getGlobal()).extracting(NetIpFilterGlobalJson::isWeb, NetIpFilterGlobalJson::isSip).containsExactly(false, true);

        service.setGlobal(global(true, false));
        assertThat(service.getGlobal()).extracting(NetIpFilterGlobalJson::isWeb, NetIpFilterGlobalJson::isSip).containsExactly(true, false);
        // Setting web back and clearing SIP changes the flags without adding chains.
        assertThat(jdbc.queryForObject("select count(*) from net_ip_filter_chain", Map.of(), Integer.class)).isEqualTo(4);
    }

    @Test
    void sipRuleOfASourceUnderARunningAttackExpiresAtTheAttackStartPlusTheRelaxTimeout() {
        stack(5070, 5071, SipStackECfgType.PROXY, 120000);
        // Seven rules: the first source gets one web and three SIP rules, the second source three
        // SIP rules.
        service.createRule(json(Set.of(WEB, SIP), DROP, "10.0.0.10", true), false);
        service.createRule(json(Set.of(SIP), DROP, "10.0.0.11", true), false);
        LocalDateTime start = LocalDateTime.of(2024, 5, 1, 10, 0);
        attack(1, "10.0.0.10", start, LocalDateTime.of(1601, 1, 1, 0, 0));
        // The first attack's stop lies before its start, the second's five minutes after it.
        attack(2, "10.0.0.11", start, start.plusMinutes(5));

        LocalDateTime chainExpiry = LocalDateTime.now().plusSeconds(180);
        assertThat(service.getRules()).hasSize(7).allSatisfy(rule -> {
            if (rule.getSrcIpAddr().equals("10.0.0.10") && rule.getAppType() == SIP) {
                // Only the first source's SIP rules take the attack start plus the stack's 120000
                // ms, that is 120 seconds; its web rule and the second source's rules keep the
                // chain expiry.
                assertThat(rule.getExpiryTime()).isEqualTo(start.plusSeconds(120));
            } else {
                assertThat(rule.getExpiryTime()).isCloseTo(chainExpiry, within(30, ChronoUnit.SECONDS));
            }
        });
    }

    private static NetIpFilterJson json(Set<NetEIpFilterAppType> appTypes, NetEIpFilterPolicy policy, String src, Boolean expireAllowed) {
        NetIpFilterJson json = new NetIpFilterJson();
        json.setAppTypes(appTypes);
        json.setRulePolicy(policy);
        json.setSrcIpAddr(src);
        json.setExpireAllowed(expireAllowed);
        return json;
    }

    private static NetIpFilterGlobalJson global(boolean web, boolean sip) {
        NetIpFilterGlobalJson json = new NetIpFilterGlobalJson();
        json.setWeb(web);
        json.setSip(sip);
        return json;
    }

    private Map<String, Integer> ruleIds() {
        return jdbc.query("select srcipaddr, id from net_ip_filter_rule", Map.of(), rs -> {
            // A source with several rules keeps whichever row is read last, so lookups use sources
            // with one rule.
            Map<String, Integer> ids = new java.util.HashMap<>();
            while (rs.next()) {
                ids.put(rs.getString(1), rs.getInt(2));
            }
            return ids;
        });
    }

    private void stack(int port, int tlsPort, SipStackECfgType type, int relaxTimeout) {
        int realmId = insert("insert into sec_digest_realms (realm) values ('realm') returning id", Map.of());
        int virtAddr = insert("insert into ps_virt_addr (name) values ('stack') returning virtaddr", Map.of());
        // The virtual address id becomes the stack's port key; UDP and TCP share one port, and the
        // relax timeout is in milliseconds.
        jdbc.update("insert into sip_stack_cfg (port, realmid, type, udp_port, tcp_port, tls_port, dscp, ipfilterrelaxtout)"
                        + " values (:virt, :realm, :type, :port, :port, :tls, 0, :relax)",
                Map.of("virt", virtAddr, "realm", realmId, "type", type.getCode(), "port", port, "tls", tlsPort, "relax", relaxTimeout));
    }

    private void attack(int id, String source, LocalDateTime start, LocalDateTime stop) {
        jdbc.update("insert into sip_stack_attack_log (id, sourceip, start, stop) values (:id, :source, :start, :stop)",
                Map.of("id", id, "source", source, "start", start, "stop", stop));
    }

    private int insert(String sql, Map<String, ?> params) {
        // For statements ending in returning, which yield one integer.
        return jdbc.queryForObject(sql, params, Integer.class);
    }
}
