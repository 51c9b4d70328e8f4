/*
 * Adds to the interface binding row a link to its address type. The link is resolved through
 * addrtypeid and exposed with a plain getter and setter.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceBindBase;
import cz.nn.nnmapper.Assoc;

public class NetInterfaceBind extends NetInterfaceBindBase {

  @Assoc(fkHere = "addrtypeid=id")
  private NetInterfaceAddrType netInterfaceAddrType;

  public NetInterfaceAddrType getNetInterfaceAddrType() {
    return netInterfaceAddrType;
  }

  public void setNetInterfaceAddrType(NetInterfaceAddrType netInterfaceAddrType) {
    this.netInterfaceAddrType = netInterfaceAddrType;
  }
}
