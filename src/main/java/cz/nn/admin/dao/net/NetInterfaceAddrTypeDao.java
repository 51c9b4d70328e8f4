/*
 * Lookup and maintenance contract for address types, found by id, name or enum value, with a
 * separate getter for the implicit type.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.enums.NetEInterfaceAddrType;

import java.util.List;

public interface NetInterfaceAddrTypeDao {
	NetInterfaceAddrType getNetInterfaceAddrType(Integer id);
	NetInterfaceAddrType getNetInterfaceAddrType(String name);
	NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type);
	List<NetInterfaceAddrType> loadAll();
	
	// konfiguracni (CRUD) dotazovani
	void saveNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType);
	void deleteNetInterfaceAddrType(Integer id);
	void invalidateCache();
	// konec konfiguračního dotazování

	NetInterfaceAddrType getNetInterfaceAddrTypeImplicit();


	/**
	 * Explicit insert and update, declared alongside the save method above.
	 */
	void insertNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType);
	void updateNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType);
}
