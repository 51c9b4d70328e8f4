/*
 * Jackson binds this object to and from the JSON describing one IP filter rule. A request lists
 * several service types in appTypes, while a response reports the single appType of a stored rule.
 * Fields marked read-only or write-only in the Schema annotations affect only the OpenAPI
 * description, not Jackson binding. @FieldNameConstants generates string constants with the field
 * names, for code that refers to these properties by name. Null appTypes and expireAllowed are
 * left out of the output JSON; null values of the other fields are written out.
 */
package cz.nn.admin.json.ipfilters;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;

import cz.nn.common.enums.NetEIpFilterAppType;
import cz.nn.common.enums.NetEIpFilterPolicy;
import cz.nn.common.enums.NetEIpProtocol;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.FieldNameConstants;

/**
 * Object that represents pattern for incoming/outgoing JSON that holds information about NET IP FILTER
 *
 */
@Getter
@Setter
@FieldNameConstants
public class NetIpFilterJson {
  /**
   * Set of service types, so repeated service types in a request collapse into one entry; it is
   * omitted from the output when null.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @Schema(description = "The Service types", requiredMode = Schema.RequiredMode.REQUIRED)
  private Set<NetEIpFilterAppType> appTypes;
  /**
   * Single service type of a stored rule, used on output where the request side uses appTypes.
   */
  @Schema(description = "The Service type", accessMode = Schema.AccessMode.READ_ONLY)
  private NetEIpFilterAppType appType;
  @Schema(description = "ID of rule", accessMode = Schema.AccessMode.READ_ONLY)
  private Integer ruleId;
  @Schema(description = "The filter policy", requiredMode = Schema.RequiredMode.REQUIRED)
  private NetEIpFilterPolicy rulePolicy;
  @Schema(description = "IP address of client connected to AAM", requiredMode = Schema.RequiredMode.REQUIRED)
  private String srcIpAddr;
  /**
   * Boxed Integer, so an omitted port stays null, unlike a primitive that would default to 0.
   */
  @Schema(description = "Port of client connected to AAM")
  private Integer srcPort;
  @Schema(description = "IP address of network interface used by AAM")
  private String dstIpAddr;
  @Schema(description = "Port AAM listens on")
  private Integer dstPort;
  @Schema(description = "Protocol used", examples = "TCP, UDP")
  private NetEIpProtocol protocol;
  /**
   * Boxed Boolean marked as required, yet left null if the client omits it; Jackson itself does
   * not enforce the required flag.
   */
  @Schema(description = "If TRUE, rule will be removed after expiration time.", requiredMode = Schema.RequiredMode.REQUIRED, accessMode = Schema.AccessMode.WRITE_ONLY)
  @JsonInclude(JsonInclude.Include.NON_NULL)
  private Boolean expireAllowed;
  /**
   * Serialized as a local date-time string with second precision and no offset or zone, for
   * example 2-digit hour, minute and second after the T separator.
   */
  @Schema(accessMode = Schema.AccessMode.READ_ONLY)
  @JsonDeserialize(using = LocalDateTimeDeserializer.class)
  @JsonSerialize(using = LocalDateTimeSerializer.class)
  @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "yyyy-MM-dd'T'HH:mm:ss")
  private LocalDateTime expiryTime;
}
