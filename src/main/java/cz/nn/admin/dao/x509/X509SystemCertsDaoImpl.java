/*
 * Keeps mappings from certificate ids to a system purpose through one mapper relation. Saving
 * updates an existing mapping or inserts one, deleting removes each mapping of a certificate, and
 * listing returns the mapped certificate ids.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.base.X509SystemCertsBase;
import cz.nn.admin.model.sub.X509SystemCerts;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class X509SystemCertsDaoImpl implements X509SystemCertsDao{

    private final Relation<X509SystemCerts> relation = new Relation<>(X509SystemCerts.class);

    private final DSConf dsConf;

    public X509SystemCertsDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void saveIfNotExists(Integer certId, String purpose) {
        // A null certificate id does nothing.
        if (certId == null) {
            return;
        }

        List<X509SystemCerts> existingMappings =
                relation.loadManyByFields(dsConf, Map.of("certid", certId));

        // When mappings exist only the first is looked at; the write is skipped if its purpose
        // already equals the new one, and null equals null.
        if (!existingMappings.isEmpty()) {
            X509SystemCerts existingMapping = existingMappings.get(0);
            if (!Objects.equals(existingMapping.getPurpose(), purpose)) {
                existingMapping.setPurpose(purpose);
                relation.save(dsConf, existingMapping);
            }
            return;
        }

        // No mapping exists yet, so a new one is created with the given purpose.
        X509SystemCerts systemCert = new X509SystemCerts();
        systemCert.setCertid(certId);
        systemCert.setPurpose(purpose);
        relation.save(dsConf, systemCert);
    }

    @Override
    public void deleteByCertId(Integer certId) {
        if (certId == null) {
            return;
        }

        List<X509SystemCerts> mappedSystemCertificates =
                relation.loadManyByFields(dsConf, Map.of("certid", certId));

        // Each mapping is deleted by its own call; with none found nothing happens.
        mappedSystemCertificates.forEach(systemCert -> relation.delete(dsConf, systemCert));
    }

    @Override
    public List<Integer> getAllCertIds() {
        // Reads every mapping and drops those with a null certificate id; an id mapped twice
        // appears twice.
        return relation.selectMany(dsConf, "")
                .stream()
                .map(X509SystemCertsBase::getCertid)
                .filter(Objects::nonNull)
                .toList();
    }
}
