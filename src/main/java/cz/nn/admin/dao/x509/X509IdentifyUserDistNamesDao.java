/*
 * Declares saving and per-user lookup of identify-user distinguished names.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509IdentifyUserDistNames;

public interface X509IdentifyUserDistNamesDao {

    void save(X509IdentifyUserDistNames entity);

    X509IdentifyUserDistNames getByUserId(Integer userId);

}
