/*
 * String constants for tenant names, held in a companion object so Kotlin and Java callers read
 * them as static fields.
 */
package com.dortevik.android.asl.dialplans

public class TenantConsts {
    public companion object {
        public const val OOMA: String = "ooma"
        public const val WE_WORK: String = "wework"
        public const val REGUS: String = "regus"
        public const val ENTERPRISE_US: String = "enterpriseus"
        public const val ENTERPRISE_OVERSEAS: String = "entrpriseoverseas"
        public const val UNKNOWN: String = "unknown"
    }
}
