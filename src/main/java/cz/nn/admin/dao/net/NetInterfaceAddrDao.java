/*
 * Read-only queries for interface addresses: all of them, per node, those assigned to a type, by
 * id or IP, and a fully joined view.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddr;

import java.util.List;

public interface NetInterfaceAddrDao {
	List<NetInterfaceAddr> getNetInterfacesWithIPv6();
	List<NetInterfaceAddr> getNetInterfaces();
	List<NetInterfaceAddr> getNetInterfaces(int nodeId);
	NetInterfaceAddr getNetInterfaceAssigned(int nodeId, Integer addrTypeId);
	List<NetInterfaceAddr> getNetInterfacesAssigned(Integer addrTypeId);
	NetInterfaceAddr getNetInterfaceAddr(Integer interfaceAddrId);
	NetInterfaceAddr getNetInterfaceAddrByIp(String ipAddr);
	List<NetInterfaceAddr> getNetInterfaceAddrFull();
}
