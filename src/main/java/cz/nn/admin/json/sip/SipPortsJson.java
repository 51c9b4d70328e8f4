/*
 * Carries lists of used UDP, TCP and TLS port numbers; each list is null until set.
 */
package cz.nn.admin.json.sip;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class SipPortsJson
{
    private List<Integer> usedUdpPorts;
    private List<Integer> usedTcpPorts;
    private List<Integer> usedTlsPorts;
}
