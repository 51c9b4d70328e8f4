/*
 * Declares loading one X509StoreReqResult by id.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509StoreReqResult;

public interface X509StoreReqResultDao {

    X509StoreReqResult get(Integer id);

}
