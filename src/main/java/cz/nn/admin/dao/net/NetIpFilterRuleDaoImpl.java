/*
 * Manages IP filter rules: reads and deletes go through a Relation aliased nifr, and creation goes
 * through a database function called with NamedParameterJdbcTemplate. Creation always passes the
 * incoming filter type and the active instance's id as the node. Lock and unlock write the rule's
 * expirytime directly.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.model.sub.NetIpFilterChain;
import cz.nn.admin.model.sub.NetIpFilterRule;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpFilterType;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToOnePrim;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NetIpFilterRuleDaoImpl implements NetIpFilterRuleDao {

    Relation<NetIpFilterRule> relation = new Relation<>(NetIpFilterRule.class)
            .withNonInsertableNulls()
            .withAlias("nifr");

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final DbItfInstancesDao instancesDao;


    @Override
    public List<NetIpFilterRule> getAll() {
        // The left join attaches each rule's chain. Rules whose srcipaddr is null are left out.
        return relation
                .withJoins(new ToOnePrim<>(NetIpFilterChain.class).withAlias("nifc"))
                .selectMany(dsConf, " left join net_ip_filter_chain nifc on nifc.id = nifr.chainid"
                        + " where nifr.srcipaddr is not null");
    }

    @Override
    public Integer createRule(NetEIpFilterAppType appType, NetEIpFilterPolicy filterPolicy,
                              NetEIpProtocol protocol, String ipAddr, Integer port, boolean temporary, boolean auto) {
        // Only the named parameters come from the caller. The literals 32, 0, null and 0 between
        // the address and the port are passed unchanged on every call.
        String dbProcedure = "select nnf_NET_INSERT_IP_FILTER_RULE1(:nodeid, :filterType,"
                + " :appType, :temporary, :auto, :filterPolicy, :protocol, :ipAddr, 32, 0, null, 0, :port)";
        Map<String, Object> params = new HashMap<>();
        params.put("filterType", NetEIpFilterType.INCOMING.getCode());
        params.put("appType", appType.getCode());
        params.put("temporary", temporary);
        params.put("auto", auto);
        params.put("filterPolicy", filterPolicy.getCode());
        params.put("protocol", protocol.getCode());
        params.put("ipAddr", ipAddr);
        params.put("port", port);
        // Optional.get throws NoSuchElementException when no instance is active, before the
        // function is called.
        params.put("nodeid", instancesDao.getActiveInstance().get().getId());
        // The result-set callback getId turns the function's result into the returned id.
        return jdbc.query(dbProcedure, params, this::getId);
    }


    private Integer getId(ResultSet rs) throws SQLException {
        Integer result = null;
        // Reads the column named after the function. With several rows the last one wins, and with
        // no rows null is returned. getInt gives 0 for an SQL NULL.
        while(rs.next()) {
            result = rs.getInt("nnf_NET_INSERT_IP_FILTER_RULE1");
        }
        return result;
    }

    @Override
    public void delete(int id) {
        relation.deleteOneById(dsConf, id);
    }

    @Override
    public Optional<NetIpFilterRule> findRuleBy(String srcIpAddr, int srcIpPrefixLen, int dstPort) {
        Map<String, Object> params = new HashMap<>();
        params.put("srcIpPrefixLen", srcIpPrefixLen);
        params.put("dstPort", dstPort);
        final String appendSql;
        // In SQL, "= null" never matches, so a null address needs its own "is null" clause, and
        // :srcIpAddr is bound only in the other branch.
        if (srcIpAddr == null) {
            appendSql = "where srcipaddr is null and srcipprefixlength = :srcIpPrefixLen and dstport = :dstPort";
        } else {
            params.put("srcIpAddr", srcIpAddr);
            appendSql = "where srcipaddr = :srcIpAddr and srcipprefixlength = :srcIpPrefixLen and dstport = :dstPort";
        }
        return relation.selectOneOpt(dsConf, appendSql, params);
    }

    @Override
    public void lockRule(Integer ruleId) {
        // Sets the expiry to the PostgreSQL timestamp 'infinity', which is later than any other
        // time.
        String updateSql = "update net_ip_filter_rule set expirytime='infinity' where id = :ruleId";
        jdbc.update(updateSql, Map.of("ruleId", ruleId));
    }

    @Override
    public void unLockRule(Integer ruleId) {
        // Sets the expiry to '-infinity', which is earlier than any other time.
        String updateSql = "update net_ip_filter_rule set expirytime='-infinity' where id = :ruleId";
        jdbc.update(updateSql, Map.of("ruleId", ruleId));
    }

    @Override
    public void deleteByPorts(List<Integer> ports) {
        // Issues one delete per port, removing every rule with that dstport. An empty list issues
        // none.
        ports.forEach(port -> relation.deleteManyByFields(dsConf, Map.of("dstport", port)));
    }
}
