/*
 * Shows a hideable, full-screen bottom sheet with a three-step tutorial and closes it when either
 * of its two buttons is tapped. The view binding exists only from onCreateView until
 * onDestroyView. onViewCreated runs after inflation, so the step labels get their rounded-corner
 * backgrounds and the buttons get their listeners once the binding is set. onCreateDialog swaps
 * the default sheet for BaseBottomSheetDialog.
 */
package com.dortevik.mobile.ui.sharedcontacts.tutorial

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.DialogFragmentSharedContactsTutorialBinding

class SharedContactsTutorialDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogFragmentSharedContactsTutorialBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogFragmentSharedContactsTutorialBinding
            .inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Returns BaseBottomSheetDialog with its hideable and full-screen flags set, in place of the
     * default bottom sheet dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BaseBottomSheetDialog(requireContext()).apply {
            this.isHideable = true
            this.isFullscreenDialog = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupStepsLabels()
        setListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not keep the destroyed views; any later use of
        // binding will throw.
        _binding = null
    }

    private fun setupStepsLabels() {
        binding.apply {

            // getDimension gives the radius resource in pixels, and setAllCorners applies that
            // same rounded radius to all four corners.
            val shapeAppearance =
                ShapeAppearanceModel()
                    .toBuilder()
                    .setAllCorners(
                        CornerFamily.ROUNDED,
                        resources.getDimension(R.dimen.shared_contacts_tutorial_corners_radius)
                    )
                    .build()

            // The three step labels share this one drawable instance, so they all get the same
            // shape.
            val shapeDrawable = MaterialShapeDrawable(shapeAppearance)
            ViewCompat.setBackground(sharedContactsTutorialStep1, shapeDrawable)
            ViewCompat.setBackground(sharedContactsTutorialStep2, shapeDrawable)
            ViewCompat.setBackground(sharedContactsTutorialStep3, shapeDrawable)
        }
    }

    private fun setListeners() {
        binding.apply {

            understoodButton.setOnClickListener { dismiss() }
            closeButton.setOnClickListener { dismiss() }
        }
    }

    companion object {
        const val SHARED_CONTACTS_TUTORIAL_FRAGMENT_TAG = "shared_contacts_tutorial_fragment_tag"

        @JvmStatic
        fun newInstance() = SharedContactsTutorialDialogFragment()
    }
}
