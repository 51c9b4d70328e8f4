/*
 * Holds an interface's nodeid, id, name, validity, MAC bytes, systemid and DHCP flag with Lombok
 * accessors.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetInterfaceBase
{
    @Id(type = IdType.PASSED)
    protected Integer nodeid;
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    /**
     * Primitive, so it defaults to false and is never null, unlike dhcp.
     */
    protected boolean valid;
    protected byte [] macaddr;
    protected String systemid;
    protected Boolean dhcp;
}
