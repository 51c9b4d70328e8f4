/*
 * Enumerates error codes for network-interface exceptions; each constant stores a message string
 * that getMessage returns through the ExceptionCodes interface.
 */
package cz.nn.admin.exceptions;

import cz.nn.common.spring.web.error.ExceptionCodes;

/**
 * Enum of {@link NetInterfaceException} codes
 *
 */
public enum NetInterfaceExceptionCodes implements ExceptionCodes {
  /**
   * The message is a comma-separated list of field names rather than readable prose.
   */
  NT_INTERFACE_CONFLICT("nodeid,addrtypeid,addrid");

  private final String message;

  NetInterfaceExceptionCodes(final String message) {
    this.message = message;
  }

  @Override
  public String getMessage() {
    return this.message;
  }
}
