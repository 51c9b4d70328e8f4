/*
 * Reads and writes network interface address types with the nnmapper Relation API. Reads go
 * through relation, which joins each type's assignments, their addresses and those addresses'
 * interfaces; save, insert and delete go through relationStore, which covers only the type and its
 * assignments. Name lookups are cached in netInterfaceAddrTypeMap until invalidateCache swaps in
 * an empty map, while every other lookup queries the database each time. Insert fills in missing
 * assignment ids from a database sequence before saving.
 */
package cz.nn.admin.dao.net;

import cz.nn.admin.exceptions.ServerExceptionCodes;
import cz.nn.admin.model.sub.NetInterface;
import cz.nn.admin.model.sub.NetInterfaceAddr;
import cz.nn.admin.model.sub.NetInterfaceAddrAssign;
import cz.nn.admin.model.sub.NetInterfaceAddrType;
import cz.nn.common.basic.data.NeedOneUtil;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.spring.web.error.AxisErrorException;
import cz.nn.common.spring.web.error.ExceptionCodesUtils;
import cz.nn.nnmapper.DSConf;
import cz.nn.nnmapper.Relation;
import cz.nn.nnmapper.RsCommand;
import cz.nn.nnmapper.ToMany;
import cz.nn.nnmapper.ToOnePrim;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
@SuppressWarnings("java:S2692")
public class NetInterfaceAddrTypeDaoImpl implements NetInterfaceAddrTypeDao {

    private final DSConf dsConf;

    /**
     * Cache of name lookups. Only getNetInterfaceAddrType(String) adds entries, and
     * invalidateCache drops them all at once by assigning a new map, which is why the field is not
     * final.
     */
    private Map<String, NetInterfaceAddrType> netInterfaceAddrTypeMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Read relation: loads each type with its assignments, and each assignment's address and that
     * address's interface. The aliases must match the ones used in joinString.
     */
    private final Relation<NetInterfaceAddrType> relation = new Relation<>(NetInterfaceAddrType.class)
            .withAlias("niat")
            .withJoins(new ToMany<>(NetInterfaceAddrAssign.class).withAlias("niaa")
                    .withJoins(new ToOnePrim<>(NetInterfaceAddr.class).withAlias("nia")
                            .withJoins(new ToOnePrim<>(NetInterface.class).withAlias("ni"))
                    )
            );

    /**
     * Write relation covering the type and its assignments only, with the assignment join flagged
     * withDeleteOrphan. Addresses and interfaces are not part of it.
     */
    private final Relation<NetInterfaceAddrType> relationStore = new Relation<>(NetInterfaceAddrType.class)
            .withAlias("niat")
            .withJoins(new ToMany<>(NetInterfaceAddrAssign.class).withAlias("niaa")
                    .withDeleteOrphan());

    /**
     * Addresses and interfaces are matched on both id and nodeid, so an assignment only picks up
     * an address on its own node. All joins are left joins, so a type with no assignments is still
     * returned.
     */
    private final String joinString = " left join net_interface_addr_assign niaa on niaa.addrtypeid = niat.id" +
            " left join net_interface_addr nia on nia.id = niaa.addrid and nia.nodeid = niaa.nodeid" +
            " left join net_interface ni on ni.id = nia.itfid and ni.nodeid = nia.nodeid ";

    private final String whereByIdString = " where niat.id = :id ";

