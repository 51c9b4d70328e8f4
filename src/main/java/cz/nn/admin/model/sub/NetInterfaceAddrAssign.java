package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrAssignBase;
import cz.nn.nnmapper.Assoc;

import lombok.Generated;
import lombok.Getter;
import lombok.Setter;

public class NetInterfaceAddrAssign extends NetInterfaceAddrAssignBase {

  @Getter
  @Setter
  @Assoc(fkHere = "addrid,nodeid=id,nodeid")
  private NetInterfaceAddr netInterfaceAddr;

  @Getter
  @Setter
  @Assoc(fkHere = "addrtypeid=id")
  NetInterfaceAddrType netInterfaceAddrType;

  @Override
  @Generated
  public String toString() {
    return "NetInterfaceAddrAssign(super="
            + super.toString()
            + ", netInterfaceAddr="
            + this.getNetInterfaceAddr()
            + ", netInterfaceAddrType="
            + this.getNetInterfaceAddrType()
            + ")";
  }
}
