/*
 * Saves and lists IP port statistics through a Relation aliased ip and empties their table with a
 * raw truncate.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetIpPortStat;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class NetIpPortStatDaoImpl implements NetIpPortStatDao {

    private final DSConf dsConf;

    Relation<NetIpPortStat> relation = new Relation<>(NetIpPortStat.class).withAlias("ip");

    public NetIpPortStatDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(NetIpPortStat netIpPortStat) {
        relation.save(dsConf, netIpPortStat);
    }

    @Override
    public List<NetIpPortStat> getIpPortStats() {
        // Rows come back in id order, using the ip alias set on the relation.
        return relation.selectMany(dsConf, "order by ip.id");
    }

    @Override
    public void truncate() {
        // In PostgreSQL, cascade also truncates every table that references net_ip_port_stat by
        // foreign key.
        RsCommand.execute(dsConf, "truncate net_ip_port_stat cascade");
    }
}
