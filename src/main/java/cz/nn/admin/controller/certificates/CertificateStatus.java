/*
 * Two certificate states, ACTIVE and EXPIRED, with no attached data.
 */
package cz.nn.admin.controller.certificates;

public enum CertificateStatus {
    ACTIVE,
    EXPIRED
}
