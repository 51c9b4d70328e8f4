/*
 * Saves and lists IP filter chains through a Relation and sets chain parameters by calling a
 * database function through NamedParameterJdbcTemplate. setChainLifeTime and setGlobal build the
 * same parameter map, always with the incoming filter type. The only difference is the lifetime:
 * the caller's value in setChainLifeTime, a fixed 180 in setGlobal. callProcedure then adds the
 * active instance's id as nodeid and runs the function.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.dao.dbitf.DbItfInstancesDao;
import cz.nn.admin.model.sub.NetIpFilterChain;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterType;
import cz.nn.common.enums.NetEIpProtocol;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class NetIpFilterChainDaoImpl implements NetIpFilterChainDao {

    private final DSConf dsConf;

    private final NamedParameterJdbcTemplate jdbc;

    private final DbItfInstancesDao instancesDao;

    /**
     * The relation has no alias, so the where clause in getChainsByType names the column bare.
     */
    Relation<NetIpFilterChain> relation = new Relation<>(NetIpFilterChain.class);

    @Override
    public void updateChain(NetIpFilterChain ipFilterChain) {
        relation.save(dsConf, ipFilterChain);
    }

    @Override
    public List<NetIpFilterChain> getChainsByType(NetEIpFilterAppType appType) {
        return relation.selectMany(dsConf, "where apptype = :appType", Map.of("appType", appType.getCode()));
    }

    @Override
    public void setChainLifeTime(NetEIpFilterAppType appType, Integer lifeTime, NetEIpProtocol protocol,
                                 Integer port, boolean auto) {
        Map<String, Object> params = new HashMap<>();
        params.put("filterType", NetEIpFilterType.INCOMING.getCode());
        params.put("appType", appType.getCode());
        params.put("auto", auto);
        params.put("lifeTime", lifeTime);
        params.put("protocol", protocol.getCode());
        params.put("port", port);
        // The map must be mutable because callProcedure adds nodeid to it.
        callProcedure(params);
    }

    @Override
    public void setGlobal(NetEIpFilterAppType appType, NetEIpProtocol protocol, Integer port, boolean auto) {
        Map<String, Object> params = new HashMap<>();
        params.put("filterType", NetEIpFilterType.INCOMING.getCode());
        params.put("appType", appType.getCode());
        params.put("auto", auto);
        // The lifetime is fixed here instead of taken from the caller; it is the only value that
        // differs from setChainLifeTime.
        params.put("lifeTime", 180);
        params.put("protocol", protocol.getCode());
        params.put("port", port);
        callProcedure(params);
    }

    private void callProcedure(Map<String, Object> params) {
        String dbProcedure = "select nnf_NET_GET_IP_FILTER_CHAIN1(:nodeid, :filterType,"
                + " :appType, :auto, :lifeTime, :protocol, :port)";
        // getActiveInstance returns an Optional, and get() throws NoSuchElementException when no
        // instance is active, so the function is not called then.
        params.put("nodeid", instancesDao.getActiveInstance().get().getId());
        // The function is run as a select, and the row callback ignores its result rows.
        jdbc.query(dbProcedure, params, rs -> {
            //do nothing
        });
    }
}
