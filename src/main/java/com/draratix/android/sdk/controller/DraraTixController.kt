/*
 * Fetches the ad server's initialization answer and keeps what it serves in its
 * ControllerComponents. initialize makes a blocking GET on the IO dispatcher, and fill parses the
 * JSON into placements, the shared JS version and the ad cache; only after that is state set to
 * INITIALIZED. A non-200 status, an IO error or bad JSON is logged through failed and gives
 * Failure, and state is left as it was.
 */
package com.draratix.android.sdk.controller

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
class DraraTixController(
    private val distributorId: String,
    private val userId: String,
    consentStatus: ConsentStatus
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its siblings.
     * With no dispatcher in this context, coroutines launched here run on Dispatchers.Default.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob()

    @Volatile
    var state: DraraTixState = DraraTixState.NOT_INITIALIZED

    val components = ControllerComponents(consentStatus)

    /**
     * Until fill stores placements the set is empty, so every name gives null.
     */
    fun getPlacement(name: String): Placement? = components.placements().getPlacements().firstOrNull { it.name == name }

    suspend fun initialize(): InitializationResult = withContext(Dispatchers.IO) {
        try {
            // URL-encoding keeps an id that contains '&' or spaces from breaking the query, so "a
            // b" becomes "a+b". Consent goes as the enum name, e.g. CONSENT_GIVEN.
            val query = "distributorId=" + URLEncoder.encode(distributorId, "UTF-8") +
                "&userId=" + URLEncoder.encode(userId, "UTF-8") + "&consent=" + components.consent().getConsentStatus().name
            val url = System.getProperty("draratix.url", "http://127.0.0.1:8080") + "/init?" + query
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Reading responseCode sends the request. Any status but 200, such as 404, fails
                // without reading the body.
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    return@withContext failed("HTTP ${connection.responseCode}")
                }
                // A missing key makes fill throw JSONException, which the catch below turns into
                // Failure.
                fill(JSONObject(connection.inputStream.bufferedReader().use { it.readText() }))
            } finally {
                connection.disconnect()
            }
            state = DraraTixState.INITIALIZED
            InitializationResult.Success
        } catch (exception: IOException) {
            failed(exception)
        } catch (exception: JSONException) {
            failed(exception)
        }
    }

    private fun fill(json: JSONObject) {
        val names = json.getJSONArray("placements")
        components.placements().setPlacements((0 until names.length()).map { PlacementImpl(names.getString(it)) }.toSet())
        // isNull is true for a missing key as well as for an explicit null, so both leave the
        // version null.
        components.sharedJS().version = if (json.isNull("sharedJSVersion")) null else json.getInt("sharedJSVersion")
        val offers = json.getJSONArray("offers")
        for (index in 0 until offers.length()) {
            val offer = offers.getJSONObject(index)
            val url = offer.getString("mediaAssetURL")
            components.adCache().put(AdCacheEntity(offer.getString("id"), url), AssetCacheEntity(url, offer.getLong("expiresAt")))
        }
    }

    private fun failed(reason: Any): InitializationResult {
        DraraTixLog.e("DraraTix initialization failed: $reason")
        return InitializationResult.Failure
    }

    fun clearCache() {
        components.adCache().clearExpiredAssets()
    }

    /**
     * How an initialization ended.
     */
    sealed class InitializationResult {
        /** Failed. */
        object Failure : InitializationResult()

        /** Initialized. */
        object Success : InitializationResult()

        /** Initialized, with a controller that replaces this one. */
        class SuccessWithController(val controller: DraraTixController) : InitializationResult()
    }
}
