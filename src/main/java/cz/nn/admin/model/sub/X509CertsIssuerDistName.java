/*
 * Adds only a toString that includes the inherited base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.X509CertsIssuerDistNameBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509CertsIssuerDistName extends X509CertsIssuerDistNameBase {
}
