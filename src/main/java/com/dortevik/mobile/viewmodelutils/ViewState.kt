/*
 * Marker type for the state objects held by BaseViewModel.
 */
package com.dortevik.mobile.viewmodelutils

interface ViewState
