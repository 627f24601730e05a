/*
 * Body for a device do-not-disturb update, nested under data; the mode and time fields both start
 * null until the caller sets them.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

class KazooDeviceDndPatchModel(
    @SerializedName("data")
    var data: Data = Data()
){
    data class Data(
        @SerializedName("do_not_disturb")
        var dndMode: DndModeWebModel? = null,
        @SerializedName("ooma_dnd")
        var dndTime: DndTimeWebModel? = null
    )
}
