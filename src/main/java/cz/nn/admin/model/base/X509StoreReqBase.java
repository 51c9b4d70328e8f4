/*
 * Stored request record with an identity-generated id, numeric type and format codes, a parameter
 * string, raw key and data bytes, and an autorenewal flag.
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
public class X509StoreReqBase {
    @Id(type = IdType.IDENTITY)
    private Integer id;

    private Integer type;

    private Integer format;

    private String pars;

    private byte[] key;

    private byte[] data;

    private Boolean autorenewal;
}
