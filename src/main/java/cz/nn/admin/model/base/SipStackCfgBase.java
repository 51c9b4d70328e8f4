/*
 * Holds the configurable settings of a SIP stack through Lombok-generated getters, setters and
 * toString. They cover UDP, TCP and TLS listeners with their ports, enable flags and public
 * address modes, registrar expiry limits, TLS certificate and policy references, timeouts,
 * keepalive, DSCP marking and IP filter parameters. The fields are protected, so subclasses can
 * use them directly.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotNull;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class SipStackCfgBase {
    /**
     * Port is marked as the identifier with the PASSED id type, unlike the IDENTITY-keyed X509
     * classes, so each record is identified by its port value.
     */
    @Id(type = IdType.PASSED)
    protected Integer port;

    protected Boolean authrequired;

    protected String localdomainname;

    protected Integer realmid;

    protected Boolean registrarEnable;

    protected Integer registrarMaxexpiry;

    protected Integer registrarMinexpiry;

    protected Integer tcpPort;

    protected Integer tlsPort;

    protected Integer type;

    protected Integer udpPort;

    protected Boolean udpEnable;

    protected Boolean tcpEnable;

    protected Boolean tlsEnable;

    protected Integer sdpSrtpmode;

    protected Integer tlsCertid;

    protected Integer tlsPeerverify;

    protected Integer activeTout;

    protected Integer tlsMinprotocol;

    protected Boolean fakealertingEnable;

    protected Integer fakealertingTout;

    protected Boolean sdpGiveoffer;

    protected Integer secureMode;

    protected Integer tcpPublicaddrmode;

    protected Integer tlsPolicyid;

    protected Integer tlsPublicaddrmode;

    protected Integer udpPublicaddrmode;

    protected Boolean forcedisplayname;

    protected Integer alertingTout;

    protected Integer keepaliveMode;

    protected Integer keepaliveTout;

    /**
     * Bean Validation rejects null and any value outside 0 to 63, the six-bit DSCP range; for
     * example, 64 or -1 fails validation.
     */
    @NotNull
    @Min(0)
    @Max(63)
    protected Integer dscp;

    /**
     * This is a primitive boolean, unlike the other flags, so it defaults to false and can never
     * be null.
     */
    protected boolean ipfilterenable;

    protected Integer ipfilterthreshold;

    protected Integer ipfilterporttout;

    protected Integer ipfiltersecctxtout;

    protected Integer ipfilterrelaxtout;

    protected Integer ipfilterstarttout;

}
