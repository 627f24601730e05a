/*
 * Read-only pair of a Mattermost user id and team id.
 */
package com.dortevik.android.asl.chat.models.web

class MattermostCurrentUserCredentials(val userId : String, val teamId : String)
