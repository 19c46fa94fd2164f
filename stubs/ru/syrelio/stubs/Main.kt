/*
 * Stand-in for the taxi backend: command-line entry. Starts StubBackend on 127.0.0.1 at the port
 * given as the first argument (8080 by default), prints the base URL and serves until killed.
 */
package ru.syrelio.stubs

fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val backend = StubBackend()
    backend.start(port)
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    println("Stub backend at ${backend.baseUrl}")
    Thread.currentThread().join()
}
