/*
 * A bottom sheet that lets a user edit the app's server endpoints and submit them as a custom
 * node. The fields are first filled from the current AppConfig, and a QR scan can overwrite them.
 * One shared TextWatcher re-runs validateInputs on every edit, which marks each field valid or in
 * error and returns a fully built AppConfig.Server only when every check passes. The apply button
 * runs the same validation, then hands the result to the activity-scoped DebugMenuViewModel and
 * dismisses the sheet.
 */
package com.dortevik.mobile.ui.login.debug.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigDefaultValues
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.mapper.normalizeUrl
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.DialogCustomServersBinding
import com.dortevik.mobile.ui.login.debug.qr.QrScanner
import com.dortevik.mobile.ui.login.debug.viewmodel.DebugMenuViewModel
import com.dortevik.mobile.ui.views.common.CustomNodeTextField
import com.dortevik.mobile.utilities.SystemUtils
import java.util.regex.Pattern

class CustomServersDialogFragment : BottomSheetDialogFragment() {


    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: DialogCustomServersBinding? = null

    private val binding get() = _binding!!
    private val debugViewModel by activityViewModels<DebugMenuViewModel>() //keeps the ViewModel alive even if the Dialog is recreated
    private val serviceManager get() = ServiceManager.getInstance()
    /**
     * Looked up from ServiceManager and cast on every access, not cached, so each use reads the
     * current registered manager.
     */
    private val appConfigManager get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager
    private val appConfig get() = appConfigManager.appConfig

    private val websocketPattern: Pattern by lazy {
        Pattern.compile(WEBSOCKET_ADDRESS_PATTERN)
    }


    /**
     * A single instance is shared by every field, so any edit revalidates the whole form, not just
     * the edited field.
     */
    private val validationTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            validateInputs()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The dialog style has to be set here, before the dialog is created in the fragment's
        // later lifecycle steps.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogCustomServersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val appConfig = appConfig
        // On a null config the method returns early, so no field is filled, no watcher is attached
        // and the buttons get no click listeners.
        if (appConfig == null) {
            ASLog.e("$LOG_TAG onViewCreated: AppConfig is null")
            return
        }
        setupEntryFields(appConfig)
        setupClickListeners()
        // Runs once after filling, so error states reflect the prefilled values before the user
        // types anything.
        validateInputs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setupClickListeners() = binding.apply {
        applyButton.setOnClickListener { applyCustomConfig() }
        fromQrCodeButton.setOnClickListener { scanQrCode() }
    }

    private fun setupEntryFields(appConfig: AppConfig) = binding.apply {
        setup(webServerEditText, appConfig.server.kazoo.url)
        setup(webApiServerEditText, appConfig.server.webApiUrl)
        setup(webApiServerEditTextV2, appConfig.server.webApiUrlV2)
        setup(iamServerEditText, appConfig.server.iam?.apiServerAddress)
        setup(iamRedirectUriEditText, appConfig.server.iam?.redirectUri)
        setup(iamClientIdEditText, appConfig.server.iam?.clientId)
        setup(mattermostServerUrlEditText, appConfig.server.chats?.mattermostServerUrl)
        setup(mattermostWebsocketUrlEditText, appConfig.server.chats?.mattermostWebsocketUrl)
        setup(kazooWebsocketUrlEditText, appConfig.server.kazoo.websocketUrl)
        // DNS and STUN lists are shown as one string joined with ";", and validateInputs splits
        // them back on the same delimiter.
        setup(dnsAddressEditText, appConfig.server.dnsAddresses.joinToString(DELIMITER))
        setup(sipDomainEditText, appConfig.server.sipDomain)
        setup(sipServerEditText, appConfig.server.sipServer)
        setup(stunAddressEditText, appConfig.server.stunAddresses.joinToString(DELIMITER))
        setup(tokenProxyEditText, appConfig.server.tokenProxy)
        setup(presenceOptionEditText, appConfigManager.getPresenceOptionsSetName(appConfig.server.presenceOptions))
        setup(parkingSlotsEditText, appConfig.server.parkingSlots.firstSlot.toString())
        setup(blackholePingIntervalEditText, appConfig.server.timers.blackhole.toString())
    }

