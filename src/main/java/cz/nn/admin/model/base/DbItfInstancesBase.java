/*
 * Holds an id, uuid and name with Lombok getters, setters and toString; each field starts null.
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
public class DbItfInstancesBase
{
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected String uuid;
    protected String name;
}
