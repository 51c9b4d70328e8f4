/*
 * Carries global on/off switches for IP filtering of web and SIP traffic, bound by Jackson to
 * JSON.
 */
package cz.nn.admin.json.ipfilters;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NetIpFilterGlobalJson {
  /**
   * Primitive boolean, so an absent JSON value becomes false, meaning disabled.
   */
  @Schema(description = "false when WEB's filtering functionality is disabled")
  private boolean web;
  @Schema(description = "false when SIP's filtering functionality is disabled")
  private boolean sip;
}
