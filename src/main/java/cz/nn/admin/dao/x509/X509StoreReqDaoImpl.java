/*
 * Writes X509StoreReq records through one mapper relation over the injected data source.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509StoreReq;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509StoreReqDaoImpl implements X509StoreReqDao{

    private final DSConf dsConf;
    private final Relation<X509StoreReq> relation = new Relation<>(X509StoreReq.class).withNonInsertableNulls();

    public X509StoreReqDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void insert(final X509StoreReq x509StoreReq) {
        // The insert goes through the relation's general save call.
        relation.save(dsConf, x509StoreReq);
    }
}
