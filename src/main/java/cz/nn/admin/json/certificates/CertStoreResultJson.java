/*
 * Holds the certificate id returned after a certificate request is stored. Jackson reads it from
 * the "CertId" key and ignores any other keys in the response.
 */
package cz.nn.admin.json.certificates;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Id of Certificate stored by sending certificate request
 *
 */
@Getter
@Setter
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertStoreResultJson {
  /**
   * Optional, so a response without "CertId" leaves this null instead of failing deserialization.
   */
  @JsonProperty(required = false, value = "CertId")
  private Integer CertId;
}
