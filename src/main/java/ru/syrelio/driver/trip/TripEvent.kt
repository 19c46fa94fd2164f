/*
 * Driver actions on the trip screens, modelled as singleton objects. ErrorShown reports that the
 * current error has been displayed.
 */
package ru.syrelio.driver.trip

/** Водительские интенты. */
sealed interface TripEvent {

    data object AcceptClicked : TripEvent

    data object DeclineClicked : TripEvent

    data object StartClicked : TripEvent

    data object ArrivedClicked : TripEvent

    data object FinishClicked : TripEvent

    data object ConfirmFinishClicked : TripEvent

    data object ReceiptDoneClicked : TripEvent

    /** Показана ошибка. */
    data object ErrorShown : TripEvent
}
