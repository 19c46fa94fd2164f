/*
 * Wraps DriverApi for the shift, documents and vehicle and turns failures into AppError through
 * apiCall; a 404 for the shift or the vehicle means there is none. A document upload reads the
 * content URI's bytes through ContentResolver and posts them as multipart parts `type` and `file`,
 * with the file name from the URI's last path segment and the MIME type from the resolver, or
 * guessed from that name when the resolver has none or only application/octet-stream.
 */
package ru.syrelio.core.data.driver

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.FileNotFoundException
import java.net.URLConnection
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import ru.syrelio.core.data.apiCall
import ru.syrelio.core.data.mapper.toDto
import ru.syrelio.core.data.mapper.toModel
import ru.syrelio.core.data.mapper.wire
import ru.syrelio.core.model.AppError
import ru.syrelio.core.model.DocumentType
import ru.syrelio.core.model.DriverDocument
import ru.syrelio.core.model.Vehicle
import ru.syrelio.core.network.api.DriverApi
import ru.syrelio.core.network.dto.ShiftDto

@Singleton
class DriverRepositoryImpl @Inject constructor(
    private val api: DriverApi,
    @ApplicationContext private val context: Context,
) : DriverRepository {

    override suspend fun openShift(): ShiftDto? = orNullWhenNotFound { apiCall { api.currentShift() } }

    override suspend fun startShift() {
        apiCall { api.startShift() }
    }

    override suspend fun endShift() {
        apiCall { api.endShift() }
    }

    /** Documents that cannot be mapped are left out. */
    override suspend fun documents(): List<DriverDocument> =
        apiCall { api.documents() }.mapNotNull { it.toModel() }

    override suspend fun uploadDocument(type: DocumentType, uri: String) {
        val file = withContext(Dispatchers.IO) { filePart(Uri.parse(uri)) }
        val typePart = MultipartBody.Part.createFormData("type", type.wire)
        apiCall { api.uploadDocument(typePart, file) }
    }

    /** A vehicle of an unknown class counts as none. */
    override suspend fun vehicle(): Vehicle? = orNullWhenNotFound { apiCall { api.vehicle() } }?.toModel()

    override suspend fun saveVehicle(vehicle: Vehicle) {
        apiCall { api.saveVehicle(vehicle.toDto()) }
    }

    /** Reads the whole file (the server takes at most 5 MiB); an unreadable one is Unexpected. */
    private fun filePart(uri: Uri): MultipartBody.Part = try {
        val resolver = context.contentResolver
        val name = uri.lastPathSegment ?: DEFAULT_NAME
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw FileNotFoundException(uri.toString())
        val type = resolver.getType(uri)?.takeUnless { it == OCTET_STREAM }
            ?: URLConnection.guessContentTypeFromName(name)
            ?: OCTET_STREAM
        MultipartBody.Part.createFormData("file", name, bytes.toRequestBody(type.toMediaTypeOrNull()))
    } catch (e: Exception) {
        throw AppError.Unexpected(e)
    }

    private inline fun <T : Any> orNullWhenNotFound(block: () -> T): T? = try {
        block()
    } catch (e: AppError.Api) {
        if (e.httpStatus == HTTP_NOT_FOUND) null else throw e
    }

    private companion object {
        const val HTTP_NOT_FOUND = 404
        const val OCTET_STREAM = "application/octet-stream"
        const val DEFAULT_NAME = "document"
    }
}
