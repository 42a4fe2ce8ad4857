/*
 * Runs one initialization end to end. It starts the local server on a free port, points the
 * draratix.url property at that port, then pumps the main looper until the listener answers. It
 * prints the listener call, the state, the served placements and the fallback for a name that was
 * not served.
 */
package com.draratix.android.sdk.core

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.AdServerStub

/**
 * Does the app's part: initializes DraraTix against the ad server stand-in and prints what it is
 * told. Run with: mvn -B test -Dtest=DraraTixExample
 */
@RunWith(RobolectricTestRunner::class)
class DraraTixExample {

    @Test
    fun run() {
        val server = AdServerStub.start(0)
        System.setProperty("draratix.url", "http://127.0.0.1:${server.address.port}")
        var told: String? = null
        DraraTix.initialize(
            RuntimeEnvironment.getApplication(),
            "demo-distributor",
            "example-user",
            object : DraraTixIf.DraraTixInitializationListener {
                override fun initializationComplete() {
                    told = "initializationComplete"
                }

                override fun initializationFailed() {
                    told = "initializationFailed"
                }
            }
        )
        // The listener is delivered on the main looper, which this test must idle itself. 500
        // rounds of 10 ms give up after about 5 s and leave told null.
        for (attempt in 1..500) {
            ShadowLooper.idleMainLooper()
            if (told != null) break
            Thread.sleep(10)
        }
        server.stop(0)
        println("Listener: $told")
        println("State: ${DraraTix.getInitializationState()}")
        println("Placements: ${DraraTix.getPlacements().map { it.name }}")
        println("Placement for \"banner\", not served: ${DraraTix.getPlacement("banner").name}, " +
            "one of the served: ${DraraTix.getPlacement("banner") in DraraTix.getPlacements()}")
    }
}
