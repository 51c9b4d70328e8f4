/*
 * Holds a filter chain's id, name, type, apptype, policy, lifetime and enable flag, all boxed and
 * nullable, with Lombok accessors.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetIpFilterChainBase
{
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String name;
    protected Integer type;
    protected Integer apptype;
    protected Integer policy;
    protected Integer lifetime;
    protected Boolean enable;
}
