/*
 * Where the server lives: the REST base URL (ending in `/api/v1/`), the WebSocket URL and whether
 * this is a debug build.
 */
package ru.syrelio.core.network

data class NetworkConfig(val baseUrl: String, val wsUrl: String, val debug: Boolean)
