/*
 * Marker type for one-off UI effects sent through BaseViewModel.viewEffects().
 */
package com.dortevik.mobile.viewmodelutils

interface Effect
