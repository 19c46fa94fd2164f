/*
 * Home screen events; only CameraMoved carries data (the new camera), while the others are bare
 * signals.
 */
package ru.syrelio.driver.home

import ru.syrelio.core.map.MapCamera

/** События главного экрана. */
sealed interface HomeEvent {
    data class CameraMoved(val camera: MapCamera) : HomeEvent
    data object RecenterClicked : HomeEvent
    data object LocationPermissionDenied : HomeEvent
    data object LineToggleClicked : HomeEvent
    data object ErrorShown : HomeEvent
}
