/*
 * Declares an empty class with no fields, constructor arguments or behavior.
 */
package com.dortevik.mobile.ui.base

class ErrorVO
