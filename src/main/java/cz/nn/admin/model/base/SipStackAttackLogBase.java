/*
 * Holds an id, a sourceip and a sipportid with start and stop LocalDateTime values, via Lombok
 * getters and setters.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class SipStackAttackLogBase
{
    @Id(type = IdType.PASSED)
    protected Integer id;
    protected Integer sipportid;
    protected String sourceip;
    protected LocalDateTime start;
    protected LocalDateTime stop;
}