    /**
     * A null value becomes an empty field, and the watcher is attached only after the initial text
     * is set.
     */
    private fun setup(field: CustomNodeTextField, initialValue: String?) {
        field.setText(initialValue.orEmpty())
        field.addTextChangedListener(validationTextWatcher)
    }

    /**
     * A null value leaves the field as it is, so a QR code that lacks a key keeps the current
     * entry instead of clearing it.
     */
    private fun update(field: CustomNodeTextField, newValue: String?) {
        newValue?.let {
            field.setText(it)
        }
    }

    private fun applyCustomConfig() {
        // Validation is repeated here, so a click on an invalid form only refreshes the error
        // marks and leaves the dialog open.
        val appConfigServer = validateInputs()
        appConfigServer?.also {
            debugViewModel.setCustomNode(it)
            dismiss()
        }
    }

    private fun scanQrCode() {
        QrScanner.Builder(requireContext())
            .onSuccess { qrNode ->
                binding.apply {
                    // Only URL-type values go through normalizeUrl; parking slots and the
                    // blackhole interval are never changed by a scan.
                    update(webServerEditText, qrNode.kazoo?.url?.normalizeUrl())
                    update(webApiServerEditText, qrNode.webApiUrl?.normalizeUrl())
                    update(webApiServerEditTextV2, qrNode.webApiUrlV2?.normalizeUrl())
                    update(iamServerEditText, qrNode.iam?.apiServerAddress?.normalizeUrl())
                    update(iamRedirectUriEditText, qrNode.iam?.redirectUri)
                    update(iamClientIdEditText, qrNode.iam?.clientId)
                    update(mattermostServerUrlEditText, qrNode.chats?.mattermostServerUrl?.normalizeUrl())
                    update(mattermostWebsocketUrlEditText, qrNode.chats?.mattermostWebsocketUrl)
                    update(kazooWebsocketUrlEditText, qrNode.kazoo?.websocketUrl)
                    update(dnsAddressEditText, qrNode.dnsServerAddresses?.joinToString(DELIMITER))
                    update(sipDomainEditText, qrNode.sipDomain)
                    update(sipServerEditText, qrNode.sipServerAddress)
                    update(stunAddressEditText, qrNode.stunServerAddresses?.joinToString(DELIMITER))
                    update(tokenProxyEditText, qrNode.tokenProxy)
                    update(presenceOptionEditText, qrNode.presenceOption)
                }
            }
            .onError { Toast.makeText(requireActivity(), it, Toast.LENGTH_SHORT).show() }
            .build()
            .scan()
    }

