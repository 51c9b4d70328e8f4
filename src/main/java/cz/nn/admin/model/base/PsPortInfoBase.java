/*
 * Holds nodeid, id, virtaddr and stateattr as nullable Integers with Lombok getters, setters and
 * toString; two of them carry Id annotations.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class PsPortInfoBase
{
    @Id(type = IdType.PASSED)
    protected Integer nodeid;
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer virtaddr;
    protected Integer stateattr;
}
