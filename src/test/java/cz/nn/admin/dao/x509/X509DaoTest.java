/*
 * Checks the X.509 DAOs: public key lookup by name, certificate listing by description,
 * earliest-expiring certificate by issuer name or system purpose, issuer names per certificate,
 * and user distinguished names saved with their items. Certificates are saved through the DAO and
 * get generated ids, while issuer names and system purposes are inserted with JDBC keyed by those
 * ids. The listed tables are emptied before each test in a rolled-back transaction.
 */
package cz.nn.admin.dao.x509;

import static org.assertj.core.api.Assertions.assertThat;

import cz.nn.admin.model.sub.X509Certs;
import cz.nn.admin.model.sub.X509CertsIssuerDistName;
import cz.nn.admin.model.sub.X509IdentifyUserDistNames;
import cz.nn.admin.model.sub.X509IdentifyUserDistNamesItems;
import cz.nn.admin.model.sub.X509PublicKeys;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

@SpringBootTest
@Transactional
class X509DaoTest {

    @Autowired
    private X509PublicKeysDao publicKeysDao;
    @Autowired
    private X509CertsDao certsDao;
    @Autowired
    private X509CertsIssuerDistNameDao issuerNameDao;
    @Autowired
    private X509IdentifyUserDistNamesDao identifyDao;
    @Autowired
    private JdbcTemplate jdbc;

    @BeforeEach
    void clear() {
        for (String table : List.of("x509_certs_issuer_dist_name", "x509_system_certs", "x509_certs",
                "x509_identify_user_dist_names_items", "x509_identify_user_dist_names")) {
            jdbc.update("delete from " + table);
        }
    }

    @Test
    void publicKeyIsSavedAndFoundByName() {
        // A random name, since public keys are not among the cleared tables.
        String name = "test-" + UUID.randomUUID();
        X509PublicKeys key = new X509PublicKeys();
        key.setName(name);
        key.setData(new byte[] {1, 2, 3});
        publicKeysDao.save(key);

        assertThat(publicKeysDao.getByName(name)).get().satisfies(found -> {
            assertThat(found.getId()).isEqualTo(key.getId());
            assertThat(found.getData()).containsExactly(1, 2, 3);
        });
        assertThat(publicKeysDao.getByName(name + "-absent")).isEmpty();
    }

    @Test
    void certificatesByDescriptionNewestFirst() {
        int first = cert("a", null).getId();
        cert("b", null);
        int second = cert("a", null).getId();
        // Ids come back highest first, and the certificate described as b is left out.
        assertThat(certsDao.findByDescrOrderByIdDesc("a")).extracting(X509Certs::getId).containsExactly(second, first);
    }

    @Test
    void earliestExpiringCertificateAmongMatchingIssuerNames() {
        X509Certs late = cert("late", 2030);
        X509Certs early = cert("early", 2028);
        // The first name has surrounding spaces; a certificate with no expiry shares the unpadded
        // form of it.
        issuerName(late, " cn=root a ");
        issuerName(early, "cn=root b");
        issuerName(cert("other", 2026), "cn=other");
        issuerName(cert("unknown expiry", null), "cn=root a");

        // The earliest expiry among matching names wins, early over late; other expires sooner
        // still but its issuer is not in the list.
        assertThat(certsDao.findFirstByIssuerDnsOrderByValidTo(List.of("cn=root a", "cn=root b"))).get()
                .extracting(X509Certs::getId).isEqualTo(early.getId());
        // The padded name still matches, and the certificate without expiry is passed over in its
        // favour.
        assertThat(certsDao.findFirstByIssuerDnsOrderByValidTo(List.of("cn=root a"))).get()
                .extracting(X509Certs::getId).isEqualTo(late.getId());
        // An empty name list finds nothing.
        assertThat(certsDao.findFirstByIssuerDnsOrderByValidTo(List.of())).isEmpty();
    }

    @Test
    void earliestExpiringSystemCertificateOfThePurpose() {
        X509Certs late = cert("late", 2030);
        X509Certs early = cert("early", 2028);
        X509Certs other = cert("other", 2026);
        X509Certs unknown = cert("unknown expiry", null);
        // The soonest-expiring certificate has purpose sip, so only web certificates compete,
        // including one without expiry.
        jdbc.update("insert into x509_system_certs (certid, purpose) values (?, 'web'), (?, 'web'), (?, 'sip'), (?, 'web')",
                late.getId(), early.getId(), other.getId(), unknown.getId());

        assertThat(certsDao.findFirstSystemByPurposeOrderByValidTo("web")).get().extracting(X509Certs::getId).isEqualTo(early.getId());
        // A blank purpose finds nothing.
        assertThat(certsDao.findFirstSystemByPurposeOrderByValidTo(" ")).isEmpty();
    }

    @Test
    void issuerNamesOfACertificate() {
        X509Certs one = cert("one", 2030);
        X509Certs two = cert("two", 2030);
        issuerName(one, "cn=a");
        issuerName(one, "cn=b");
        issuerName(two, "cn=c");

        assertThat(issuerNameDao.findByCertId(one.getId())).extracting(X509CertsIssuerDistName::getName)
                .containsExactlyInAnyOrder("cn=a", "cn=b");
        // getAll returns every certificate's names, each id being the id of its certificate.
        assertThat(issuerNameDao.getAll()).extracting(n -> n.getId() + n.getName())
                .containsExactlyInAnyOrder(one.getId() + "cn=a", one.getId() + "cn=b", two.getId() + "cn=c");
    }

    @Test
    void identifyUserNamesAreSavedWithItemsAndLoseRemovedOnes() {
        X509IdentifyUserDistNames names = new X509IdentifyUserDistNames();
        names.setUserid(5);
        names.setItems(new ArrayList<>(List.of(item(1, "CN=user"), item(2, "O=org"))));
        identifyDao.save(names);
        assertThat(identifyDao.getByUserId(5).getItems()).extracting(X509IdentifyUserDistNamesItems::getValue)
                .containsExactlyInAnyOrder("CN=user", "O=org");

        // Saving after removing an item deletes its row, leaving one in the table.
        names.getItems().remove(0);
        identifyDao.save(names);
        assertThat(identifyDao.getByUserId(5).getItems()).extracting(X509IdentifyUserDistNamesItems::getValue).containsExactly("O=org");
        assertThat(jdbc.queryForObject("select count(*) from x509_identify_user_dist_names_items", Integer.class)).isEqualTo(1);
        // An unknown user gives null, not an empty object.
        assertThat(identifyDao.getByUserId(6)).isNull();
    }

    private X509Certs cert(String descr, Integer expiryYear) {
        X509Certs cert = new X509Certs();
        cert.setDescr(descr);
        // A null year leaves the expiry empty; save writes the generated id into the object.
        cert.setValidto(expiryYear == null ? null : LocalDateTime.of(expiryYear, 1, 1, 0, 0));
        certsDao.save(cert);
        return cert;
    }

    private void issuerName(X509Certs cert, String name) {
        // The row's id column holds the certificate id, which findByCertId filters on.
        jdbc.update("insert into x509_certs_issuer_dist_name (id, name) values (?, ?)", cert.getId(), name);
    }

    private static X509IdentifyUserDistNamesItems item(int type, String value) {
        X509IdentifyUserDistNamesItems item = new X509IdentifyUserDistNamesItems();
        item.setType(type);
        item.setValue(value);
        return item;
    }
}
