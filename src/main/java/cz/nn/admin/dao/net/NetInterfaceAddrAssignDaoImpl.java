/*
 * Stores assignments of interface addresses to address types per node through a Relation, matching
 * rows by the nodeid, addrid and addrtypeid columns. New ids come from the
 * net_interface_addr_assign_id_seq sequence, used both by assign and by save when no id is set.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.exceptions.NetInterfaceExceptionCodes;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrAssignDaoImpl implements NetInterfaceAddrAssignDao {
	private final DSConf dsConf;
	private final Relation<NetInterfaceAddrAssign> relation = new Relation<>(NetInterfaceAddrAssign.class);

	public NetInterfaceAddrAssignDaoImpl(DSConf dsConf) {
		this.dsConf = dsConf;
	}

	@Override
	public void assign(Integer addrTypeId, Integer interfaceId, Integer nodeId) {
		// The exact triple is checked first, and interfaceId is matched against the addrid column.
		// Any existing row makes assign fail with a 409 conflict, so a given address and type pair
		// is linked at most once per node.
		List<NetInterfaceAddrAssign> existingNetInterfaceAddrAssigns = relation.loadManyByFields(dsConf, Map.of("nodeid", nodeId, "addrid", interfaceId, "addrtypeid", addrTypeId ));

		if (!existingNetInterfaceAddrAssigns.isEmpty()){
			throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(NetInterfaceExceptionCodes.NT_INTERFACE_CONFLICT, HttpStatus.CONFLICT.value()));
		}
		// A sequence value is drawn only after the check passes, then narrowed to int for the id
		// field.
		long id = RsCommand.selectNextSequence(dsConf, "net_interface_addr_assign_id_seq");

		NetInterfaceAddrAssign netInterfaceAddrAssign = new NetInterfaceAddrAssign();
		netInterfaceAddrAssign.setAddrtypeid(addrTypeId);
		netInterfaceAddrAssign.setAddrid(interfaceId);
		netInterfaceAddrAssign.setNodeid(nodeId);
		netInterfaceAddrAssign.setId((int) id);

		relation.save(dsConf, netInterfaceAddrAssign);
	}

	@Override
	public void unassign(Integer addrTypeId, Integer interfaceId, Integer nodeId) {
		// Removes rows matching all three columns, the same key that assign checks.
		relation.deleteManyByFields(dsConf, Map.of("nodeid", nodeId, "addrtypeid", addrTypeId, "addrid", interfaceId));
	}

	@Override
	public Optional<NetInterfaceAddrAssign> getAssignedInterface(Integer addrTypeId, Integer nodeId) {
		var assigns = relation.loadManyByFields(dsConf, Map.of("addrtypeid", addrTypeId, "nodeid", nodeId));
		// Node and type alone select the row here; NeedOneUtil.getOneOpt turns the result list
		// into an Optional.
		return NeedOneUtil.getOneOpt(assigns, NetInterfaceAddrAssign.class);
	}

	@Override
	public List<NetInterfaceAddrAssign> getAssignedInterfaces(Integer nodeId) {
		return relation.loadManyByFields(dsConf, Map.of("nodeid", nodeId));
	}

	@Override
	public List<NetInterfaceAddrAssign> getByAddrTypeId(int addrtypeid) {
		return relation.loadManyByFields(dsConf, Map.of("addrtypeid", addrtypeid));
	}

	@Override
	public NetInterfaceAddrAssign save(NetInterfaceAddrAssign netInterfaceAddrAssign) {

		// Draws an id only when it is null, so an object that already has an id keeps it.
		generateIdIfEmpty(netInterfaceAddrAssign);
		relation.save(dsConf, netInterfaceAddrAssign);
		return netInterfaceAddrAssign;
	}

	@Override
	public void delete(int id, int nodeId) {
		// Both id and nodeid must match for a row to be removed.
		relation.deleteOneByIdFields(dsConf, Map.of("id", id, "nodeid", nodeId));
	}

	/**
	 * Same sequence as assign, so ids from both paths come from one series.
	 */
	private void generateIdIfEmpty(NetInterfaceAddrAssign niaa) {
		if (niaa.getId() == null) {
			long id = RsCommand.selectNextSequence(dsConf, "net_interface_addr_assign_id_seq");
			niaa.setId((int) id);
		}
	}

}
