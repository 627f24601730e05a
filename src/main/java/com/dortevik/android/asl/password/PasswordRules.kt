/*
 * Length bounds shared by every rule type; it is sealed, so when over it is exhaustive.
 */
package com.dortevik.android.asl.password

sealed interface PasswordRules {
    val minLength: Int
    val maxLength: Int
}
