/*
 * Loads X509StoreReqResult rows by id through one mapper relation, built once per component, over
 * the injected data source.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509StoreReqResult;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509StoreReqResultDaoImpl implements X509StoreReqResultDao {

    private final DSConf dsConf;
    private final Relation<X509StoreReqResult> relation = new Relation<>(X509StoreReqResult.class).withNonInsertableNulls();

    public X509StoreReqResultDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509StoreReqResult get(final Integer id) {
        return relation.loadOneById(dsConf, id);
    }

}
