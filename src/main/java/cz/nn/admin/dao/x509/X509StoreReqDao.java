/*
 * Declares insertion of one X509StoreReq record.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509StoreReq;

public interface X509StoreReqDao {

    void insert(X509StoreReq x509StoreReq);
}
