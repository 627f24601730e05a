/*
 * Three-way result for one password rule: met, failed, or not yet judged.
 */
package com.dortevik.mobile.ui.login.updatepassword.viewmodel

enum class CheckState { CORRECT, ERROR, NEUTRAL }
