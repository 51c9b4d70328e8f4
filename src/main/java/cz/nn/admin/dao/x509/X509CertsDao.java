/*
 * Declares access to stored X.509 certificates: get, save and delete by id, listing all or by
 * issuer or description, and finding the earliest-expiring match by issuer names or system
 * purpose.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509Certs;

import java.util.List;
import java.util.Optional;

public interface X509CertsDao {

    X509Certs get(Integer id);

    void delete(Integer id);

    List<X509Certs> findByIssuerId(Integer issuerid);

    List<X509Certs> getAll();

    List<X509Certs> findByDescrOrderByIdDesc(String descr);

    Optional<X509Certs> findFirstByIssuerDnsOrderByValidTo(List<String> issuerDns);

    Optional<X509Certs> findFirstSystemByPurposeOrderByValidTo(String purpose);

    void save(X509Certs x509Certs);
}
