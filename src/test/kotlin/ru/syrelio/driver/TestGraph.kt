/*
 * Test helper: joins the app's own classes the way its Dagger component does, against a server at
 * [baseUrl] (the stubs/ backend or a MockWebServer), so rule tests run through the real network
 * stack and replace only the server.
 */
package ru.syrelio.driver

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import ru.syrelio.core.data.driver.DriverRepositoryImpl
import ru.syrelio.core.data.profile.ProfileRepositoryImpl
import ru.syrelio.core.data.ride.DriverRideRepositoryImpl
import ru.syrelio.core.location.LocationTracker
import ru.syrelio.core.network.NetworkConfig
import ru.syrelio.core.network.SessionStore
import ru.syrelio.core.network.di.NetworkModule
import ru.syrelio.core.network.di.RiderRideApiModule
import ru.syrelio.core.network.ws.WsClient
import ru.syrelio.driver.shift.ShiftManagerImpl
import ru.syrelio.driver.trip.TrackPoster
import ru.syrelio.driver.trip.TripManagerImpl

class TestGraph(baseUrl: String, val context: Context = ApplicationProvider.getApplicationContext()) {
    val config = NetworkConfig(baseUrl + "api/v1/", baseUrl.replaceFirst("http", "ws") + "ws/", true)
    val session = SessionStore(context)
    private val json = NetworkModule.json()
    private val client = NetworkModule.okHttpClient(session)
    private val retrofit = NetworkModule.retrofit(config, client, json)
    val rides = DriverRideRepositoryImpl(RiderRideApiModule.rideApi(retrofit))
    val drivers = DriverRepositoryImpl(NetworkModule.driverApi(retrofit), context)
    val profile = ProfileRepositoryImpl(NetworkModule.profileApi(retrofit))
    val ws = WsClient(client, json, config, session)
    val tracker = LocationTracker()
    val trackPoster = TrackPoster(rides)
    val trips = TripManagerImpl(rides, ws, trackPoster)
    val shifts = ShiftManagerImpl(drivers, ws, tracker, trackPoster, context)
}
