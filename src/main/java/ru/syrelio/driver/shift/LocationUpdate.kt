/*
 * Builds the JSON payload of a location.update message from one fix.
 */
package ru.syrelio.driver.shift

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import ru.syrelio.core.location.LocationFix

/**
 * A NaN bearing yields an object with only lat, lon, speed, accuracy and ts.
 */
fun LocationFix.toUpdate(): JsonObject =
    buildJsonObject {
        put("lat", lat)
        put("lon", lon)
        // `NaN` в JSON невалиден, поэтому поле `bearing` в этом случае опускаем.
        if (!bearing.isNaN()) put("bearing", bearing.toDouble())
        put("speed", speedMps.toDouble())
        put("accuracy", accuracyM.toDouble())
        put("ts", tsMs)
    }
