/*
 * Exposes the stored stateattr value as a PsPortStateAttr. The value goes through a dedicated
 * converter that is built on each call.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.PsPortInfoBase;
import cz.nn.common.enums.PsPortStateAttr;
import cz.nn.common.enums.converter.PsPortStateAttrConverter;

public class PsPortInfo extends PsPortInfoBase {

  public PsPortStateAttr getStateattrEnum() {
    return new PsPortStateAttrConverter().convertToEntityAttribute(stateattr);
  }

}
