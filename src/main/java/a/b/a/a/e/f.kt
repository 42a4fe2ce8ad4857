package a.b.a.a.e

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.core.DraraTixState
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementImpl
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.coroutines.CoroutineContext

/**
 * The SDK's controller: asks the ad server at the `draratix.url` setting to initialize, then
 * holds what it served.
 */
class f(
    private val distributorId: String,
    private val userId: String,
    consentStatus: ConsentStatus
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = SupervisorJob()

    @Volatile
    var d: DraraTixState = DraraTixState.NOT_INITIALIZED

    val e = g(consentStatus)

    fun c(name: String): Placement? = e.E().getPlacements().firstOrNull { it.name == name }

    suspend fun a(): b = withContext(Dispatchers.IO) {
        try {
            val query = "distributorId=" + URLEncoder.encode(distributorId, "UTF-8") +
                "&userId=" + URLEncoder.encode(userId, "UTF-8") + "&consent=" + e.C().b().name
            val url = System.getProperty("draratix.url", "http://127.0.0.1:8080") + "/init?" + query
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return@withContext failed("HTTP ${connection.responseCode}")
                }
                fill(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } finally {
                connection.disconnect()
            }
            d = DraraTixState.INITIALIZED
            b.b
        } catch (exception: IOException) {
            failed(exception)
        } catch (exception: JSONException) {
            failed(exception)
        }
    }

    private fun fill(json: JSONObject) {
        val names = json.getJSONArray("placements")
        e.E().a((0 until names.length()).map { PlacementImpl(names.getString(it)) }.toSet())
        e.o().d = if (json.isNull("sharedJSVersion")) null else json.getInt("sharedJSVersion")
        val offers = json.getJSONArray("offers")
        for (index in 0 until offers.length()) {
            val offer = offers.getJSONObject(index)
            val url = offer.getString("mediaAssetURL")
            e.w().put(AdCacheEntity(offer.getString("id"), url), AssetCacheEntity(url, offer.getLong("expiresAt")))
        }
    }

    private fun failed(reason: Any): b {
        DraraTixLog.e("DraraTix initialization failed: $reason")
        return b.a
    }

    fun clearCache() {
        e.w().clearExpiredAssets()
    }

    /**
     * How an initialization ended.
     */
    sealed class b {
        /** Failed. */
        object a : f.b()

        /** Initialized. */
        object b : f.b()

        /** Initialized, with a controller that replaces this one. */
        class c(val a: f) : f.b()
    }
}
