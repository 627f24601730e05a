package com.dortevik.mobile
