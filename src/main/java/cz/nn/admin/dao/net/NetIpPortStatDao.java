/*
 * Declares saving, listing and emptying of IP port statistics.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetIpPortStat;

import java.util.List;

public interface NetIpPortStatDao {

    void save(NetIpPortStat ipPortStat);

    List<NetIpPortStat> getIpPortStats();

    void truncate();
}
