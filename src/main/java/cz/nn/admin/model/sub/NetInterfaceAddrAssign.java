/*
 * Links one address assignment to its address row and to its address type. Both links are
 * Lombok-accessed fields declared for the nnmapper layer. The toString output includes the
 * inherited base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrAssignBase;
import cz.nn.nnmapper.Assoc;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class NetInterfaceAddrAssign extends NetInterfaceAddrAssignBase {

  /**
   * Keyed on addrid and nodeid here against the address's id and nodeid.
   */
  @Getter
  @Setter
  @Assoc(fkHere = "addrid,nodeid=id,nodeid")
  private NetInterfaceAddr netInterfaceAddr;

  @Getter
  @Setter
  @Assoc(fkHere = "addrtypeid=id")
  NetInterfaceAddrType netInterfaceAddrType;
}
