/*
 * Suspends while the manager's AppConfig repository runs its setup, with a debug log before and
 * after. Because the end log follows the setup call, it is skipped if setup throws, which shows
 * where initialization stopped.
 */
package com.dortevik.android.asl.appconfig.domain.manager

import com.dortevik.android.asl.utils.ASLog

/**
 * Perform AppConfig repository initialization.
 * @param impl AppConfigManagerImpl
 */
internal suspend fun setupConfigRepository(impl: AppConfigManagerImpl) {
    ASLog.d("AppConfigManagerImpl: checkConfigRepositoryInit: start of initJob init-config-repository")
    impl.appConfigRepository.setup()
    ASLog.d("AppConfigManagerImpl: checkConfigRepositoryInit: end of initJob init-config-repository")
}
