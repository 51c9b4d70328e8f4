package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Digest hash of the user userid in the realm realmid.
 */
@Getter
@Setter
@ToString
public class SecUsersDigestHashBase {

    /**
     * Identity id, assigned by the database on insert.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * The hash belongs to the pair userid and realmid, not to the user alone.
     */
    protected Integer userid;
    protected Integer realmid;
    protected String hash;
}
