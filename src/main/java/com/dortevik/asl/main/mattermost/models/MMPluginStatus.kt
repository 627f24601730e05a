/*
 * Gson deserializes one plugin status record into this data class; every field defaults to null,
 * so missing keys leave nulls.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMPluginStatus(
    @SerializedName("plugin_id")
    val pluginId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("version")
    val version: String? = null,
    @SerializedName("cluster_id")
    val clusterId: String? = null,
    @SerializedName("plugin_path")
    val pluginPath: String? = null,
    @SerializedName("state")
    val state: State? = null
) {
    /**
     * Gson matches the JSON state string through each constant's SerializedName; value holds that
     * same string for use in code.
     */
    enum class State(val value: String) {
        /**
         * Gson turns a state string that matches no constant into a null state rather than an
         * exception.
         */
        @SerializedName("NotRunning") notRunning("NotRunning"),
        @SerializedName("Starting") starting("Starting"),
        @SerializedName("Running") running("Running"),
        @SerializedName("FailedToStart") failedToStart("FailedToStart"),
        @SerializedName("FailedToStayRunning") failedToStayRunning("FailedToStayRunning"),
        @SerializedName("Stopping") stopping("Stopping");
    }
}
