// The class LoginViewModel and its helpers are in LoginViewModel.kt.
