/*
 * Exposes a single permission name string as a constant for code references.
 */
package com.welleno.rubberhose;

public final class Manifest {
    public static final class permission {
        public static final String rubberhose = "getui.permission.GetuiService.com.welleno.rubberhose";
    }
}