    /**
     * Every check is stored in its own variable before the final && chain, so all validators run
     * and each field gets its own error state, rather than stopping at the first failure.
     */
    private fun validateInputs(): AppConfig.Server? = binding.run {
        val webServerInput = webServerEditText.getText()
        val webApiServerInput = webApiServerEditText.getText()
        val webApiV2ServerInput = webApiServerEditTextV2.getText()
        val iamServerInput = iamServerEditText.getText()
        val iamRedirectUriInput = iamRedirectUriEditText.getText()
        val iamClientIdInput = iamClientIdEditText.getText()
        val mattermostServerInput = mattermostServerUrlEditText.getText()
        val mattermostWebSocketUrlInput = mattermostWebsocketUrlEditText.getText()
        val kazooWebSocketUrlInput = kazooWebsocketUrlEditText.getText()
        val dnsAddressesInput = dnsAddressEditText.getText()?.split(DELIMITER) ?: emptyList()
        val sipDomainUrlInput = sipDomainEditText.getText()
        val sipServerAddressInput = sipServerEditText.getText()
        val stunAddressesInput = stunAddressEditText.getText()?.split(DELIMITER) ?: emptyList()
        val tokenProxyInput = tokenProxyEditText.getText()

        // The web server URL is required, while both web API URLs may be left empty.
        val isWebServerValid = validateInput(webServerEditText, webServerInput, false, Patterns.WEB_URL)
        val isWebApiServerValid = validateInput(webApiServerEditText, webApiServerInput, true, Patterns.WEB_URL)
        val isWebApiV2ServerValid = validateInput(webApiServerEditTextV2, webApiV2ServerInput, true, Patterns.WEB_URL)

        // IAM is optional as a group: with a blank server, all three IAM fields may stay empty;
        // once a server is entered, the redirect URI must match RANDOM_URL and the client id must
        // be non-blank.
        val isIamBlank = iamServerInput.isNullOrBlank()

        val isIamServerUrlValid = validateInput(iamServerEditText, iamServerInput, isIamBlank, Patterns.WEB_URL)
        val isIamRedirectUrlValid = validateInput(iamRedirectUriEditText, iamRedirectUriInput, isIamBlank, RANDOM_URL)
        val isIamClientIdValid = (isIamBlank || !iamClientIdInput.isNullOrBlank()).also { setIsValid(iamClientIdEditText, it) }

        // Null inputs never reach AppConfig.Iam; whether the group is complete is enforced by the
        // validity flags, not by this condition.
        val iam = if (!isIamBlank && iamServerInput != null && iamRedirectUriInput != null && iamClientIdInput != null) {
            AppConfig.Iam(
                iamServerInput,
                iamRedirectUriInput,
                iamClientIdInput
            )
        } else {
            null
        }

        val isMattermostBlank = mattermostServerInput.isNullOrBlank()

        val isMattermostUrlValid = validateInput(mattermostServerUrlEditText, mattermostServerInput, isMattermostBlank, Patterns.WEB_URL)
        val isMattermostWebsocketUrlValid = validateInput(mattermostWebsocketUrlEditText, mattermostWebSocketUrlInput, isMattermostBlank, websocketPattern)
        // The Kazoo websocket URL may always be empty, but non-empty text must match the websocket
        // pattern.
        val isKazooWebsocketUrlValid = validateInput(kazooWebsocketUrlEditText, kazooWebSocketUrlInput, true, websocketPattern)

        val mattermostServerConfig = if (!isMattermostBlank && mattermostServerInput != null && mattermostWebSocketUrlInput != null) {
            AppConfig.Chats(
                mattermostServerInput,
                mattermostWebSocketUrlInput
            )
        } else {
            null
        }

        // No stored set of that name gives the default options, as the manager itself does.
        val presenceOptionSet = appConfigManager.getPresenceOptionsSet(presenceOptionEditText.getText() ?: "")
            ?: AppConfigDefaultValues.getDefaultPresenceOptions()

        // Non-numeric text is passed to the manager as null, e.g. "abc" gives
        // getParkingSlots(null).
        val parkingSlotsEntry = appConfigManager.getParkingSlots(parkingSlotsEditText.getText()?.toIntOrNull())
        val timersEntry = appConfigManager.getTimers(blackholePingIntervalEditText.getText()?.toIntOrNull())

        // DNS servers, SIP domain, SIP server and STUN servers are all required and checked
        // against the domain-name pattern.
        val isDnsServerAddressValid = validateInputList(dnsAddressEditText, dnsAddressesInput, false, Patterns.DOMAIN_NAME)
        val isSipDomainValid = validateInput(sipDomainEditText, sipDomainUrlInput, false, Patterns.DOMAIN_NAME)
        val isSipServerAddressValid = validateInput(sipServerEditText, sipServerAddressInput, false, Patterns.DOMAIN_NAME)
        val isStunServerAddressValid = validateInputList(stunAddressEditText, stunAddressesInput, false, Patterns.DOMAIN_NAME, ':', PORT_NUMBER)
        // Only non-blank text passes, which also guarantees tokenProxyInput is non-null in the !!
        // below.
        val isTokenValid = (!tokenProxyInput.isNullOrBlank()).also { setIsValid(tokenProxyEditText, it) }

        // Only the fourteen flags decide success; the presence option, parking slots and timers
        // are not validated and always go into the result.
        if (isWebServerValid && isWebApiServerValid && isWebApiV2ServerValid && isIamServerUrlValid && isIamRedirectUrlValid && isIamClientIdValid && isMattermostUrlValid && isMattermostWebsocketUrlValid && isKazooWebsocketUrlValid && isDnsServerAddressValid && isSipDomainValid && isSipServerAddressValid && isStunServerAddressValid && isTokenValid) {
            val kazoo = AppConfig.Kazoo(webServerInput!!, kazooWebSocketUrlInput)

            AppConfig.Server(
                kazoo, webApiServerInput, webApiV2ServerInput, iam, mattermostServerConfig, dnsAddressesInput,
                sipDomainUrlInput!!, sipServerAddressInput!!, stunAddressesInput, tokenProxyInput!!,
                presenceOptionSet, parkingSlotsEntry, timersEntry
            )
        } else {
            null
        }
    }

