/*
 * Holds the string constant for the online-services certificate purpose.
 */
package cz.nn.admin.constants;

public final class X509SystemCertPurpose {
    public static final String ONLINE_SERVICES = "ONLINE_SERVICES";

    private X509SystemCertPurpose() {
    }
}
