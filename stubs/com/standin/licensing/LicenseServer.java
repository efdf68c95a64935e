/*
 * Stand-in for the licence server: the real one can't be reached from here, so this one
 * refuses every install.
 */
package com.standin.licensing;

public final class LicenseServer {

    private LicenseServer() {
    }

    /** The refusal for the package; never null, since no install is licensed here. */
    public static String check(String packageName) {
        return "No licence for " + packageName;
    }
}
