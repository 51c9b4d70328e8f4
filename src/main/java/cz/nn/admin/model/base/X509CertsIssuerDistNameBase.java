/*
 * Maps an issuer distinguished name as an integer id generated with the IDENTITY strategy plus its
 * name string, with Lombok accessors and toString.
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
public class X509CertsIssuerDistNameBase {
    @Id(type = IdType.IDENTITY)             // generate PK column using IDENTITY strategy
    private Integer id;

    private String name;
}
