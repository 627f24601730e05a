/*
 * Events that report changes to the voicemail box list, as a sealed hierarchy so a when over them
 * can be exhaustive.
 */
package com.dortevik.android.asl.voicemails.domain.models

sealed class BoxesEvents {
    object UndoDelete: BoxesEvents()
    class NewBoxes (
        val boxes: List<VmBoxesDomainModel>,
        val selectedBox: VmBoxesDomainModel?
    ) : BoxesEvents()

    /**
     * Unlike NewBoxes, a selected box is always present here.
     */
    class BoxesWereRemoved (
        val newBoxes: List<VmBoxesDomainModel>,
        val selectedBox: VmBoxesDomainModel,
        val removedBoxes: List<VmBoxesDomainModel>
    ): BoxesEvents()

    /**
     * Carries only voicemail ids, with no box data.
     */
    class PrepareForDelete (
        val vmIds: List<String>
    ): BoxesEvents()
}
