package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMInlineObject103
import com.dortevik.asl.main.mattermost.models.MMInlineObject104
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both dialog endpoints send their whole payload as a request body and answer with MMStatusOK.
 * Opening a dialog needs the trigger ID carried inside MMInlineObject103, which comes from a slash
 * command or another user action.
 */
interface IntegrationActionsApi {

    /**
     * Submit the data contained in a dialog form.
     * @param mmInlineObject104 The data contains the values submitted, the dialog id and other related data.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("actions/dialogs/submit")
    fun submitInteractiveDialog(
        @Body mmInlineObject104: MMInlineObject104
    ): Call<MMStatusOK>

    /**
     * Open an interactive dialog using a trigger ID provided by a slash command, or triggered from another user action.
     * @param mmInlineObject103 The data to open the dialog contains the dialog definition, a trigger ID and other related data.
     * @return [Call]<[MMStatusOK]>
     */
    @POST("actions/dialogs/open")
    fun openInteractiveDialog(
        @Body mmInlineObject103: MMInlineObject103
    ): Call<MMStatusOK>


}
