/*
 * Holds id, nodeid, addrid, protocol, port, range, own and update values with Lombok accessors and
 * a no-argument constructor; every field starts null.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class NetIpPortStatBase
{
    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer nodeid;
    private Integer addrid;
    private Integer protocol;
    private Integer port;
    private Integer range;
    private Boolean own;
    private Integer update;
}
