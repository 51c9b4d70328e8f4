/*
 * Declares access to IP filter chains: saving a chain, listing chains by application type, and two
 * calls that set up a chain for an application type, protocol and port, one of which takes a
 * lifetime.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetIpFilterChain;
import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpProtocol;

import java.util.List;

public interface NetIpFilterChainDao {

    void updateChain(NetIpFilterChain ipFilterChain);

    List<NetIpFilterChain> getChainsByType(NetEIpFilterAppType appType);

    void setChainLifeTime(NetEIpFilterAppType appType, Integer lifeTime, NetEIpProtocol protocol, Integer port, boolean auto);

    void setGlobal(NetEIpFilterAppType appType, NetEIpProtocol protocol, Integer port, boolean auto);
}
