/*
 * Base screen for a fax list driven by a view model. onViewCreated wires adapter clicks to the
 * view model and observes its states and one-off effects. States feed the adapter and mirror the
 * selected-fax count into a contextual action mode. Effects show error snackbars, gate fax reading
 * behind a media permission, or open a downloaded PDF through a FileProvider URI. onStart reloads
 * the faxes, onPause ends the action mode and onResume asks the view model to restore it.
 */
package com.dortevik.mobile.ui.faxes.v2

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentFaxlistBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.faxes.EXTRA_FAX_ID
import com.dortevik.mobile.ui.faxes.v2.browser.PdfBrowserActivity
import com.dortevik.mobile.ui.faxes.v2.sending.SendFaxActivity
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.BaseFaxListViewEffect
import com.dortevik.mobile.ui.faxes.v2.viewmodels.BaseFaxListViewModel.FaxVO
import com.dortevik.mobile.ui.faxes.v2.viewmodels.FaxListViewState
import com.dortevik.mobile.utilities.getStringWithAppName
import androidx.fragment.app.DialogFragment
import java.io.File
import java.io.Serializable

abstract class BaseFaxesFragment : BaseFragment(), ActionMode.Callback {

  private var _binding: FragmentFaxlistBinding? = null

  /**
   * Only valid between onCreateView and onDestroyView; any access outside that window throws.
   */
  private val binding get() = _binding!!

  private lateinit var adapter: FaxListAdapter

  abstract val viewModel: BaseFaxListViewModel

  /**
   * Non-null while the contextual bar is showing. It is assigned in onCreateActionMode and cleared
   * in stopActionMode and onDestroyActionMode.
   */
  private var actionMode: ActionMode? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = FragmentFaxlistBinding.inflate(inflater, container, false)

