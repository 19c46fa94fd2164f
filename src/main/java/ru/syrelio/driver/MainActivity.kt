/*
 * Starts the driver UI: it draws edge to edge, then sets Compose content in which the app theme
 * wraps a session gate that hands its user value to DriverNavHost.
 */
package ru.syrelio.driver

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint
import ru.syrelio.core.designsystem.theme.TaxiTheme
import ru.syrelio.feature.auth.session.SessionGate

/** Главная активность; оборачивает Compose в [TaxiTheme] и [SessionGate]. */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Base activity setup runs first, before the Compose content is set.
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            TaxiTheme {
                SessionGate { me ->
                    DriverNavHost(me = me)
                }
            }
        }
    }
}
