/*
 * Declares storage for SIP stack configurations: saving, loading and deleting by id or port,
 * lookups by type, realm, UDP or TCP port, the ports in use, and counting configurations tied to
 * certificates.
 */
package cz.nn.admin.dao.sip;

import cz.nn.admin.json.sip.SipPortsJson;
import cz.nn.admin.model.sub.SipStackCfg;
import cz.nn.common.enums.SipStackECfgType;

import java.util.List;

public interface SipStackCfgDao {

    void save(SipStackCfg sipStackCfg);

    SipStackCfg load(int id);

    void delete(int id);

    void deleteByPort(int virtaddr);

    List<SipStackCfg> loadMany(SipStackECfgType sipType);

    List<SipStackCfg> loadByPort(Integer virtaddr);

    List<SipStackCfg> getByUdpPort(int udpPort);

    List<SipStackCfg> getByTcpPort(int tcpPort);

    List<SipStackCfg> getAll();

    SipPortsJson getUsedPorts();

    Long countPortsWithCerts(List<Integer> certIds);

    List<SipStackCfg> loadByRealmId(int realmId);

}
