// The CallingSettingsViewModel class now lives in CallingSettingsViewModel.kt.
