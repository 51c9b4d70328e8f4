/*
 * Result record with an identity-generated id, a numeric result code, store and result parameter
 * strings, and a validto expiry held as a java.sql.Timestamp so it maps to a SQL timestamp value.
 */
package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import java.sql.Timestamp;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString(callSuper = true)
public class X509StoreReqResultBase {
    @Id(type = IdType.IDENTITY)             // generate PK column using IDENTITY strategy
    private Integer id;

    private Integer result;

    private String storepars;

    private String resultpars;

    private Timestamp validto;

}
