/*
 * Stand-in for the map renderer: the vector-map library cannot be loaded in this build, so TaxiMap
 * only fills its space with a muted colour and prints the camera centre. Callers use it exactly as
 * they would use the real map.
 */
package ru.syrelio.core.map

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.util.Locale

/**
 * Карта с камерой [camera]. Заглушка: [styles] не загружаются, вместо карты — сплошной фон и
 * координаты центра.
 */
@Composable
fun TaxiMap(
    styles: MapStyles,
    camera: MapCamera,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceVariant),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = String.format(Locale.US, "%.5f, %.5f", camera.center.lat, camera.center.lon),
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}
