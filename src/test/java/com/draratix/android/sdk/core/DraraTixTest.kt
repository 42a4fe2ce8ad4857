/*
 * Drives DraraTix as an app would, against a local HTTP server that starts on a free port before
 * each test and stops after it. The initialize helper pumps the main looper, where the listener is
 * told. The tests check the state, the cool off after a refused initialization, failure before
 * Android 5.0 or without a server, null ids, served placements, consent changes and the cache.
 */
package com.draratix.android.sdk.core

import android.os.Build
import com.draratix.android.sdk.consent.ConsentStatus
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stubs.AdServerStub
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DraraTixTest {
    private val distributorId = "demo-distributor"
    private val liveAsset = "http://127.0.0.1:8080/a.mp4"
    private val expiredAsset = "http://127.0.0.1:8080/b.mp4"
    private lateinit var server: HttpServer
    private val results = mutableListOf<String>()
    private val listener = object : DraraTixIf.DraraTixInitializationListener {
        override fun initializationComplete() {
            results += "complete"
        }

        override fun initializationFailed() {
            results += "failed"
        }
    }

    @Before
    fun setUp() {
        server = AdServerStub.start(0)
        System.setProperty("draratix.url", "http://127.0.0.1:${server.address.port}")
        DraraTix.draraTixController = null
        // Without this reset, a failure in an earlier test could put this one inside the cool off.
        DraraTix.lastFailureTime = -1L
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * Starts initialization without waiting. results is cleared first so each check sees only this
     * call's answer.
     */
    private fun callInitialize(id: String?, consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN) {
        results.clear()
        DraraTix.initialize(RuntimeEnvironment.getApplication(), id, "user-1", consentStatus, listener)
    }

    /** Initializes and runs the main looper until the listener is told, for 5 s at most. */
    private fun initialize(id: String?, consentStatus: ConsentStatus = ConsentStatus.CONSENT_STATUS_UNKNOWN): String? {
        callInitialize(id, consentStatus)
        for (attempt in 1..500) {
            ShadowLooper.idleMainLooper()
            // single throws when the listener was told more than once, so a duplicate callback
            // fails the test.
            if (results.isNotEmpty()) return results.single()
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun initializeWithAKnownDistributorCompletes() {
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())
        assertEquals("complete", initialize(distributorId))
        assertEquals(DraraTixState.INITIALIZED, DraraTix.getInitializationState())
    }

    @Test
    fun refusedInitializationStartsTheCoolOff() {
        assertEquals("failed", initialize("unknown-distributor"))
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())

        callInitialize(distributorId)
        ShadowLooper.idleMainLooper()
        // idleMainLooper with no duration runs only tasks that are already due, so an answer held
        // back by the cool-off delay is not delivered yet.
        assertTrue("the cool off answers only after a pause", results.isEmpty())
        // Advancing the looper clock by exactly COOL_OFF_RESPONSE_DELAY releases the held failure.
        ShadowLooper.idleMainLooper(DraraTix.COOL_OFF_RESPONSE_DELAY, TimeUnit.MILLISECONDS)
        assertEquals(listOf("failed"), results)
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())
    }

    @Test
    fun initializeFailsWithoutAServer() {
        // With the server stopped the connection is refused, an IOException, which the controller
        // turns into a failure.
        server.stop(0)
        assertEquals("failed", initialize(distributorId))
        assertEquals(DraraTixState.NOT_INITIALIZED, DraraTix.getInitializationState())
    }

    @Test
    fun initializeFailsAtOnceBeforeAndroid5() {
        val sdk = Build.VERSION.SDK_INT
        // With the level faked to KITKAT, below LOLLIPOP, the test expects the failure
        // synchronously inside initialize, before any looper idle. The finally block restores the
        // real level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.KITKAT)
        try {
            callInitialize(distributorId)
            assertEquals(listOf("failed"), results)
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun nullIdsThrow() {
        val context = RuntimeEnvironment.getApplication()
        // Both null ids must throw at once, before any listener call.
        assertThrows(IllegalStateException::class.java) { DraraTix.initialize(context, distributorId, null, listener) }
        assertThrows(IllegalStateException::class.java) { DraraTix.initialize(context, null, "user-1", listener) }
    }

    @Test
    fun servedPlacementsAndTheFallback() {
        initialize(distributorId)
        val placements = DraraTix.getPlacements()
        // These names come from the server's data for demo-distributor.
        assertEquals(setOf("rewarded", "interstitial"), placements.map { it.name }.toSet())
        assertTrue(DraraTix.getPlacement("rewarded") in placements)
        val unknown = DraraTix.getPlacement("banner")
        assertEquals("banner", unknown.name)
        // The fallback keeps the asked name but is not one of the served instances.
        assertFalse(unknown in placements)
        assertFalse(DraraTix.getPlacement(null) in placements)
    }

    @Test
    fun consentGivenToInitializeCanBeChanged() {
        initialize(distributorId, ConsentStatus.CONSENT_GIVEN)
        assertEquals(ConsentStatus.CONSENT_GIVEN, DraraTix.getConsentStatus())
        DraraTix.setConsentStatus(ConsentStatus.CONSENT_DECLINED)
        assertEquals(ConsentStatus.CONSENT_DECLINED, DraraTix.getConsentStatus())
    }

    @Test
    fun servedVersionOffersAndAssetsUntilExpiredOnesAreCleared() = runBlocking {
        initialize(distributorId)
        assertEquals(3, DraraTix.getSharedJSVersion())
        assertEquals(setOf("o1", "o2"), DraraTix.getOfferCacheMap().keys)
        assertNotNull(DraraTix.getAssetCacheEntity(expiredAsset))

        // The test polls for up to 5 s afterward because the expired asset need not be gone as
        // soon as clearCache returns. The served data must give that asset a past expiresAt and
        // the live one a future expiresAt.
        DraraTix.clearCache()
        for (attempt in 1..500) {
            if (DraraTix.getAssetCacheEntity(expiredAsset) == null) break
            Thread.sleep(10)
        }
        assertNull(DraraTix.getAssetCacheEntity(expiredAsset))
        assertNotNull(DraraTix.getAssetCacheEntity(liveAsset))
    }
}
