// The class DebugMenuViewModel is in DebugMenuViewModel.kt.
