/*
 * Navigation helpers used by the screens: open any route, or a practice session's question route.
 */
package com.galnorix.jiakaokudriverdaily.ui.navigation

import androidx.navigation.NavController

fun openRoute(navController: NavController, route: String) = navController.navigate(route)

@JvmName("openRouteFrom")
fun NavController.openRoute(route: String) = navigate(route)

/** Opens "question/{practiceType}/{subjectType}". */
fun openQuestion(navController: NavController, practiceType: String, subjectType: Int) =
    navController.navigate("question/$practiceType/$subjectType")
