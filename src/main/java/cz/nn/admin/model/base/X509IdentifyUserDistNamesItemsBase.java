/*
 * Item row that ties a typed value string to a parent name through nameid and is keyed by an
 * identity-generated id, with Lombok supplying the accessors.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class X509IdentifyUserDistNamesItemsBase {
    @Id(type = IdType.IDENTITY)             // generate PK column using IDENTITY strategy
    private Integer id;

    private Integer nameid;

    private Integer type;

    private String value;
}
