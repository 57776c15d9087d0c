/*
 * Local stand-in for the sign-in service, which is not rebuilt: the user signs in with a name,
 * kept in the app's own storage.
 */
package com.galnorix.jiakaokudriverdaily.service

import com.galnorix.jiakaokudriverdaily.util.Prefs

data class User(val name: String) {
    fun displayName(): String = name
}

object UserService {
    private const val KEY = "user_name"

    fun isLoggedIn(): Boolean = Prefs.getString(KEY, "").isNotEmpty()

    /** The signed-in user; a user with an empty name when nobody is signed in. */
    fun currentUser(): User = User(Prefs.getString(KEY, ""))

    fun signIn(name: String) = Prefs.putString(KEY, name.trim())

    fun signOut() = Prefs.putString(KEY, "")
}