    private fun validateInput(field: CustomNodeTextField, inputText: CharSequence?, isEmptyAllowed: Boolean, pattern: Pattern): Boolean {
        val isInputValid = SystemUtils.validateString(inputText, isEmptyAllowed, pattern)
        setIsValid(field, isInputValid)

        return isInputValid
    }

    private fun validateInputList(
        field: CustomNodeTextField,
        inputText: List<String>,
        isEmptyAllowed: Boolean,
        pattern: Pattern,
        suffixChar: Char? = null,
        suffixPattern: Pattern? = null
    ): Boolean {
        // Only a null field text yields an empty list; an empty field splits into [""], which is
        // then checked under isEmptyAllowed.
        if (inputText.isEmpty()) {
            return false
        }
        // The suffix check applies only when both the char and its pattern are given, as for STUN
        // entries.
        val hasSuffix = suffixChar != null && suffixPattern!=null
        // An entry with a suffix (e.g. ":port") has its part before the last suffix char and the suffix checked separately
        val isInputValid = inputText.all {
            // E.g. "stun.host:3478;backup" splits into two entries: "stun.host" is checked as a
            // domain and ":3478" against PORT_NUMBER (a colon plus one to five digits), while
            // "backup", which has no colon, is checked as a domain alone.
            if (hasSuffix && suffixChar != null && it.contains(suffixChar)) {
                SystemUtils.validateString(it.substringBeforeLast(suffixChar), isEmptyAllowed, pattern) &&
                        SystemUtils.validateString(it.substring(it.lastIndexOf(suffixChar)), isEmptyAllowed, suffixPattern)
            } else {
                SystemUtils.validateString(it, isEmptyAllowed, pattern)
            }
        }

        setIsValid(field, isInputValid)

        return isInputValid
    }

    /**
     * A valid field gets an empty error string and error mode turned off, so an earlier error
     * message is cleared.
     */
    private fun setIsValid(field: CustomNodeTextField, isInputValid: Boolean) {
        field.setErrorEnabled(!isInputValid)
        field.setError(if (isInputValid) "" else getString(R.string.CustomServerValidationError))
    }

    companion object {
        const val CUSTOM_SERVERS_FRAGMENT_TAG = "custom_servers_fragment_tag"
        private const val LOG_TAG = "CustomServersDialogFragment:"
        private const val DELIMITER = ";"
        private const val WEBSOCKET_ADDRESS_PATTERN = "^wss?:\\/\\/.+$"
        private val RANDOM_URL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://\\S+$")
        /**
         * Applied to the substring starting at the last colon, so the colon is part of the text
         * being matched.
         */
        private val PORT_NUMBER = Pattern.compile("\\:\\d{1,5}")
        @JvmStatic
        fun newInstance(): CustomServersDialogFragment {
            return CustomServersDialogFragment()
        }
    }
}
