/*
 * Declares system certificate mappings: upsert, delete by certificate and listing mapped
 * certificate ids.
 */
package cz.nn.admin.dao.x509;

import java.util.List;

public interface X509SystemCertsDao {

    void saveIfNotExists(Integer certId, String purpose);

    void deleteByCertId(Integer certId);

    List<Integer> getAllCertIds();
}
