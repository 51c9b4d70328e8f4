/*
 * Declares reads of certificate issuer distinguished name rows, by certificate or all.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509CertsIssuerDistName;

import java.util.List;

public interface X509CertsIssuerDistNameDao {

    List<X509CertsIssuerDistName> findByCertId(Integer certId);

    List<X509CertsIssuerDistName> getAll();

}
