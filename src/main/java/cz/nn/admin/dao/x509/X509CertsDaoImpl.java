/*
 * Reads and writes X.509 certificate rows through one mapper relation and the injected data
 * source. Two finders join to the issuer name table or the system certificate table and return
 * only the certificate with the earliest validto.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509Certs;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component
public class X509CertsDaoImpl implements X509CertsDao{

    private final Relation<X509Certs> relation = new Relation<>(X509Certs.class);

    private final DSConf dsConf;

    public X509CertsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public X509Certs get(final Integer id) {
        return relation.loadOneById(dsConf, id);
    }

    @Override
    public void delete(final Integer id) {
        // Only the id is set on the entity passed to the delete.
        final X509Certs toDel = new X509Certs();
        toDel.setId(id);
        relation.delete(dsConf, toDel);
    }

    @Override
    public List<X509Certs> findByIssuerId(final Integer issuerid) {
        return relation.loadManyByFields(dsConf, Map.of("issuerid", issuerid));
    }

    @Override
    public List<X509Certs> getAll() {
        // Lists every certificate sorted by descr.
        return relation.selectMany(dsConf, " order by descr");
    }

    @Override
    public List<X509Certs> findByDescrOrderByIdDesc(final String descr) {
        // Several certificates can share a description; the highest id comes first.
        return relation.selectMany(dsConf, " where descr = :descr order by id desc", Map.of("descr", descr));
    }

    @Override
    public Optional<X509Certs> findFirstByIssuerDnsOrderByValidTo(final List<String> issuerDns) {
        // A null or empty name list returns empty with no query.
        if(issuerDns != null && !issuerDns.isEmpty()) {
            // _1 is the certificate table in this relation's SQL. Stored names are lowercased and
            // trimmed before matching, so callers must pass names already in that form. Rows with
            // no validto are skipped, and ascending order with limit 1 keeps the one expiring
            // first.
            List<X509Certs> certs = relation.selectMany(dsConf, " join x509_certs_issuer_dist_name idn on _1.id=idn.id " +
                    "where _1.validto is not null and lower(trim(idn.name)) in (:issuerDns) order by _1.validto limit 1", Map.of("issuerDns", issuerDns));

            return certs.stream().findFirst();
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<X509Certs> findFirstSystemByPurposeOrderByValidTo(final String purpose) {
        // A null or blank purpose returns empty with no query; otherwise the mapped certificate
        // with a validto that expires first is taken.
        if(purpose != null && !purpose.isBlank()) {
            List<X509Certs> certs = relation.selectMany(dsConf,
                    " join x509_system_certs sc on _1.id=sc.certid where _1.validto is not null and sc.purpose = :purpose order by _1.validto limit 1",
                    Map.of("purpose", purpose));

            return certs.stream().findFirst();
        } else {
            return Optional.empty();
        }
    }
    @Override
    public void save(final X509Certs x509Certs) {
        relation.save(dsConf, x509Certs);
    }
}
