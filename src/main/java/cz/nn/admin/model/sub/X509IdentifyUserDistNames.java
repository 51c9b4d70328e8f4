/*
 * Holds one user distinguished-name set and the item rows that belong to it. The items are found
 * through their nameid key. toString covers the base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.X509IdentifyUserDistNamesBase;
import cz.nn.nnmapper.Assoc;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(callSuper = true)
public class X509IdentifyUserDistNames extends X509IdentifyUserDistNamesBase {

  /**
   * The fkThere mapping means each item row carries nameid referring back to this set.
   */
  @Assoc(fkThere = "nameid")
  @Getter
  @Setter
  private List<X509IdentifyUserDistNamesItems> items;
}