    public NetInterfaceAddrTypeDaoImpl(DSConf dsConf) {
        this.dsConf = dsConf;
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(Integer id) {
        // The shared joins come first, then the id filter, with id bound to :id.
        return relation.selectOne(dsConf, joinString + whereByIdString, Map.of("id", id));
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(String name) {
        // A cache hit returns at once without querying, so a row renamed or changed in the
        // database is not seen until invalidateCache is called.
        NetInterfaceAddrType netInterfaceAddrType = netInterfaceAddrTypeMap.get(name);
        if (netInterfaceAddrType == null) {
            List<NetInterfaceAddrType> types = relation.loadManyByFields(dsConf, Map.of("name", name));
            // A name must match exactly one row. Several matches or none both throw an
            // AxisErrorException carrying HTTP status 500 and the name.
            if (types.size() > 1) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(ServerExceptionCodes.MULTIPLE_ADDR_TYPES_SAME_NAME,
                        HttpStatus.INTERNAL_SERVER_ERROR.value(), name));
            }
            if (types.size() == 0) {
                throw new AxisErrorException(ExceptionCodesUtils.prepareAxisErrorResponse(ServerExceptionCodes.ADDR_TYPE_MISSING,
                        HttpStatus.INTERNAL_SERVER_ERROR.value(), name));
            }
            netInterfaceAddrType = types.get(0);
            // Only a single, unambiguous match is cached.
            netInterfaceAddrTypeMap.put(name, netInterfaceAddrType);
        }
        return netInterfaceAddrType;
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrType(NetEInterfaceAddrType type) {
        // Matches on the enum's code. NeedOneUtil.getJustOne decides what happens when zero or
        // several rows match.
        List<NetInterfaceAddrType> types = relation.loadManyByFields(dsConf, Map.of("type", type.getCode()));
        return NeedOneUtil.getJustOne(types, NetInterfaceAddrType.class);
    }

    @Override
    public List<NetInterfaceAddrType> loadAll() {
        // No where clause and no parameters, so every type is returned with its joined
        // assignments, addresses and interfaces.
        return relation.selectMany(dsConf, joinString, new HashMap<>());
    }

    @Override
    public void saveNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType) {
        relationStore.save(dsConf, netInterfaceAddrType);
    }

    @Override
    public void updateNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType) {
        // A fresh relation with no joins, so unlike save and insert this writes only the type's
        // own row and leaves its assignments out.
        new Relation<>(NetInterfaceAddrType.class)
                .withAlias("niat").save(dsConf, netInterfaceAddrType);
    }

    @Override
    public NetInterfaceAddrType getNetInterfaceAddrTypeImplicit() {
        // Exactly one type may carry the implicit flag. If several or none do, an
        // IllegalStateException is thrown.
        List<NetInterfaceAddrType> types = relation.loadManyByFields(dsConf, Map.of("implicit", true));
        if (types.size() > 1) {
            throw new IllegalStateException("DB contains multiple addr types with the implicit flag");
        }
        if (types.size() == 0) {
            throw new IllegalStateException("Missing addr type with the implicit flag");
        }
        return types.get(0);
    }

    @Override
    public void insertNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType) {
        // A type with a null assignment list is saved without touching any ids.
        if (netInterfaceAddrType.getNetInterfaceAddrAssign() != null) {
            // Ids are assigned before saving, so each assignment has an id when relationStore
            // writes it.
            netInterfaceAddrType.getNetInterfaceAddrAssign().forEach(this::generateIdIfEmpty);
        }
        relationStore.save(dsConf, netInterfaceAddrType);
    }

    @Override
    public void deleteNetInterfaceAddrType(Integer id) {
        // Deletes through relationStore, the relation that includes the assignment join.
        relationStore.deleteOneById(dsConf, id);
    }

    @Override
    public void invalidateCache() {
        netInterfaceAddrTypeMap = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Leaves an existing id untouched and draws a new one from net_interface_addr_assign_id_seq
     * only when the id is null.
     */
    private void generateIdIfEmpty(NetInterfaceAddrAssign niaa) {
        if (niaa.getId() == null) {
            long id = RsCommand.selectNextSequence(dsConf, "net_interface_addr_assign_id_seq");
            // The long sequence value is narrowed to int. A value above Integer.MAX_VALUE wraps;
            // for example 2147483648 becomes -2147483648.
            niaa.setId((int) id);
        }
    }
}
