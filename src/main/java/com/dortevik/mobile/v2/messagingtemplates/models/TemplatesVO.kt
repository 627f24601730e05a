/*
 * Value holder for a template's id, name and body, compared by content.
 */
package com.dortevik.mobile.v2.messagingtemplates.models

data class TemplatesVO(val id: String, val name: String, val body: String)
