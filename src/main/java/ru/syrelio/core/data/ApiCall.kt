/*
 * Runs one API call for a repository: cancellation passes through unchanged, any other failure
 * is thrown as the AppError that toAppError gives.
 */
package ru.syrelio.core.data

import java.util.concurrent.CancellationException
import ru.syrelio.core.network.toAppError

internal inline fun <T> apiCall(block: () -> T): T {
    try {
        return block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        throw e.toAppError()
    }
}
