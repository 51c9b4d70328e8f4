/*
 * Loads and saves web proxy rows through a Relation with no alias or joins.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetWebProxy;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class NetWebProxyDaoImpl implements NetWebProxyDao {

    private Relation<NetWebProxy> relation = new Relation<>(NetWebProxy.class);

    private final DSConf dsConf;

    public NetWebProxyDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public NetWebProxy get(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public NetWebProxy getOne() {
        // Loads every row and returns the first one. An empty table makes get(0) throw
        // IndexOutOfBoundsException, and with several rows loadManyAll decides which comes first.
        return relation.loadManyAll(dsConf).get(0);
    }

    @Override
    public void update(NetWebProxy netWebProxy) {
        relation.save(dsConf, netWebProxy);
    }
}
