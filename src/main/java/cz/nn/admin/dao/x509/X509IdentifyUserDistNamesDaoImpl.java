/*
 * Saves and loads per-user distinguished name records together with their child items through one
 * mapper relation with a to-many join.
 */
package cz.nn.admin.dao.x509;

import cz.nn.admin.model.sub.X509IdentifyUserDistNames;
import cz.nn.admin.model.sub.X509IdentifyUserDistNamesItems;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class X509IdentifyUserDistNamesDaoImpl implements X509IdentifyUserDistNamesDao{

    private final DSConf dsConf;

    /**
     * The xiudn and xiudni aliases must match the SQL in getByUserId. The delete-orphan flag is
     * set on the item join for saves of the parent.
     */
    private final Relation<X509IdentifyUserDistNames> relation = new Relation<>(X509IdentifyUserDistNames.class)
        .withAlias("xiudn")
        .withJoins(
                new ToMany(X509IdentifyUserDistNamesItems.class)
                        .withAlias("xiudni")
                        .withDeleteOrphan()
        );

    public X509IdentifyUserDistNamesDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public void save(final X509IdentifyUserDistNames entity) {
        relation.save(dsConf, entity);
    }

    @Override
    public X509IdentifyUserDistNames getByUserId(Integer userId) {
        // The left join keeps a user's record even if it has no items. Null, not an empty
        // Optional, is returned when the user has no record.
        return relation.selectOneOpt(dsConf, " left join x509_identify_user_dist_names_items xiudni on xiudni.nameid = xiudn.id where xiudn.userid = :userId", Map.of("userId", userId)).orElse(null);
    }
}
