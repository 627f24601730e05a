/*
 * Shows a preference screen for custom voicemail greetings with entries to record, to list
 * existing greetings and to upload an audio file. Upload first shows a legal dialog in the child
 * fragment manager. A positive result posted there under "result_listener_tag" starts a permission
 * check, then a system audio picker, and the picked URI goes to the view model's chooseFile. The
 * view model is activity-scoped and shared with other fragments of that activity, and its view
 * effects drive error snackbars and the refresh spinner.
 */
package com.dortevik.mobile.ui.settings.greetings.custom

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.settings.greetings.custom.record.GreetingRecordFragment
import com.dortevik.mobile.utilities.getStringWithAppName

class CustomGreetingsPrefFragment : BasePreferenceFragment() {

    companion object {
        private val KEY_RECORD = "greeting_custom_recording"
        private val KEY_LIST_AUDIO = "greeting_custom_existing_file"
        private val KEY_UPLOAD = "greeting_custom_upload_file"

        /**
         * Matched in onActivityResult so only the audio picker's result is handled.
         */
        private val PICK_AUDIO_REQUEST_CODE = 111

        @SuppressLint("InlinedApi")
        private fun getPermissionsArray() = when {
            // On API 33 and up, reading audio needs READ_MEDIA_AUDIO instead of the broad storage
            // permission; InlinedApi is suppressed because that constant is only reached on those
            // versions.
            SDK_INT >= 33 -> arrayOf(Manifest.permission.READ_MEDIA_AUDIO,)
            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,)
        }
    }

    private val viewModel: CustomGreetingsViewModel by activityViewModels()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences_custom_greetings)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered with viewLifecycleOwner, so the listener goes away with the view. A missing
        // flag reads as false, and then no permission check starts.
        childFragmentManager.setFragmentResultListener("result_listener_tag", viewLifecycleOwner) { _, bundle ->
            val isAgree = bundle.getBoolean("result_bundle_tag", false)
            if (isAgree) {
                checkPermissions()
            }
        }
        super.onViewCreated(view, savedInstanceState)

        // The list entry shows only while the feature toggle is on.
        findPreference<Preference>(KEY_LIST_AUDIO)?.isVisible =
            Feature.GREETINGS_LIST_AVAILABLE.isEnabled

        // Pull-to-refresh is turned off; the spinner is driven only by ProgressViewEffect below.
        refresher.isEnabled = false

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // Throws ClassCastException if the view model ever emits an effect of another type.
            renderEffect(it as CustomGreetingViewEffect)
        }
    }

    private fun renderEffect(viewEffect: CustomGreetingViewEffect) {
        when(viewEffect) {
            CustomGreetingViewEffect.BigFileViewEffect -> {
                showErrorSnackbar(getString(R.string.GreetingSizeLimit))
            }
            CustomGreetingViewEffect.CommonErrorViewEffect -> {
                showErrorSnackbar(getString(R.string.UnableToUploadGreeting))

            }
            CustomGreetingViewEffect.LogoutViewEffect -> {
                showCommonServerErrorSnackbar()
            }
            is CustomGreetingViewEffect.ProgressViewEffect -> {
                refresher.isRefreshing = viewEffect.isVisible
            }
        }
    }

    override fun isRefreshingEnabled(): Boolean = true

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        when (preference.key) {
            KEY_RECORD -> onKeyRecordClicked()
            KEY_LIST_AUDIO -> onKeyListClicked()
            KEY_UPLOAD-> onKeyUploadClicked()
        }
        // The base handler still runs after the local action, and its result is returned.
        return super.onPreferenceTreeClick(preference)
    }

    private fun openCustomUploadFiles() {
        // From Q on, the external audio collection comes from the volume-based URI. Older versions
        // use the fixed constant.
        val collection =
            if (SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            else
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        // This test is strictly above Q, unlike the one above, so on Q itself the volume URI is
        // paired with ACTION_OPEN_DOCUMENT.
        val intent = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Intent(Intent.ACTION_PICK, collection)
            } else {
                Intent(Intent.ACTION_OPEN_DOCUMENT, collection).apply { type = "audio/*" }
            }
        // A false return means no app could take the intent, so a toast is shown instead.
        if (!SystemUtils.startExternalActivityForResult(this, intent, PICK_AUDIO_REQUEST_CODE)) {
            Toast.makeText(requireActivity().applicationContext, R.string.ErrorNoAppsToSelectMediaMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun checkPermissions() {
        val activity = activity as BaseActivity
        // If permission is already granted, the returned status opens the picker at once.
        // Otherwise the callback runs after the request and either opens the picker or shows the
        // explanation dialog.
        if (activity.permissionsChecker.checkSelfPermission(
                getPermissionsArray(),
                true,
                0
            ) { _, _, isGranted ->
                if (isGranted) {
                    openCustomUploadFiles()
                } else {
                    activity.showPermissionNeedExplanationDialog(
                        getStringWithAppName(
                            R.string.PermissionsUploadMedia
                        )
                    )                }
            } == PackageManager.PERMISSION_GRANTED) {
            openCustomUploadFiles()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled picks and other request codes are ignored, as is a result with no intent or no
        // URI.
        if(resultCode == RESULT_OK && requestCode == PICK_AUDIO_REQUEST_CODE) {
            data?.let {
                it.data?.let { uri ->
                    viewModel. chooseFile(uri)
                }
            }
        }
    }

    private fun onKeyRecordClicked() {
        // With a call in progress, recording is refused with a dialog, and the recorder is not
        // opened.
        if (viewModel.isActiveCallExists(isPhonePermissionGranted)) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.DlgGsmCallInProgressRecord)
                .setPositiveButton(R.string.Ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        } else {
            // The recorder gets the view model's voicemail box id.
            GreetingRecordFragment.newInstance(viewModel.voicemailBoxId)
                .show(childFragmentManager, "GreetingRecordFragmentTag")
        }
    }

    private fun onKeyUploadClicked() {
        GreetingLegalFragment().show(childFragmentManager, "GreetingLegalFragmentTag")
    }

    private fun onKeyListClicked() {
        // Passes the same box id under the "box_id" argument.
        findNavController().navigate(R.id.action_to_vm_greetings_custom_list, bundleOf("box_id" to viewModel.voicemailBoxId))
    }

    /**
     * The getter re-checks on each access, so it reflects permission changes. requireContext
     * throws if the fragment is detached.
     */
    private val isPhonePermissionGranted get() = PermissionsChecker.isReadPhoneStatePermissionGranted(requireContext())
}
