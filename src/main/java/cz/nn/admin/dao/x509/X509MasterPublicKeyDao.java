/*
 * Declares loading one master public key by id.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509MasterPublicKey;

public interface X509MasterPublicKeyDao {

    X509MasterPublicKey get(int id);

}
