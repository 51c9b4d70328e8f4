/*
 * Declares a lookup of the newest attack log entry for a source IP.
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.model.sub.SipStackAttackLog;

import java.util.Optional;

public interface SipStackAttackLogDao {

    Optional<SipStackAttackLog> getLatest(String srcIp);

}
