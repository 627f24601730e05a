package com.dortevik.android.asl.appconfig.data.models
