package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Maps a role to a source (a user or a group) named by the pair srcid and srctype.
 */
@Getter
@Setter
@ToString
public class SecRoleMapsBase {

    /**
     * Identity id, assigned by the database on insert.
     */
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    /**
     * Only the pair srcid and srctype names the source; srcid alone can belong to either a user or
     * a group.
     */
    protected Integer srcid;
    protected Integer srctype;
    /**
     * SecRoleMaps resolves the role by matching this value to the role's id.
     */
    protected Integer roleid;
}
