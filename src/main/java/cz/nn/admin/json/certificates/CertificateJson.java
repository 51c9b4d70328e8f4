/*
 * Jackson binds this object to and from the JSON describing a web certificate. The Schema
 * annotations only document each field in the OpenAPI description: read-only fields are meant to
 * appear in responses, and autoRenewal is the one field marked as writable by clients. These
 * access modes do not stop Jackson from binding the fields. The expiry date travels as a plain
 * yyyy-MM-dd string, with no time part.
 */
package cz.nn.admin.json.certificates;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateSerializer;

import cz.nn.admin.controller.certificates.CertificateStatus;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

import lombok.Getter;
import lombok.Setter;

/**
 * Object that represents pattern for incoming/outgoing JSON that holds information about WEB certificate
 *
 */
@Getter
@Setter
public class CertificateJson {
  @Schema(description = "Id of certificate", accessMode = Schema.AccessMode.READ_ONLY)
  private String id;
  @Schema(description = "Name of certificate", accessMode = Schema.AccessMode.READ_ONLY)
  private String name;
  @Schema(description = "Issuer")
  private String issuer;
  /**
   * Serialized using the CertificateStatus enum, so only that enum's values are valid.
   */
  @Schema(description = "Certificate status", implementation = CertificateStatus.class, accessMode = Schema.AccessMode.READ_ONLY)
  private CertificateStatus status;
  /**
   * The explicit LocalDate serializer and deserializer let this field convert without relying on a
   * globally registered time module, and the string format drops any time-of-day part.
   */
  @Schema(description = "Time when certificate will expire", accessMode = Schema.AccessMode.READ_ONLY)
  @JsonDeserialize(using = LocalDateDeserializer.class)
  @JsonSerialize(using = LocalDateSerializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd")
  private LocalDate validTo;
  /**
   * Boxed Boolean, so a missing value stays null and is not read as false.
   */
  @Schema(description = "True when certificate should be automatically renewed", accessMode = Schema.AccessMode.READ_WRITE)
  private Boolean autoRenewal;
}
