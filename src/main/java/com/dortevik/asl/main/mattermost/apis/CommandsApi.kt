package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMAutocompleteSuggestion
import com.dortevik.asl.main.mattermost.models.MMCommand
import com.dortevik.asl.main.mattermost.models.MMCommandResponse
import com.dortevik.asl.main.mattermost.models.MMInlineObject90
import com.dortevik.asl.main.mattermost.models.MMInlineObject91
import com.dortevik.asl.main.mattermost.models.MMInlineObject92
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20015
import com.dortevik.asl.main.mattermost.models.MMStatusOK

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface CommandsApi {

    /**
     * Create a command
     *
     * @param mmInlineObject90 Command object to be created (required)
     * @return Call&lt;MMCommand&gt;
     */
    @POST("commands")
    fun createCommand(
        @Body mmInlineObject90: MMInlineObject90
    ): Call<MMCommand>

    /**
     * Delete a command
     *
     * @param commandId Command GUID (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @DELETE("commands/{command_id}")
    fun deleteCommand(
        @Path("command_id") commandId: String
    ): Call<MMStatusOK>

    /**
     * Execute a command
     *
     * @param mmInlineObject92 Command object to be executed (required)
     * @return Call&lt;MMCommandResponse&gt;
     */
    @POST("commands/execute")
    fun executeCommand(
        @Body mmInlineObject92: MMInlineObject92
    ): Call<MMCommandResponse>

    /**
     * Get a command
     *
     * @param commandId Command GUID (required)
     * @return Call&lt;MMCommand&gt;
     */
    @GET("commands/{command_id}")
    fun getCommandById(
        @Path("command_id") commandId: String
    ): Call<MMCommand>

    /**
     * List auto-complete commands
     *
     * @param teamId The team GUID to load commands for (required)
     * @return Call&lt;List<MMCommand>&gt;
     */
    @GET("teams/{team_id}/commands/autocomplete")
    fun listAutocompleteCommands(
        @Path("team_id") teamId: String
    ): Call<List<MMCommand>>

    /**
     * Get a list of command auto-complete suggestions
     *
     * @param teamId The team GUID to load commands for (required)
     * @param userInput The partially typed slash command (required)
     * @return Call&lt;List<MMAutocompleteSuggestion>&gt;
     */
    @GET("teams/{team_id}/commands/autocomplete_suggestions")
    fun listCommandAutocompleteSuggestions(
        @Path("team_id") teamId: String,
        @Query("user_input") userInput: String
    ): Call<List<MMAutocompleteSuggestion>>

    /**
     * List commands
     *
     * @param teamId The team GUID to load commands for (optional)
     * @param customOnly Only return custom commands (optional)
     * @return Call&lt;List<MMCommand>&gt;
     */
    @GET("commands")
    fun listCommands(
        @Query("team_id") teamId: String? = null,
        @Query("custom_only") customOnly: Boolean? = null
    ): Call<List<MMCommand>>

    /**
     * Move a command to a different team.
     *
     * @param commandId Command GUID (required)
     * @param mmInlineObject91 The target team (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @PUT("commands/{command_id}/move")
    fun moveCommand(
        @Path("command_id") commandId: String,
        @Body mmInlineObject91: MMInlineObject91
    ): Call<MMStatusOK>

    /**
     * Regenerate a command's token
     *
     * @param commandId Command GUID (required)
     * @return Call&lt;MMInlineResponse20015&gt;
     */
    @PUT("commands/{command_id}/regen_token")
    fun regenCommandToken(
        @Path("command_id") commandId: String
    ): Call<MMInlineResponse20015>

    /**
     * Update a command
     *
     * @param commandId Command GUID (required)
     * @param mmCommand Command object to be updated (required)
     * @return Call&lt;MMCommand&gt;
     */
    @PUT("commands/{command_id}")
    fun updateCommand(
        @Path("command_id") commandId: String,
        @Body mmCommand: MMCommand
    ): Call<MMCommand>
}
