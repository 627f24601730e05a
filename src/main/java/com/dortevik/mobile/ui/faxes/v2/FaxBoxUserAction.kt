/*
 * Sealed set of fax box user actions; its only action is pull-to-refresh.
 */
package com.dortevik.mobile.ui.faxes.v2

sealed class FaxBoxUserAction {
  object PullToRefreshAction: FaxBoxUserAction()
}
