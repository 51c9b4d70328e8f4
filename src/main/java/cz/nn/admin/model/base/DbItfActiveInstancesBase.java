/*
 * Holds a single Integer id under the mapper's Id annotation, with Lombok getters, setters and
 * toString.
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
public class DbItfActiveInstancesBase
{
    @Id(type = IdType.PASSED)
    protected Integer id;
}
