package com.dortevik.android.asl.blocklists.data.webapi.models
