/*
 * One-off trip notices: the offer was taken, or a failure carrying a string resource.
 */
package ru.syrelio.driver.trip

import androidx.annotation.StringRes

sealed interface TripNotice {
    data object OfferTaken : TripNotice

    data class Failed(@param:StringRes val messageRes: Int) : TripNotice
}
