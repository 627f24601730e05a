/*
 * Open subclass of the sealed Error, so code in other packages can extend it.
 */
package com.dortevik.android.asl.errorhandling.domain

open class CustomError : Error()
