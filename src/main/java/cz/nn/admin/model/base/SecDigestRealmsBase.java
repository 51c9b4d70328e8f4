/*
 * Holds a realm string tied to an owner given by ownerType and ownerId, plus an id, via Lombok
 * accessors.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecDigestRealmsBase
{
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String realm;
    protected Integer ownerType;
    protected Integer ownerId;
}
