/*
 * Bundles one controller's state: consent, served placements, the ad cache and the shared JS
 * version, each created fresh for that controller. Each holder keeps a single @Volatile field, so
 * a value written on the controller's IO thread is seen by readers on other threads. Nothing makes
 * a read followed by a write atomic.
 */
package com.draratix.android.sdk.controller

import com.draratix.android.sdk.cache.AdCache
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

/**
 * The controller's parts: consent, served placements, ad cache and shared JS version.
 */
class ControllerComponents(consentStatus: ConsentStatus) {
    private val consentHolder = ConsentHolder(consentStatus)
    private val placementHolder = PlacementHolder()
    private val cache = AdCache()
    private val sharedJSHolder = SharedJSHolder()

    fun consent() = consentHolder

    fun placements() = placementHolder

    fun adCache() = cache

    fun sharedJS() = sharedJSHolder
}

/**
 * Holds the consent status that the app gave.
 */
class ConsentHolder(@Volatile private var status: ConsentStatus) {
    fun getConsentStatus(): ConsentStatus = status

    fun setConsentStatus(consentStatus: ConsentStatus) {
        status = consentStatus
    }
}

/**
 * Holds the placements that the server served.
 */
class PlacementHolder {
    @Volatile
    private var placements: Set<Placement> = emptySet()

    fun getPlacements(): Set<Placement> = placements

    fun setPlacements(served: Set<Placement>) {
        // Stores the given set itself and replaces the whole earlier set.
        placements = served
    }
}

/**
 * Holds the shared JS version that the server announced.
 */
class SharedJSHolder {
    @Volatile
    var version: Int? = null
}
