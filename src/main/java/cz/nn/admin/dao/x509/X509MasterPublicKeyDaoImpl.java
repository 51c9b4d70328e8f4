/*
 * Loads master public key rows by id through one mapper relation, built once per component, over
 * the injected data source.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509MasterPublicKey;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import org.springframework.stereotype.Component;

@Component
public class X509MasterPublicKeyDaoImpl implements X509MasterPublicKeyDao {

    private final DSConf dsConf;
    private final Relation<X509MasterPublicKey> relation = new Relation<>(X509MasterPublicKey.class).withNonInsertableNulls();

    public X509MasterPublicKeyDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509MasterPublicKey get(int id) {
        return relation.loadOneById(dsConf, id);
    }

}
