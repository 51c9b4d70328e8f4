/*
 * Declares loading public keys by id or name and saving them.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509PublicKeys;

import java.util.Optional;

public interface X509PublicKeysDao {

    X509PublicKeys get(int id);

    void save(X509PublicKeys lmPublicKey);

    Optional<X509PublicKeys> getByName(final String name);
}
