/*
 * Stores and looks up public key rows through one mapper relation over the injected data source.
 * Keys are found by id or by exact name, and saved.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509PublicKeys;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class X509PublicKeysDaoImpl implements X509PublicKeysDao {

    private final DSConf dsConf;
    private final Relation<X509PublicKeys> relation = new Relation<>(X509PublicKeys.class).withNonInsertableNulls();

    public X509PublicKeysDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509PublicKeys get(int id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void save(X509PublicKeys lmPublicKey) {
        relation.save(dsConf, lmPublicKey);
    }

    @Override
    public Optional<X509PublicKeys> getByName(final String name) {
        // The name must match exactly; if no row has it the Optional is empty.
        return relation.selectOneOpt(dsConf, " where name = :name ", Map.of("name", name));
    }

}
