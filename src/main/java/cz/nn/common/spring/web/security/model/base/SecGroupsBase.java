/*
 * Maps a security group row through nnmapper with a database-generated identity id; its toString
 * also embeds Object's default toString because callSuper is set.
 */
package cz.nn.common.spring.web.security.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class SecGroupsBase {

    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer defaultroleid;
    protected Integer parentid;

}
