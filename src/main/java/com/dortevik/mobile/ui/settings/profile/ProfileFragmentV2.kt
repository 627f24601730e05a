/*
 * Shows the user's profile as a preference screen and lets the user change the avatar. The
 * preference list, loading state, errors and navigation events all come from ProfileViewModelV2 as
 * LiveData. This fragment renders the list or turns each event into navigation or a dialog. A
 * bottom sheet offers picking an image, taking a photo or deleting the photo. A picked image goes
 * straight to UCrop, while a captured photo is first compressed, keeping its EXIF orientation, and
 * then cropped. The cropped result is handed to the view model, and updateOnResume is cleared
 * before each external screen so that returning from it skips one refresh.
 */
package com.dortevik.mobile.ui.settings.profile

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.android.asl.multimedia.MmsImageProcessor
import com.dortevik.android.asl.network.StreamUtils
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BasePreferenceFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.base.AbsPermissionChangedListener
import com.dortevik.mobile.ui.settings.AvatarPreference
import com.dortevik.mobile.ui.settings.ResourceTextVO
import com.dortevik.mobile.ui.settings.renderPreferences
import com.yalantis.ucrop.UCrop
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class ProfileFragmentV2 : BasePreferenceFragment() {

  private var materialDialog: AlertDialog? = null
  internal val viewModelV2: ProfileViewModelV2 by viewModels()
  private lateinit var takePhotoButton: TextView
  private lateinit var changePictureBottomDialog: BottomSheetDialog
  private var deleteButton: TextView? = null
  private var avatar: AvatarPreference? = null
  private var mediaUri: Uri? = null
  /**
   * When true, onResume refreshes the view model. It is set to false before launching the picker,
   * camera or cropper, so the resume that follows is skipped once and the flag then goes back to
   * true.
   */
  private var updateOnResume: Boolean = true

  /**
   * The picker returns a null uri when the user backs out, and in that case nothing happens and no
   * crop starts.
   */
  private val pickMultiplePhotos =
    registerForActivityResult(
      ActivityResultContracts.PickVisualMedia()
    ) { uri ->
      uri?.let {
        updateOnResume = false
        cropImages(it)
      }
    }

  /**
   * The camera writes into mediaUri, which was set before launch. compress may return a file that
   * was never written, and the exists check then stops the crop from starting.
   */
  private val startTakePhotoForResult = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      mediaUri?.let {
        updateOnResume = false
        val compressedFile = compress(it)
        if (compressedFile.exists()) {
          cropImages(Uri.fromFile(compressedFile))
        }
      }
    }
  }

  /**
   * UCrop.getOutput reads the cropped file's uri from the result intent. Only a successful crop
   * with an output reaches setPhoto.
   */
  private val startCropPhotoForResult = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == Activity.RESULT_OK) {
      result.data?.apply {
        UCrop.getOutput(this)?.also { uri ->
          updateOnResume = false
          viewModelV2.setPhoto(uri)
        }
      }
    }
  }

  override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

    // isIsolatedExtension selects which preference XML is inflated for this screen.
    val resource = if (viewModelV2.isIsolatedExtension) {
      R.xml.preferences_profile_regus
    } else {
      R.xml.preferences_profile
    }
    addPreferencesFromResource(resource)
    // If the inflated XML has no preference with this key, avatar stays null and every avatar call
    // below is skipped through safe calls.
    avatar = findPreference<AvatarPreference>(AVATAR_PREFERENCE_KEY)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // This receives the result of the change-email screen. The email is passed on as null when the
    // bundle lacks BUNDLE_CHANGED_EMAIL.
    setFragmentResultListener("EXTRA_EMAIL_CHANGE_KEY") { _, bundle ->
      val email = bundle.getString("BUNDLE_CHANGED_EMAIL", null)
      viewModelV2.onEmailChanged(email)
    }
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    refresher.setOnRefreshListener {
      viewModelV2.refresh()
    }

    // This maps title resource types to localized strings. Any type not listed here renders as an
    // empty string.
    val resourceMapper: (ResourceTextVO) -> String = { res ->
      when (res.resourceType) {
        "PASSWORD_CHANGE_TITLE" -> getString(R.string.ChangePassword)
        "VOICEMAIL_CHANGE_TITLE" -> getString(R.string.ChangeVoicemailPIN)
        "COMPANY_NUMBER_TITLE" -> getString(R.string.CompanyNumber)
        "COMPANY_NAME_TITLE" -> getString(R.string.CompanyName)
        else -> ""
      }
    }

    // This must run in onViewCreated, because it observes mediaUriLiveData with
    // viewLifecycleOwner.
    createProfileAvatar()

    viewModelV2.prefLiveData.observe(viewLifecycleOwner) { list ->
      renderPreferences(list, viewModelV2, resourceMapper)
    }

    viewModelV2.loading.observe(viewLifecycleOwner, refresher::setRefreshing)

    viewModelV2.error.observe(viewLifecycleOwner) {
      showCommonServerErrorSnackbar()
    }

    viewModelV2.emailDialogLiveData.observe(viewLifecycleOwner) { email ->
      val direction = ProfileFragmentV2Directions.actionToChangeEmailScreen(email)
      findNavController().navigate(direction)
    }

    viewModelV2.deviceNameLiveData.observe(viewLifecycleOwner) { deviceOwner ->
      val direction = ProfileFragmentV2Directions.actionToChangeDeviceName(deviceOwner)
      findNavController().navigate(direction)
    }

    viewModelV2.passChangeDialogLiveData.observe(viewLifecycleOwner) {
      findNavController().navigate(R.id.change_password_screen)
    }

    // Any earlier logout dialog is dismissed before a new one is built, so at most one is showing.
    // The field keeps it reachable for onDestroyView.
    viewModelV2.logoutDialogLiveData.observe(viewLifecycleOwner) {
      materialDialog?.dismiss()
      materialDialog = ProfileDialogs.createLogoutDialog(requireContext()) {
        viewModelV2.logout()
      }
      materialDialog?.show()
    }

    viewModelV2.logoutWhenActiveCallLiveData.observe(viewLifecycleOwner) {
      Toast
        .makeText(
          requireActivity(),
          R.string.EndTheCallBeforeLogout,
          Toast.LENGTH_SHORT
        )
        .show()
    }

    viewModelV2.switchProfilesEvent.observe(viewLifecycleOwner) {
      val direction = ProfileFragmentV2Directions.actionToProfileRolesScreen(
        it.roles,
        it.iamLogin,
        it.iamPassword
      )
      findNavController().navigate(direction)
    }
  }

  override fun onResume() {
    super.onResume()
    if (updateOnResume) {
      viewModelV2.refresh()
    } else {
      updateOnResume = true
    }
  }

  /**
   * The dialog field outlives the view, so here it is dismissed and released together with the
   * view.
   */
  override fun onDestroyView() {
    materialDialog?.dismiss()
    materialDialog = null
    super.onDestroyView()
  }

  /**
   * deleteFiles runs only when the fragment itself is destroyed, not on every view teardown.
   */
  override fun onDestroy() {
    viewModelV2.deleteFiles()
    super.onDestroy()
  }

  private fun createProfileAvatar() {
    avatar?.isVisible = true
    // This is the same internal files/profile directory that compress writes its temporary JPEG
    // into.
    viewModelV2.setProfilePhotoDir(File(requireContext().filesDir, PROFILE_DIR))
    viewModelV2.requestProfilePhotoUrl()
    avatar?.setImageClickListener {
      avatarClicked()
    }
    val bottomSheetView = layoutInflater.inflate(
      R.layout.bottom_dialog_profile_picture,
      null
    )

    // The bottom sheet and its click handlers are built once per view. avatarClicked only shows
    // it.
    changePictureBottomDialog = BottomSheetDialog(
      requireActivity()
    )
    changePictureBottomDialog.setContentView(bottomSheetView)

    bottomSheetView.findViewById<TextView>(R.id.choose_from)!!.apply {
      this.setOnClickListener {
        changePictureBottomDialog.dismiss()
        updateOnResume = false
        pickMultiplePhotos.launch(
          PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
      }
    }

    takePhotoButton = bottomSheetView.findViewById<TextView>(R.id.take_photo)!!

    takePhotoButton.setOnClickListener {
      changePictureBottomDialog.dismiss()
      // The FileProvider uri for the new media file lets the camera app write into app-private
      // storage. It is stored in mediaUri so the result callback can find the photo.
      val photoFile = viewModelV2.createMediaFile()
      mediaUri = FileProvider.getUriForFile(
        requireContext(),
        "com.dortevik.office2.provider",
        photoFile
      ).also {
        updateOnResume = false
        it?.let { uri -> openCaptureApp(uri) }
      }
    }

    deleteButton = bottomSheetView.findViewById<TextView>(R.id.delete_photo)
    deleteButton?.apply {
      setOnClickListener {
        showDeleteDialog()
      }
    }

    bottomSheetView.findViewById<TextView>(R.id.close)!!.apply {
      this.setOnClickListener {
        changePictureBottomDialog.dismiss()
      }
    }

    // The photo location arrives as a string. Null clears the avatar image and hides the delete
    // option.
    viewModelV2.mediaUriLiveData.observe(viewLifecycleOwner) {
      avatar?.imageUri = it?.let { Uri.parse(it) }
      deleteButton?.visibility = if (it != null) View.VISIBLE else View.GONE
    }
  }

  /**
   * The sheet opens only after the read-media permission is granted, through the listener's
   * permissionAllowed.
   */
  private fun avatarClicked() {
    checkExternalStoragePermission(object : AbsPermissionChangedListener(
      requireActivity(),
      R.string.PermissionsExternalStorageForAvatarExplain
    ) {
      override fun permissionAllowed() {
        changePictureBottomDialog.show()
      }
    })
  }

  /**
   * When the permission is already granted, permissionAllowed is called at once. Any other outcome
   * is left to the checker, which receives the listener and request code 0.
   */
  private fun checkExternalStoragePermission(listener: AbsPermissionChangedListener) {
    if ((activity as BaseActivity).permissionsChecker.checkSelfPermission(
        PermissionsChecker.getReadMediaPermissions(),
        0, listener
      ) == PackageManager.PERMISSION_GRANTED
    ) {
      listener.permissionAllowed()
    }
  }

  private fun openCaptureApp(outUri: Uri) {
    // EXTRA_OUTPUT tells the camera app to write the full image to outUri, and the flag grants uri
    // access to that app.
    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
      this.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      this.putExtra(MediaStore.EXTRA_OUTPUT, outUri)
      startTakePhotoForResult.launch(this)
    }
  }

  /**
   * Each crop writes to a fresh media file from the view model. The result is capped at SIZE_IMAGE
   * pixels on each side, for example a 4000x3000 source comes back within 1000x1000, and a
   * circular dimmed overlay is shown.
   */
  private fun cropImages(
    imageUri: Uri
  ) {
    val exportedImage = Uri.fromFile(viewModelV2.createMediaFile())

    val crop = UCrop.of(imageUri, exportedImage)
      .withMaxResultSize(SIZE_IMAGE, SIZE_IMAGE)

    val options = UCrop.Options()
    options.setCircleDimmedLayer(true)
    crop.withOptions(options)
    startCropPhotoForResult.launch(crop.getIntent(requireContext()))
  }

  /**
   * The orientation is read from the source before compression, because the compressed copy is
   * written separately. The copy always uses the same file name, and FileOutputStream truncates
   * any earlier content.
   */
  private fun compress(
    imageUri: Uri
  ): File {
    val inputStream = requireActivity().contentResolver.openInputStream(imageUri)
    val ei = inputStream?.use { ExifInterface(it) }
    val orientation = ei?.getAttribute(ExifInterface.TAG_ORIENTATION)
    val mmsProcessor = MmsImageProcessor()
    val compressedImages = mmsProcessor.prepareMedia(imageUri, requireContext())
    val storageDir = File(requireContext().filesDir, PROFILE_DIR)
    val fileName = "temp_compress_profile.jpg"
    val compressedImageFile = File(storageDir, fileName)
    var out: FileOutputStream? = null
    // A null or failed prepareMedia result writes nothing, and the returned file then exists only
    // if an earlier run left it.
    if (compressedImages?.isSuccessful == true) {
      try {
        compressedImageFile.createNewFile()
        out = FileOutputStream(compressedImageFile)
        out.write(compressedImages.stream.toByteArray())
      } catch (e: IOException) {
        e.printStackTrace()
        // The stream is closed here and nulled so that the finally block does not close it a
        // second time. The partial file is then deleted.
        StreamUtils.closeOutputStream(out)
        out = null
        compressedImageFile.delete()
      } finally {
        StreamUtils.closeOutputStream(out)
      }
    }
    // This copies the original orientation tag onto the compressed JPEG, so it displays with the
    // same rotation as the source.
    if (orientation != null && compressedImageFile.exists()) {
      val output = ExifInterface(compressedImageFile.path)
      output.setAttribute(ExifInterface.TAG_ORIENTATION, orientation)
      output.saveAttributes()
    }
    compressedImages?.close()
    // Once its compressed copy exists, the camera's media file is handed back to the view model
    // for deletion.
    viewModelV2.deleteMediaFile()
    return compressedImageFile
  }

  override fun isRefreshingEnabled() = true

  /**
   * The dialog cannot be dismissed by tapping outside it. Confirming deletes the photo and closes
   * both the dialog and the bottom sheet.
   */
  private fun showDeleteDialog() {
    MaterialDialogFragment.createDialog(
      getString(R.string.RemovePhoto),
      getString(R.string.DeletePhotoMessage),
      getString(R.string.Delete),
      getString(R.string.Cancel),
      object : MaterialDialogFragment.OnClickDialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment) {
          viewModelV2.deletePhoto()
          changePictureBottomDialog.dismiss()
          dialog.dismiss()
        }

        override fun onDialogNegativeClick(dialog: DialogFragment) {
          dialog.dismiss()
        }
      }
    ).apply {
      isCancelable = false
      show(childFragmentManager)
    }
  }

  companion object {
    /**
     * This is the maximum width and height, in pixels, of the cropped avatar.
     */
    private const val SIZE_IMAGE = 1000
    private const val PROFILE_DIR = "profile"
    private const val AVATAR_PREFERENCE_KEY = "avatar_preference"
  }
}
