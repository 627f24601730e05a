package com.dortevik.android.asl.login.iam.repository

/**
 * Prefix for log lines from the repository implementation.
 */
private const val LOG_TAG = "IamLoginRepositoryImpl:"
