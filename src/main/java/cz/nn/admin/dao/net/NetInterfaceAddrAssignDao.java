/*
 * Data-access contract for links between a node's interface address and an address type. It offers
 * lookups by node, by type or by both, plus create, remove and save.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrAssign;

import java.util.List;
import java.util.Optional;

public interface NetInterfaceAddrAssignDao {
	void assign(Integer addrTypeId, Integer interfaceId, Integer nodeId);
	void unassign(Integer addrTypeId, Integer interfaceId, Integer nodeId);
	Optional<NetInterfaceAddrAssign> getAssignedInterface(Integer addrTypeId, Integer nodeId);
	List<NetInterfaceAddrAssign> getAssignedInterfaces(Integer nodeId);
	List<NetInterfaceAddrAssign> getByAddrTypeId(int addrtypeid);
	NetInterfaceAddrAssign save(NetInterfaceAddrAssign netInterfaceAddrAssign);
	void delete(int id, int nodeId);
}
