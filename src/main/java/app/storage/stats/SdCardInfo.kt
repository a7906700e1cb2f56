/*
 * Gathers SD card state as request headers for network calls, with no URL, path, body or query
 * parameters.
 */
package app.storage.stats

import android.content.Context
import android.os.Environment
import app.net.client.log.NetRequestParams

class SdCardInfo(context: Context) : NetRequestParams {

    val infoMap = mutableMapOf<String, String>()

    init {
        // "1" only when external storage is in the MEDIA_MOUNTED state; any other state, including
        // read-only, gives "0".
        infoMap["sdmounted"] = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) "1" else "0"
    }

    override fun getHeaders() = infoMap
    override fun getUrl(): String? = null
    override fun getPath(): String?= null
    override fun getBody(): String?= null
    override fun getQueryParams(): MutableMap<String, String>?= null
}
