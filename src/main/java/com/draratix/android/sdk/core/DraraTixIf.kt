/*
 * The calls an app makes. Either initialize overload reports its outcome once to the listener; the
 * shorter one takes no consent status. The other calls read the state and the placements or change
 * consent later. The parameters are nullable, yet the tests expect a null id to throw
 * IllegalStateException and getPlacement to give a fallback, never null.
 */
package com.draratix.android.sdk.core

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.placement.Placement

/**
 * What an app calls on [DraraTix].
 */
interface DraraTixIf {

    fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        initializationListener: DraraTixInitializationListener?
    )

    fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consentStatus: ConsentStatus,
        initializationListener: DraraTixInitializationListener?
    )

    fun getInitializationState(): DraraTixState

    fun getPlacement(placementName: String?): Placement

    fun getPlacements(): Set<Placement>

    fun setConsentStatus(consentStatus: ConsentStatus)

    /**
     * Told on the main thread how an initialization ended.
     */
    interface DraraTixInitializationListener {
        fun initializationComplete()
        fun initializationFailed()
    }
}
