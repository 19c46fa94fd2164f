/*
 * Routes a driver between onboarding, name and vehicle entry, home and account screens according
 * to the status in me. The start screen is picked once from that status, and a later BLOCKED
 * status sends the driver back to onboarding. Sub-screens return by popping the back stack.
 */
package ru.syrelio.driver

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import ru.syrelio.core.model.DriverStatus
import ru.syrelio.core.model.Me
import ru.syrelio.driver.home.HomeRoute
import ru.syrelio.driver.onboarding.OnboardingRoute
import ru.syrelio.driver.vehicle.VehicleRoute
import ru.syrelio.feature.auth.account.AccountRoute
import ru.syrelio.feature.auth.name.NameRoute

@Composable
fun DriverNavHost(me: Me) {
    val navController = rememberNavController()
    // A missing driver record counts as PENDING, so it starts in onboarding like any unapproved
    // status.
    val status = me.driver?.status ?: DriverStatus.PENDING
    // Remembered without keys, so it is chosen only on first composition; a driver approved later
    // reaches home through onOpenHome, not through a new start destination.
    val startDestination =
        remember {
            if (status == DriverStatus.APPROVED) HomeDestination else OnboardingDestination
        }

    // When the driver's status is BLOCKED, return to onboarding and clear the back stack.
    LaunchedEffect(status) {
        if (status == DriverStatus.BLOCKED) {
            navController.navigate(OnboardingDestination) {
                popUpTo(0)
            }
        }
    }

    NavHost(navController = navController, startDestination = startDestination) {
        composable<OnboardingDestination> {
            OnboardingRoute(
                onEditName = { navController.navigate(NameDestination) },
                onEditVehicle = { navController.navigate(VehicleDestination) },
                onApproved = {
                    navController.navigate(HomeDestination) {
                        // Removing onboarding inclusively means Back from home leaves the graph
                        // instead of returning to onboarding.
                        popUpTo(OnboardingDestination) { inclusive = true }
                    }
                },
                onOpenAccount = { navController.navigate(AccountDestination) },
            )
        }
        composable<VehicleDestination> {
            VehicleRoute(
                onDone = { navController.popBackStack() },
            )
        }
        composable<NameDestination> {
            NameRoute(
                onSaved = { navController.popBackStack() },
            )
        }
        composable<HomeDestination> {
            HomeRoute(
                onOpenAccount = { navController.navigate(AccountDestination) },
            )
        }
        composable<AccountDestination> {
            AccountRoute(
                onBack = { navController.popBackStack() },
            )
        }
    }
}
