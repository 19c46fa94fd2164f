package ru.syrelio.driver.home

import ru.syrelio.core.map.MapCamera
import ru.syrelio.core.map.MapStyles

/** Состояние главного экрана. */
data class HomeUiState(
    val camera: MapCamera,
    val styles: MapStyles,
    val onLine: Boolean = false,
    val busy: Boolean = false,
    val error: HomeError? = null,
)
