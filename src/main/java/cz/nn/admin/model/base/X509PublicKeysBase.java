package cz.nn.admin.model.base;

import cz.nn.nnmapper.Id;
import cz.nn.nnmapper.IdType;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A named public key; data holds its X.509 SubjectPublicKeyInfo encoding.
 */
@Getter
@Setter
@ToString(callSuper = true)
public class X509PublicKeysBase {
    /**
     * Stays null on a new instance until the insert returns the value the database assigned.
     */
    @Id(type = IdType.IDENTITY)             // generate PK column using IDENTITY strategy
    private Integer id;

    private String name;

    private byte[] data;
}
