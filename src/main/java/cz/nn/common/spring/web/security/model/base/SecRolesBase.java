/*
 * Maps a role row through nnmapper with a database-generated identity id; isdefault and web are
 * private, so subclasses reach them only via the generated accessors.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SecRolesBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer priority;
    private Boolean isdefault;
    private Boolean web;
}
