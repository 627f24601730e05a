/*
 * How a rule treats a character class; only FORBIDDEN excludes the class.
 */
package com.dortevik.android.asl.password

enum class RulePolicy {
    REQUIRED,
    OPTIONAL,
    FORBIDDEN
}