    return binding.root
  }

  override fun onDestroyView() {
    // Dropping the binding keeps the fragment from holding the destroyed view hierarchy while it
    // sits on the back stack.
    _binding = null

    super.onDestroyView()
  }

  /**
   * Subclasses that override this must call it, or the adapter, observers and argument handling
   * are never set up.
   */
  @CallSuper
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    adapter = FaxListAdapter(
      { fax -> viewModel.onFaxClick(fax) },
      { fax -> viewModel.onFaxLongClick(fax) },
    )

    binding.recycler.adapter = adapter
    binding.recycler.layoutManager = LinearLayoutManager(requireContext())
    binding.recycler.setHasFixedSize(true)

    // Shown until the first state arrives; renderFaxList hides it once the list is non-empty.
    binding.noContent.visibility = View.VISIBLE

    viewModel.viewStates().observe(viewLifecycleOwner) { state ->
      render(state)
    }
    // The cast assumes every emitted effect is a BaseFaxListViewEffect; any other type throws
    // ClassCastException.
    viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
      renderEffects(viewEffect as BaseFaxListViewEffect)
    }
    arguments?.let {
      val pushFaxId = it.getString(EXTRA_FAX_ID)
      if (pushFaxId != null) viewModel.setPushFax(pushFaxId)
    }
    arguments?.let {
      // API 33 added the typed overload; older releases only have the untyped one.
      val list = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        it.getParcelableArrayList("content_uri", Uri::class.java)
      } else {
        it.getParcelableArrayList("content_uri")
      }
      if (!list.isNullOrEmpty()) {
        // Clearing arguments stops a recreated view from launching the send screen again, and it
        // also drops any push fax id.
        arguments = null
        val intent = Intent(context, SendFaxActivity::class.java).apply {
          // The list is passed on under the same "content_uri" key as a Serializable extra.
          putExtra("content_uri", list as Serializable)
        }
        startActivity(intent)
      }
    }
  }

  override fun onResume() {
    super.onResume()
    viewModel.recoverActionModeIfNeeded()
  }

  override fun onPause() {
    super.onPause()
    // By the time onPause runs, isResumed is already false. onDestroyActionMode therefore calls
    // resetSelection(false), and onResume later asks the view model to recover the mode.
    stopActionMode()
  }

  override fun onStart() {
    super.onStart()
    // Faxes are fetched each time the fragment becomes visible, not only on first creation.
    viewModel.getFaxes()
  }

  private fun render(faxListViewState: FaxListViewState) {
    renderFaxList(faxListViewState.faxes)
    if (
      isResumed // Do not touch contextual bar when in background
    ) {
      renderActiveMode(faxListViewState.countSelectedFaxes)
    }
  }

  private fun renderActiveMode(selectedFaxesCount: Int) {
    // For example, three selected faxes start the bar, or retitle it, as "3"; a count of 0
    // finishes it.
    if (selectedFaxesCount > 0)
      startActionMode(selectedFaxesCount)
    else {
      stopActionMode()
    }
  }

  private fun stopActionMode() {
    actionMode?.finish()
    actionMode = null
  }

  private fun startActionMode(selectedFaxesCount: Int) {
    // The platform calls onCreateActionMode before startActionMode returns, and that call assigns
    // actionMode. If there is no activity, actionMode stays null and the title line does nothing.
    if (actionMode == null) activity?.startActionMode(this)

    actionMode?.title = selectedFaxesCount.toString()
  }

  private fun renderFaxList(faxes: Collection<FaxVO>) {
    adapter.setFaxes(faxes)

    binding.noContent.visibility = if (faxes.isEmpty()) View.VISIBLE else View.GONE
  }

  @CallSuper
  open fun renderEffects(viewEffect: BaseFaxListViewEffect) {
    if (viewEffect == BaseFaxListViewEffect.LoadingFileErrorEffect) {
      // The snackbar is anchored to the parent fragment's fab when present; the anchor is null if
      // the parent has no view or no fab.
      val fab: View? = parentFragment?.view?.findViewById(R.id.fab)
      showErrorSnackbar(getString(R.string.FailedToDownload), fab)
    } else if (
      viewEffect == BaseFaxListViewEffect.LoadingFaxListErrorEffect ||
      viewEffect == BaseFaxListViewEffect.DeletionFaxListErrorEffect
    ) {
      val fab: View? = parentFragment?.view?.findViewById(R.id.fab)
      showErrorSnackbar(getString(R.string.ErrorUnableToConnect), fab)
    } else if (viewEffect is BaseFaxListViewEffect.CheckPermissionsEffect) {
      checkPermissions(viewEffect.fax)
    } else if (viewEffect is BaseFaxListViewEffect.UpdatedFaxViewEffect) {
      adapter.updateFax(viewEffect.fax)
    } else if (viewEffect is BaseFaxListViewEffect.OpenFaxViewEffect) {
      openFax(viewEffect.faxFilePath, viewEffect.contactName, viewEffect.contact)
    } else {
      ASLog.d("renderEffects $viewEffect")
    }
  }

  private fun openFax(filePath: String, contactName: String?, contact: Contact?) {
    val pdf = File(filePath)
    // The authority must match a provider declared as packageName + ".provider". getUriForFile
    // throws IllegalArgumentException for a file outside that provider's configured paths.
    val uriForFile = FileProvider.getUriForFile(
      requireContext(),
      requireActivity().packageName + ".provider",
      pdf
    )

    startActivity(
      PdfBrowserActivity.newIntent(requireContext(), uriForFile.toString(), contactName, contact)
    )
  }

  private fun checkPermissions(fax: FaxVO) {
    // Assumes the host activity is a BaseActivity; any other host makes this cast throw.
    val activity = activity as BaseActivity
    // A return of 0 reads the fax at once. Otherwise the callback reads it when isGranted, or
    // shows the storage explanation dialog.
    if (activity.permissionsChecker.checkSelfPermission(
        PermissionsChecker.getReadMediaPermissions(),
        true,
        0
      ) { _, _, isGranted ->
        when {
          isGranted -> viewModel.readFax(fax)
          else ->
            activity.showPermissionNeedExplanationDialog(
              getStringWithAppName(
                R.string.PermissionsExternalStorageForFaxesExplain
              )
            )
        }
      } == 0
    ) {
      viewModel.readFax(fax)
    }
  }

  override fun onDestroyActionMode(actionMode: ActionMode) {
    // isResumed is true when the user closes the bar and false when it closes from onPause.
    viewModel.resetSelection(isResumed)
    this.actionMode = null
    (parentFragment as? FaxTabActionModeListener)?.onActionModeFinished()
  }

  override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
    // Stored here so startActionMode can set the title and stopActionMode can finish this mode.
    this.actionMode = actionMode
    requireActivity().menuInflater.inflate(R.menu.menu_faxes_action_mode, menu)
    (parentFragment as? FaxTabActionModeListener)?.onActionModeStarted()

    return true
  }

  /**
   * Returning false reports that the menu was not changed.
   */
  override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean = false

  /**
   * Every item is reported as handled, including ids that match no branch.
   */
  override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
    when (item?.itemId) {
      R.id.action_delete -> onActionDeleteSelected()
    }

    return true
  }

  private fun onActionPrintSelected() {
  }

  /**
   * A non-cancelable confirmation, so the user must choose. The positive button deletes the
   * selected faxes; the negative button clears the selection.
   */
  private fun onActionDeleteSelected() {
    val fragment = MaterialDialogFragment.createDialog(
      title = getString(R.string.DeleteFaxesTitle),
      message = getString(R.string.DeleteRuleMsg),
      btnPositive = getString(R.string.Delete),
      btnNegative = getString(R.string.Cancel),
      object : MaterialDialogFragment.OnClickDialogListener {
        override fun onDialogPositiveClick(dialog: DialogFragment) {
          viewModel.deleteFaxes()
          dialog.dismiss()
        }

        override fun onDialogNegativeClick(dialog: DialogFragment) {
          viewModel.resetSelection(true)
          dialog.dismiss()
        }
      }
    )
    fragment.isCancelable = false
    fragment.show(parentFragmentManager)
  }
}
