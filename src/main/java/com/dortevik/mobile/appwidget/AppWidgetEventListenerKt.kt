package com.dortevik.mobile.appwidget
