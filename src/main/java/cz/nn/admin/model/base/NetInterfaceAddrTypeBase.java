/*
 * Holds id, name, implicit flag and type with Lombok accessors; only type is protected, so
 * subclasses reach just that field directly.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetInterfaceAddrTypeBase
{
    @Id(type = IdType.IDENTITY)
    private Integer id;
    private String name;
    private Boolean implicit;
    protected Integer type;
}
