/*
 * Record holding an identity-generated id and a keyid number, with Lombok-generated accessors and
 * toString.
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
public class X509MasterPublicKeyBase {
    @Id(type = IdType.IDENTITY)             // generate PK column using IDENTITY strategy
    private Integer id;

    private Integer keyid;
}
