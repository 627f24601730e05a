package com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel

// The class OutgoingActiveCallViewModelImpl is in OutgoingActiveCallViewModelImpl.kt.
