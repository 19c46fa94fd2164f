package ru.syrelio.driver

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/** Точка входа приложения водителя; включает внедрение зависимостей Hilt. */
@HiltAndroidApp(Application::class)
class DriverApp : Hilt_DriverApp()
