/*
 * Maps a digest realm row through nnmapper; the database generates the identity id, and ownerType
 * binds to the explicitly named owner_type column.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Column;
import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SecDigestRealmsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String realm;
    @Column(name = "owner_type")
    protected Integer ownerType;
    protected Integer ownerId;
}
