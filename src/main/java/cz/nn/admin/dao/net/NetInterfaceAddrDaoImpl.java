/*
 * Read-only queries over interface addresses built from four Relation mappings that differ in
 * which tables they join. Each query passes raw SQL join and filter text whose aliases (nia, ni, d
 * or dii, niaa, niat) must match those declared on the mapping it uses. Most list queries drop
 * IPv6 addresses by excluding any ipaddr containing a colon, while keeping rows with no address.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.DbItfInstances;
import cz.nn.admin.model.sub.NetInterface;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NetInterfaceAddrDaoImpl implements NetInterfaceAddrDao {
	@Autowired
	private DSConf dsConf;

	/**
	 * No joins; used for single-table lookups by id and by IP.
	 */
	private Relation<NetInterfaceAddr> relationPure = new Relation<>(NetInterfaceAddr.class);

	private Relation<NetInterfaceAddr> relation = new Relation<>(NetInterfaceAddr.class)
		.withAlias("nia")
		.withJoins(
			new ToOnePrim(NetInterface.class, "netInterface").withAlias("ni"),
			new ToOnePrim(DbItfInstances.class, "dbItfInstance").withAlias("d")
		);

	/**
	 * Adds the assignment rows as a to-many join under alias niaa.
	 */
	private Relation<NetInterfaceAddr> relationWithAssign = new Relation<>(NetInterfaceAddr.class)
		.withAlias("nia")
		.withJoins(
			new ToOnePrim(NetInterface.class, "netInterface").withAlias("ni"),
			new ToOnePrim(DbItfInstances.class, "dbItfInstance").withAlias("d"),
			new ToMany(NetInterfaceAddrAssign.class).withAlias("niaa")
		);

	/**
	 * Uses alias dii instead of d and nests the address type under each assignment, so SQL written
	 * for relation does not fit this mapping.
	 */
	private Relation<NetInterfaceAddr> relationFull = new Relation<>(NetInterfaceAddr.class)
		.withAlias("nia")
		.withJoins(
			new ToOnePrim(NetInterface.class, "netInterface").withAlias("ni"),
			new ToOnePrim(DbItfInstances.class, "dbItfInstance").withAlias("dii"),
			new ToMany(NetInterfaceAddrAssign.class, "netInterfaceAddrAssign")
				.withAlias("niaa")
				.withJoins(new ToOnePrim(NetInterfaceAddrType.class, "netInterfaceAddrType")
					.withAlias("niat")
				)
		);

	/**
	 * Applies no address filter, so IPv6 addresses come back alongside IPv4 ones.
	 */
	public List<NetInterfaceAddr> getNetInterfacesWithIPv6(){
		return relation.selectMany(dsConf, "join net_interface ni on nia.nodeid=ni.nodeid and nia.itfid=ni.id "
			+ "join db_itf_instances d on nia.nodeid=d.id");
	}

	public List<NetInterfaceAddr> getNetInterfaces(){
		return relation.selectMany(dsConf, "join net_interface ni on nia.nodeid=ni.nodeid and nia.itfid=ni.id "
			+ "join db_itf_instances d on nia.nodeid=d.id "
			+ "and (nia.ipaddr not like '%:%' or nia.ipaddr is null)");
	}

	/**
	 * Same filter as the no-argument form, limited to one node.
	 */
	public List<NetInterfaceAddr> getNetInterfaces(int nodeId){
		return relation.selectMany(dsConf, "join net_interface ni on nia.nodeid=ni.nodeid and nia.itfid=ni.id "
										+ "join db_itf_instances d on nia.nodeid=d.id "
										+ "where nia.nodeid=:nodeId and (nia.ipaddr not like '%:%' or nia.ipaddr is null)",
										Map.of("nodeId",nodeId));
	}

	/**
	 * The inner join with the assignment table means only an address linked to the given type on
	 * that node qualifies.
	 */
	public NetInterfaceAddr getNetInterfaceAssigned(int nodeId, Integer addrTypeId) {
		return relation.selectOne(dsConf, "join net_interface ni on nia.nodeid=ni.nodeid and nia.itfid=ni.id "
										+ "join db_itf_instances d on nia.nodeid=d.id "
										+ "join net_interface_addr_assign niaa on niaa.nodeid=nia.nodeid and niaa.addrid=nia.id "
										+ "where nia.nodeid=:nodeId "
										+ "and niaa.addrtypeid=:addrtypeid "
										+ "and (nia.ipaddr not like '%:%' or nia.ipaddr is null)",
										Map.of("nodeId", nodeId,
												"addrtypeid", addrTypeId));
	}

	@Override
	public List<NetInterfaceAddr> getNetInterfacesAssigned(Integer addrTypeId) {
		// Returns addresses from any node that carry an assignment of the type; the niaa join both
		// filters the rows and fills the to-many list.
		return relationWithAssign.selectMany(dsConf, "join net_interface_addr_assign niaa on niaa.nodeid=nia.nodeid and niaa.addrid=nia.id "
										+ "join net_interface ni on nia.nodeid=ni.nodeid and nia.itfid=ni.id "
										+ "join db_itf_instances d on nia.nodeid=d.id "
										+ "where niaa.addrtypeid=:addrtypeid "
										+ " and (nia.ipaddr not like '%:%' or nia.ipaddr is null)",
										Map.of("addrtypeid", addrTypeId));
	}
	@Override
	public NetInterfaceAddr getNetInterfaceAddr(Integer interfaceAddrId) {
		return relationPure.loadOneById(dsConf, interfaceAddrId);
	}
	@Override
	public NetInterfaceAddr getNetInterfaceAddrByIp(String ipAddr) {
		// Takes the first address with that IP; an empty result makes get(0) throw
		// IndexOutOfBoundsException.
		return relationPure.loadManyByFields(dsConf, Map.of("ipaddr",ipAddr)).get(0);
	}
	@Override
	public List<NetInterfaceAddr> getNetInterfaceAddrFull() {
		// Left joins keep addresses that lack an interface, instance, assignment or type. The
		// where clause keeps IPv4 only and drops addresses starting with 127. Because NOT of a
		// null LIKE is null, rows with a null ipaddr are dropped too.
		String joinSql = "left join net_interface ni on ni.id = nia.itfid "
			+ "left join db_itf_instances dii on nia.nodeid = dii.id "
			+ "left join net_interface_addr_assign niaa on nia.id = niaa.addrid and nia.nodeid = niaa.nodeid "
			+ "left join net_interface_addr_type niat on niat.id = niaa.addrtypeid where nia.ipversion=4 and not nia.ipaddr like any(array['127%'])";
		return relationFull.selectMany(dsConf, joinSql);
	}
}
