/*
 * Stores and queries SIP stack configuration rows, mostly through one shared mapper relation on
 * the public data source. Typed listing builds its own relation joined to virtual address, port
 * info and digest realm tables. Raw SQL through the named-parameter JDBC template gathers enabled
 * ports per transport. A mapper scalar query counts TLS configurations using given certificates.
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.json.sip.SipPortsJson;
import cz.nn.admin.model.sub.PsPortInfo;
import cz.nn.admin.model.sub.PsVirtAddr;
import cz.nn.admin.model.sub.SecDigestRealms;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToOnePrim;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class SipStackCfgDaoImpl implements SipStackCfgDao {

    /**
     * Shared by all plain lookups and writes; loadMany needs joins and builds its own relation
     * instead.
     */
    private static final Relation<SipStackCfg> RELATION = new Relation<>(SipStackCfg.class).withNonInsertableNulls();

    private final DSConf dsConf;
    private final NamedParameterJdbcTemplate jdbc;

    /**
     * The qualifier picks the DSConf bean named publicDSConf, so every query here runs against
     * that data source.
     */
    public SipStackCfgDaoImpl(@Qualifier("publicDSConf") DSConf dsConf, NamedParameterJdbcTemplate jdbc) {
        this.dsConf = dsConf;
        this.jdbc = jdbc;
    }

    @Override
    public void save(SipStackCfg sipStackCfg) {
        RELATION.save(dsConf, sipStackCfg);
    }

    @Override
    public SipStackCfg load(int id) {
        return RELATION.loadOneById(dsConf, id);
    }

    @Override
    public List<SipStackCfg> loadByRealmId(int realmId) {
        return RELATION.loadManyByFields(dsConf, Map.of("realmid", realmId));
    }

    @Override
    public void delete(int id) {
        RELATION.deleteOneById(dsConf, id);
    }

    @Override
    public void deleteByPort(int virtaddr) {
        // The port column holds the virtual address id, so this removes every configuration bound
        // to that address.
        RELATION.deleteManyByFields(dsConf, Map.of("port", virtaddr));
    }

    @Override
    public List<SipStackCfg> loadMany(SipStackECfgType sipType) {
        // Aliases ssc, pva, ppi and sdr must match the table aliases in the SQL below, or the
        // joined values cannot be mapped.
        final Relation<SipStackCfg> relation = new Relation<>(SipStackCfg.class).withAlias("ssc")
                .withJoins(
                        new ToOnePrim(PsVirtAddr.class).withAlias("pva"),
                        new ToOnePrim(PsPortInfo.class).withAlias("ppi"),
                        new ToOnePrim(SecDigestRealms.class).withAlias("sdr")
                );

        // Inner joins drop configurations that have no matching virtual address or realm row; the
        // left join keeps those without port info.
        return relation.selectMany(dsConf, "join ps_virt_addr pva on pva.virtaddr=ssc.port left join ps_port_info ppi on ppi.virtaddr=pva.virtaddr join sec_digest_realms sdr on sdr.id=ssc.realmid where ssc.type=:sipType", Map.of("sipType", sipType.getCode()));
    }

    @Override
    public List<SipStackCfg> loadByPort(Integer virtaddr) {
        return RELATION.loadManyByFields(dsConf, Map.of("port", virtaddr));
    }

    @Override
    public List<SipStackCfg> getByUdpPort(int udpPort) {
        return RELATION.loadManyByFields(dsConf, Map.of("udpPort", udpPort));
    }

    @Override
    public List<SipStackCfg> getByTcpPort(int tcpPort) {
        // One port matches on either the TCP or TLS column, so a port used for TLS also counts
        // here.
        return RELATION.selectMany(dsConf,"where tcp_port=:tcpPort or tls_port=:tcpPort", Map.of("tcpPort", tcpPort));
    }

    @Override
    public List<SipStackCfg> getAll() {
        return RELATION.loadManyAll(dsConf);
    }

    @Override
    public SipPortsJson getUsedPorts() {
        // Returns one row of three arrays, each holding ports only from configurations with that
        // transport enabled.
        final String sql = "select \n" +
                "array(select udp_port from sip_stack_cfg ssc where udp_enable=true) as usedudpports,\n" +
                "array(select tls_port from sip_stack_cfg ssc where tls_enable=true) as usedtlsports,\n" +
                "array(select tcp_port from sip_stack_cfg ssc where tcp_enable=true) as usedtcpports";

        // If the query yields no row, the result is an empty SipPortsJson.
        return jdbc.query(sql, Map.of(), (ResultSet rs, int rowNum)->mapSipPorts(rs, rowNum))
                .stream()
                .findFirst().orElse(new SipPortsJson());
    }

    @Override
    public Long countPortsWithCerts(List<Integer> certIds){
        final String sql = "select count(*) from sip_stack_cfg where tls_certid in (:certIds)";
        // An empty id list returns zero without querying, since no row can match an empty set.
        return !certIds.isEmpty() ? RsCommand.selectOneScalar(dsConf, Long.class,sql, Map.of("certIds", certIds)): Long.valueOf(0L);
    }

    /**
     * Turns the three SQL arrays into lists without duplicates, keeping first-seen order; for
     * example [5060, 5060, 5070] becomes [5060, 5070]. The casts rely on the driver giving the
     * arrays as Integer[].
     */
    private static SipPortsJson mapSipPorts(ResultSet rs, int rowNum) throws SQLException {
        SipPortsJson result = new SipPortsJson();

        result.setUsedUdpPorts(Arrays.stream(
                (Integer[])rs.getArray("usedudpports").getArray()).distinct().toList());

        result.setUsedTlsPorts(Arrays.stream(
                (Integer[])rs.getArray("usedtlsports").getArray()).distinct().toList());

        result.setUsedTcpPorts(Arrays.stream(
                (Integer[])rs.getArray("usedtcpports").getArray()).distinct().toList());

        return result;
    }
}
