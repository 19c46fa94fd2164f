/*
 * Dagger module that supplies the driver app's bindings: its app kind, network endpoints, map
 * style URLs and starting camera. Only the network config is scoped as a singleton.
 */
package ru.syrelio.driver.di

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import ru.syrelio.core.map.MapCamera
import ru.syrelio.core.map.MapStyles
import ru.syrelio.core.model.AppKind
import ru.syrelio.core.model.GeoPoint
import ru.syrelio.core.network.NetworkConfig
import ru.syrelio.driver.BuildConfig

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    fun appKind(): AppKind = AppKind.DRIVER

    /**
     * One NetworkConfig is shared within the singleton scope, and its debug flag follows the build
     * type.
     */
    @Provides
    @Singleton
    fun networkConfig(): NetworkConfig = NetworkConfig(
        baseUrl = server("https://service.example/api/v1/"),
        wsUrl = server("wss://service.example/ws/"),
        debug = BuildConfig.DEBUG,
    )

    /**
     * The JVM system property `syrelio.server` (e.g. `http://127.0.0.1:8080/`) moves [url] to that
     * server, keeping its path; without it [url] stays.
     */
    private fun server(url: String): String {
        val server = System.getProperty("syrelio.server")?.trimEnd('/') ?: return url
        val root = if (url.startsWith("wss:")) server.replaceFirst("http", "ws") else server
        return root + "/" + url.substringAfter("service.example/")
    }

    @Provides
    fun mapStyles(): MapStyles = MapStyles(
        lightUrl = "https://service.example/api/v1/map/style?theme=light",
        darkUrl = "https://service.example/api/v1/map/style?theme=dark",
    )

    @Provides
    fun defaultCamera(): MapCamera =
        MapCamera(center = GeoPoint(BuildConfig.DEFAULT_LAT, BuildConfig.DEFAULT_LON))
}
