/*
 * Reads issuer distinguished name rows through one mapper relation over the injected data source.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509CertsIssuerDistName;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class X509CertsIssuerDistNameDaoImpl implements X509CertsIssuerDistNameDao{

    private final Relation<X509CertsIssuerDistName> relation = new Relation<>(X509CertsIssuerDistName.class);

    private final DSConf dsConf;

    public X509CertsIssuerDistNameDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public List<X509CertsIssuerDistName> findByCertId(final Integer certId) {
        // The id column holds the certificate id, so one certificate can have several name rows.
        return relation.loadManyByFields(dsConf, Map.of("id", certId));
    }

    @Override
    public List<X509CertsIssuerDistName> getAll() {
        // An empty clause selects every row in no set order.
        return relation.selectMany(dsConf, "");
    }
}
