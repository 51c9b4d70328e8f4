/*
 * Holds web proxy settings: TCP and TLS ports with their enable flags, a client limit, a TLS
 * certificate id and a minimum TLS protocol, all nullable, via Lombok.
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
public class NetWebProxyBase
{
    @Id(type = IdType.IDENTITY)
    private Integer id;
    private Integer tlsport;
    private Integer maxclients;
    private Integer tcpport;
    private Integer tlscertid;
    private Integer tlsminprotocol;
    private Boolean tcpenable;
    private Boolean tlsenable;
}
