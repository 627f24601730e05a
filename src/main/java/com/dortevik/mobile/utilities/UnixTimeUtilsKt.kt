package com.dortevik.mobile.utilities
