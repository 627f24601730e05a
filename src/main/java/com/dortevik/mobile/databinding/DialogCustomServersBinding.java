/*
 * Gives typed references to the views of a server-settings dialog rooted in a RelativeLayout: an
 * apply button, a QR-code button, a title, a NestedScrollView and seventeen CustomNodeTextField
 * inputs. inflate builds the tree from the dialog layout, adds it to a parent only when asked, and
 * hands the root to bind, which can also wrap a tree inflated elsewhere. bind looks up the
 * twenty-one ids in the same order as the constructor's parameters and stops at the first one that
 * is missing, so a binding is created only once every view was found. All fields are final and set
 * once, so each binding keeps pointing at the same views.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomNodeTextField;

public final class DialogCustomServersBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton applyButton;

  @NonNull
  public final CustomNodeTextField blackholePingIntervalEditText;

  @NonNull
  public final TextView customServersTitle;

  @NonNull
  public final CustomNodeTextField dnsAddressEditText;

  @NonNull
  public final MaterialButton fromQrCodeButton;

  @NonNull
  public final CustomNodeTextField iamClientIdEditText;

  @NonNull
  public final CustomNodeTextField iamRedirectUriEditText;

  @NonNull
  public final CustomNodeTextField iamServerEditText;

  @NonNull
  public final CustomNodeTextField kazooWebsocketUrlEditText;

  @NonNull
  public final CustomNodeTextField mattermostServerUrlEditText;

  @NonNull
  public final CustomNodeTextField mattermostWebsocketUrlEditText;

  @NonNull
  public final CustomNodeTextField parkingSlotsEditText;

  @NonNull
  public final CustomNodeTextField presenceOptionEditText;

  /**
   * Looked up as R.id.scrollView. bind checks only that it exists under the root, not that the
   * text fields sit inside it.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CustomNodeTextField sipDomainEditText;

  @NonNull
  public final CustomNodeTextField sipServerEditText;

  @NonNull
  public final CustomNodeTextField stunAddressEditText;

  @NonNull
  public final CustomNodeTextField tokenProxyEditText;

  @NonNull
  public final CustomNodeTextField webApiServerEditText;

  /**
   * A separate view from webApiServerEditText, found under its own id web_api_server_edit_text_v2;
   * bind requires both.
   */
  @NonNull
  public final CustomNodeTextField webApiServerEditTextV2;

  @NonNull
  public final CustomNodeTextField webServerEditText;

  /**
   * Parameters follow the field names in alphabetical order, the same order in which bind looks
   * views up. Adding a view therefore takes a field, a parameter, an assignment, a lookup and an
   * argument in the constructor call, each kept in the same position.
   */
  private DialogCustomServersBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton applyButton,
      @NonNull CustomNodeTextField blackholePingIntervalEditText,
      @NonNull TextView customServersTitle, @NonNull CustomNodeTextField dnsAddressEditText,
      @NonNull MaterialButton fromQrCodeButton, @NonNull CustomNodeTextField iamClientIdEditText,
      @NonNull CustomNodeTextField iamRedirectUriEditText,
      @NonNull CustomNodeTextField iamServerEditText,
      @NonNull CustomNodeTextField kazooWebsocketUrlEditText,
      @NonNull CustomNodeTextField mattermostServerUrlEditText,
      @NonNull CustomNodeTextField mattermostWebsocketUrlEditText,
      @NonNull CustomNodeTextField parkingSlotsEditText,
      @NonNull CustomNodeTextField presenceOptionEditText, @NonNull NestedScrollView scrollView,
      @NonNull CustomNodeTextField sipDomainEditText,
      @NonNull CustomNodeTextField sipServerEditText,
      @NonNull CustomNodeTextField stunAddressEditText,
      @NonNull CustomNodeTextField tokenProxyEditText,
      @NonNull CustomNodeTextField webApiServerEditText,
      @NonNull CustomNodeTextField webApiServerEditTextV2,
      @NonNull CustomNodeTextField webServerEditText) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.blackholePingIntervalEditText = blackholePingIntervalEditText;
    this.customServersTitle = customServersTitle;
    this.dnsAddressEditText = dnsAddressEditText;
    this.fromQrCodeButton = fromQrCodeButton;
    this.iamClientIdEditText = iamClientIdEditText;
    this.iamRedirectUriEditText = iamRedirectUriEditText;
    this.iamServerEditText = iamServerEditText;
    this.kazooWebsocketUrlEditText = kazooWebsocketUrlEditText;
    this.mattermostServerUrlEditText = mattermostServerUrlEditText;
    this.mattermostWebsocketUrlEditText = mattermostWebsocketUrlEditText;
    this.parkingSlotsEditText = parkingSlotsEditText;
    this.presenceOptionEditText = presenceOptionEditText;
    this.scrollView = scrollView;
    this.sipDomainEditText = sipDomainEditText;
    this.sipServerEditText = sipServerEditText;
    this.stunAddressEditText = stunAddressEditText;
    this.tokenProxyEditText = tokenProxyEditText;
    this.webApiServerEditText = webApiServerEditText;
    this.webApiServerEditTextV2 = webApiServerEditTextV2;
    this.webServerEditText = webServerEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root as RelativeLayout, narrower than the View declared by ViewBinding, so
    // callers can use it without casting.
    return rootView;
  }

  @NonNull
  public static DialogCustomServersBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a null parent and no attaching; the returned root has no parent and must be
    // added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomServersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so inflate returns the dialog root itself rather than the parent;
    // a non-null parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.dialog_custom_servers, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomServersBinding bind(@NonNull View rootView) {
    // Carries the id of the current lookup out of the labelled block, so the exception can name
    // the view that was missing.
    int id;
    // Each failed lookup breaks out of this block and the successful path returns from inside it,
    // so the throw after it runs only on failure.
    missingId: {
      id = R.id.apply_button;
      MaterialButton applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.blackhole_ping_interval_edit_text;
      // findChildViewById is generic, so its result is typed by this declaration. A view under
      // this id of another class would fail with ClassCastException on assignment.
      CustomNodeTextField blackholePingIntervalEditText = ViewBindings.findChildViewById(rootView, id);
      if (blackholePingIntervalEditText == null) {
        break missingId;
      }

      id = R.id.custom_servers_title;
      TextView customServersTitle = ViewBindings.findChildViewById(rootView, id);
      if (customServersTitle == null) {
        break missingId;
      }

      id = R.id.dns_address_edit_text;
      CustomNodeTextField dnsAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (dnsAddressEditText == null) {
        break missingId;
      }

      id = R.id.from_qr_code_button;
      MaterialButton fromQrCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (fromQrCodeButton == null) {
        break missingId;
      }

      id = R.id.iam_client_id_edit_text;
      CustomNodeTextField iamClientIdEditText = ViewBindings.findChildViewById(rootView, id);
      if (iamClientIdEditText == null) {
        break missingId;
      }

      id = R.id.iam_redirect_uri_edit_text;
      CustomNodeTextField iamRedirectUriEditText = ViewBindings.findChildViewById(rootView, id);
      if (iamRedirectUriEditText == null) {
        break missingId;
      }

      id = R.id.iam_server_edit_text;
      CustomNodeTextField iamServerEditText = ViewBindings.findChildViewById(rootView, id);
      if (iamServerEditText == null) {
        break missingId;
      }

      id = R.id.kazoo_websocket_url_edit_text;
      CustomNodeTextField kazooWebsocketUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (kazooWebsocketUrlEditText == null) {
        break missingId;
      }

      id = R.id.mattermost_server_url_edit_text;
      CustomNodeTextField mattermostServerUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (mattermostServerUrlEditText == null) {
        break missingId;
      }

      id = R.id.mattermost_websocket_url_edit_text;
      CustomNodeTextField mattermostWebsocketUrlEditText = ViewBindings.findChildViewById(rootView, id);
      if (mattermostWebsocketUrlEditText == null) {
        break missingId;
      }

      id = R.id.parking_slots_edit_text;
      CustomNodeTextField parkingSlotsEditText = ViewBindings.findChildViewById(rootView, id);
      if (parkingSlotsEditText == null) {
        break missingId;
      }

      id = R.id.presence_option_edit_text;
      CustomNodeTextField presenceOptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (presenceOptionEditText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.sip_domain_edit_text;
      CustomNodeTextField sipDomainEditText = ViewBindings.findChildViewById(rootView, id);
      if (sipDomainEditText == null) {
        break missingId;
      }

      id = R.id.sip_server_edit_text;
      CustomNodeTextField sipServerEditText = ViewBindings.findChildViewById(rootView, id);
      if (sipServerEditText == null) {
        break missingId;
      }

      id = R.id.stun_address_edit_text;
      CustomNodeTextField stunAddressEditText = ViewBindings.findChildViewById(rootView, id);
      if (stunAddressEditText == null) {
        break missingId;
      }

      id = R.id.token_proxy_edit_text;
      CustomNodeTextField tokenProxyEditText = ViewBindings.findChildViewById(rootView, id);
      if (tokenProxyEditText == null) {
        break missingId;
      }

      id = R.id.web_api_server_edit_text;
      CustomNodeTextField webApiServerEditText = ViewBindings.findChildViewById(rootView, id);
      if (webApiServerEditText == null) {
        break missingId;
      }

      id = R.id.web_api_server_edit_text_v2;
      CustomNodeTextField webApiServerEditTextV2 = ViewBindings.findChildViewById(rootView, id);
      if (webApiServerEditTextV2 == null) {
        break missingId;
      }

      // Last of the twenty-one lookups; reaching the return below means every field of the binding
      // is non-null.
      id = R.id.web_server_edit_text;
      CustomNodeTextField webServerEditText = ViewBindings.findChildViewById(rootView, id);
      if (webServerEditText == null) {
        break missingId;
      }

      // The RelativeLayout cast comes after all lookups, so a root of another type that still
      // contains all twenty-one views fails here with ClassCastException.
      return new DialogCustomServersBinding((RelativeLayout) rootView, applyButton,
          blackholePingIntervalEditText, customServersTitle, dnsAddressEditText, fromQrCodeButton,
          iamClientIdEditText, iamRedirectUriEditText, iamServerEditText, kazooWebsocketUrlEditText,
          mattermostServerUrlEditText, mattermostWebsocketUrlEditText, parkingSlotsEditText,
          presenceOptionEditText, scrollView, sipDomainEditText, sipServerEditText,
          stunAddressEditText, tokenProxyEditText, webApiServerEditText, webApiServerEditTextV2,
          webServerEditText);
    }
    // Example: if dns_address_edit_text is missing, the lookups for apply_button,
    // blackhole_ping_interval_edit_text and custom_servers_title succeed, and id is left at the
    // DNS field's resource. The message then ends with its name in package:type/entry form, and
    // the seventeen later lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
