package com.galnorix.jiakaokudriverdaily.util

import androidx.navigation.NavController
import com.galnorix.jiakaokudriverdaily.service.UserService

/** Sends a user who is not signed in to "login" first, then on to where they were going. */
object LoginGuard {
    private var pendingRoute: String? = null

    /** Signed in: navigate to [route]. Else remember [route] and navigate to "login". */
    fun requireLoginAndNavigate(navController: NavController, route: String) {
        if (UserService.isLoggedIn()) {
            navController.navigate(route)
        } else {
            pendingRoute = route
            navController.navigate("login")
        }
    }

    /** Called by the login screen once signed in: pops "login", then goes on to the remembered route, if any. */
    fun onSignedIn(navController: NavController) {
        navController.popBackStack("login", true)
        pendingRoute?.let { navController.navigate(it) }
        pendingRoute = null
    }
}
