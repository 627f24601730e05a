package com.dortevik.android.asl.multimedia.impl.common
