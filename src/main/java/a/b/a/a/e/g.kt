package a.b.a.a.e

import com.draratix.android.sdk.cache.AdCache
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

/**
 * The controller's parts: consent, served placements, ad cache and shared JS version.
 */
class g(consentStatus: ConsentStatus) {
    private val consent = j(consentStatus)
    private val placements = k()
    private val cache = AdCache()
    private val sharedJS = l()

    fun C() = consent

    fun E() = placements

    fun w() = cache

    fun o() = sharedJS
}

/**
 * Holds the consent status that the app gave.
 */
class j(@Volatile private var status: ConsentStatus) {
    fun b(): ConsentStatus = status

    fun a(consentStatus: ConsentStatus) {
        status = consentStatus
    }
}

/**
 * Holds the placements that the server served.
 */
class k {
    @Volatile
    private var placements: Set<Placement> = emptySet()

    fun getPlacements(): Set<Placement> = placements

    fun a(served: Set<Placement>) {
        placements = served
    }
}

/**
 * Holds the shared JS version that the server announced.
 */
class l {
    @Volatile
    var d: Int? = null
}
