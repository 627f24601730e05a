/*
 * Result of a media deletion, adding nothing to BaseWebResult.
 */
package com.dortevik.android.asl.multimedia.web.results

class DeleteResult : BaseWebResult()
