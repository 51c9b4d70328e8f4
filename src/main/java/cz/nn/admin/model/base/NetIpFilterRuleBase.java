/*
 * Holds a filter rule's chain ids, sequence, policy, expiry time, protocol, source and destination
 * address and port, and flags, via Lombok accessors.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetIpFilterRuleBase
{
    @Id(type = IdType.IDENTITY)
    protected Integer id;
    protected Integer chainid;
    protected Integer nextchainid;
    protected Boolean enable;
    protected Integer sequence;
    protected Integer policy;
    /**
     * LocalDateTime carries no time zone, so writers and readers must agree on which clock it
     * follows.
     */
    protected LocalDateTime expirytime;
    protected Integer protocol;
    protected String srcipaddr;
    protected Integer srcport;
    protected Integer srcipprefixlength;
    protected String dstipaddr;
    protected Integer dstport;
    protected Boolean temporary;
    protected Boolean auto;
}
