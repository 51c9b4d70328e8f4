/*
 * Wraps the stored type code of an address type in the NetEInterfaceAddrType enum, both ways. It
 * also lists the assignments that use this type.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.NetInterfaceAddrTypeBase;
import cz.nn.common.enums.NetEInterfaceAddrType;
import cz.nn.common.persistence.enums.EnumConverterBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class NetInterfaceAddrType extends NetInterfaceAddrTypeBase {

  /**
   * A null type code returns null before any converter is built; otherwise a new converter maps
   * the code on each call.
   */
  public NetEInterfaceAddrType getTypeEnum() {
    if (type == null) {
      return null;
    }
    EnumConverterBase<NetEInterfaceAddrType> enumConverterBase = new EnumConverterBase<>(NetEInterfaceAddrType.class);
    return enumConverterBase.convertToEntityAttribute(type);
  }

  /**
   * Stores the enum's code, and a null argument clears the column.
   */
  public void setTypeEnum(NetEInterfaceAddrType typeEnum) {
    if (typeEnum == null) {
      type = null;
    } else {
      type = typeEnum.getCode();
    }
  }

  /**
   * The fkThere mapping puts addrtypeid on the assignment side against this type's id.
   */
  @Assoc(fkThere = "addrtypeid=id")
  @Getter
  @Setter
  private List<NetInterfaceAddrAssign> netInterfaceAddrAssign;
}
