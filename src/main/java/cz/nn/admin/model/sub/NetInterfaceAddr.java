/*
 * Extends the interface address row with three associations for the nnmapper layer: its owning
 * interface, its instance record and the assignments that point back at it. Each association is
 * keyed on nodeid, so the row's own nodeid field is what links all three together. Callers read
 * and replace the linked objects through plain getters and setters.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

public class NetInterfaceAddr extends NetInterfaceAddrBase {

  /**
   * Declared with fkHere on nodeid and itfid against the interface's nodeid and id.
   */
  @Assoc(fkHere = "nodeid,itfid=nodeid,id")
  public NetInterface netInterface;

  @Assoc(value = "nodeid")
  public DbItfInstances dbItfInstance;

  /**
   * The fkThere mapping puts the key on the assignment side, as nodeid and addrid against this
   * row's nodeid and id.
   */
  @Assoc(fkThere = "nodeid,addrid=nodeid,id")
  private List<NetInterfaceAddrAssign> netInterfaceAddrAssign;

  public NetInterface getNetInterface() {
    return netInterface;
  }

  public void setNetInterface(final NetInterface netInterface) {
    this.netInterface = netInterface;
  }

  public DbItfInstances getDbItfInstance() {
    return dbItfInstance;
  }

  public void setDbItfInstance(DbItfInstances dbItfInstance) {
    this.dbItfInstance = dbItfInstance;
  }

  public List<NetInterfaceAddrAssign> getNetInterfaceAddrAssign() {
    return netInterfaceAddrAssign;
  }

  public void setNetInterfaceAddrAssign(List<NetInterfaceAddrAssign> netInterfaceAddrAssign) {
    this.netInterfaceAddrAssign = netInterfaceAddrAssign;
  }

  /**
   * Both accessors are overridden so that they read and write this class's own nodeid field, which
   * every association here uses as a key.
   */
  protected Integer nodeid;

  @Override
  public Integer getNodeid() {
    return nodeid;
  }

  @Override
  public void setNodeid(final Integer nodeid) {
    this.nodeid = nodeid;
  }
}
