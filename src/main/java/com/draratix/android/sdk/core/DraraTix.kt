package com.draratix.android.sdk.core

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import com.draratix.android.sdk.consent.ConsentStatus
import com.draratix.android.sdk.controller.ControllerFactory
import com.draratix.android.sdk.controller.DefaultControllerFactory
import com.draratix.android.sdk.controller.DraraTixController
import com.draratix.android.sdk.placement.Placement
import com.draratix.android.sdk.placement.PlacementImpl
import com.draratix.android.sdk.utility.DeviceInfo
import com.draratix.android.sdk.utility.DraraTixLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Keep
@SuppressLint("StaticFieldLeak") // Only holds application context
/**
 * Easy-to-use intialization and placement fetching class.
 *
 */
object DraraTix : DraraTixIf {

    // For preventing multiple initialization calls to the controller.
    internal var lastFailureTime = -1L

    /**
     * A failure at time t blocks new attempts until t + 15000 ms. A call at t + 10000 gives 10000
     * < 15000, so it is still in the cool off. A lastFailureTime of -1 never falls inside the
     * window.
     */
    const val COOL_OFF_DELAY = 15000L
    /**
     * During the cool off, failure is reported after this pause instead of at once.
     */
    const val COOL_OFF_RESPONSE_DELAY = 1000L

    // Records last failed initialization time and determines if the cool off period.
    // Cool off period is the 15000 ms initialization delay after the initializationFailed method
    // is called.
    /**
     * `true` if the SDK is in a failure cool off period, `false` otherwise.
     */
    internal val isInCooloffPeriod: Boolean
        get() = System.currentTimeMillis() - lastFailureTime < COOL_OFF_DELAY


    internal val job = SupervisorJob()
    /**
     * With SupervisorJob, one failed child does not cancel the scope or later launches.
     */
    internal val scope = CoroutineScope(Dispatchers.Main + job)
    internal var initializationListener: DraraTixIf.DraraTixInitializationListener? = null

    internal var draraTixController: DraraTixController? = null
    internal var factory: ControllerFactory = DefaultControllerFactory()

    /**
     * Returns the consent if exists. Before consent is established, the value remains [ConsentStatus.CONSENT_STATUS_UNKNOWN].
     * To set the consent a call to [DraraTix.setConsentStatus] is required.
     *
     * @return enum representing [ConsentStatus].
     */
    internal fun getConsentStatus() = draraTixController?.components?.consent()?.getConsentStatus() ?: ConsentStatus.CONSENT_STATUS_UNKNOWN

    /**
     * Indicates whether DraraTix has been initialized with a valid appId.
     *
     * @return a [DraraTixState] indicating the initialization state of the SDK.
     */
    override fun getInitializationState(): DraraTixState {
        return draraTixController?.state ?: DraraTixState.NOT_INITIALIZED
    }

    override fun getPlacement(placementName: String?): Placement {
        // Only a named placement is looked up in the controller
        val placement = placementName?.let { draraTixController?.getPlacement(it) }
        // A null name, or a name the controller does not return, falls back to
        // PlacementImpl.invalidPlacement.
        return placement ?: PlacementImpl.invalidPlacement(placementName)
    }

    override fun getPlacements(): Set<Placement> {
        return draraTixController?.components?.placements()?.getPlacements().orEmpty()
    }

    /**
     * Returns the cached offers, or an empty map when the SDK is not initialized.
     */
    internal fun getOfferCacheMap(): Map<String, AdCacheEntity> {
        return draraTixController?.let { it.components.adCache().getOffers() } ?: emptyMap()
    }

    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        initializationListener: DraraTixIf.DraraTixInitializationListener?
    ) {
        // With no consent status given, it starts as CONSENT_STATUS_UNKNOWN.
        initialize(
            context,
            distributorId,
            userId,
            ConsentStatus.CONSENT_STATUS_UNKNOWN,
            initializationListener
        )
    }

    /**
     * [DraraTix] initialization method. Must be called before requesting for showing a placement.
     *
     * @param context activity class that owns and manages and renders all elements belonging to an ad unit.
     * @param distributorId reference id for the integrating ad network.
     * @param userId user designated id for tracking a single user.
     * @param consentStatus enum representing user's consent value.
     * @param initializationListener class that accepts and listens for the result of both success and failure.
     */
    override fun initialize(
        context: Context,
        distributorId: String?,
        userId: String?,
        consentStatus: ConsentStatus,
        initializationListener: DraraTixIf.DraraTixInitializationListener?
    ) {
        // When this check is true, the listener gets initializationFailed right away and the id
        // checks below never run.
        if (DeviceInfo.OsVersion.isUnsupported()) {
            DraraTixLog.e("DraraTix requires Android OS version 5.0 or newer. SDK disabled.")
            initializationListener?.initializationFailed()
            return
        }

        // error throws IllegalStateException on the caller's thread before anything is launched.
        // Afterwards both ids are smart cast to non-null for the coroutine.
        if (userId == null) {
            error("userId must be non-null.")
        }
        if (distributorId == null) {
            error("distributorId must be non-null.")
        }

        // Cancels any initialization still pending from an earlier call, so only the latest call
        // reaches a listener.
        job.cancelChildren()
        scope.launch {
            // The listener is stored only once this coroutine runs, so a cancelled earlier call
            // never replaces it.
            DraraTix.initializationListener = initializationListener
            initializeDraraTixController(
                context,
                distributorId,
                userId,
                consentStatus
            )
        }
    }

    @ExperimentalCoroutinesApi
    suspend fun initializeDraraTixController(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ) = withContext(Dispatchers.Main) {

        // During the cool off no controller is built.
        if (!isInCooloffPeriod) {
            draraTixController = factory.create(
                context.applicationContext,
                distributorId,
                userId,
                consentStatus
            )

            val controller = draraTixController ?: return@withContext

            when (val result = controller.initialize()) {
                is DraraTixController.InitializationResult.SuccessWithController -> {
                    // This result carries its own controller, which replaces the one just built.
                    draraTixController = result.controller
                    // Success clears the failure time, so the next call skips the cool off.
                    lastFailureTime = -1L
                    initializationListener?.initializationComplete()
                }

                is DraraTixController.InitializationResult.Success -> {
                    draraTixController = controller
                    lastFailureTime = -1L
                    initializationListener?.initializationComplete()
                }

                is DraraTixController.InitializationResult.Failure -> {
                    // A failed controller is dropped, so getInitializationState reports
                    // NOT_INITIALIZED. The failure time recorded below starts the 15000 ms cool
                    // off.
                    draraTixController = null
                    initializationListener?.initializationFailed()
                    lastFailureTime = System.currentTimeMillis()
                }
            }
        } else {
            delay(COOL_OFF_RESPONSE_DELAY)
            DraraTixLog.i("DraraTix Initialization Failed recently, please wait before trying again.")
            initializationListener?.initializationFailed()
        }
    }

    /**
     * Clear the data of the expired ad assets. This method runs on a background thread.
     */
    internal fun clearCache() {
        // Does nothing when not initialized. Otherwise the work runs on the IO dispatcher in the
        // controller's own scope.
        draraTixController?.let { controller ->
            controller.launch(Dispatchers.IO) {
                controller.clearCache()
            }
        }
    }

    /**
     * [ConsentStatus] set method.
     * Set the current consent status.
     */
    override fun setConsentStatus(consentStatus: ConsentStatus) {
        draraTixController?.components?.consent()?.setConsentStatus(consentStatus)
    }

    /**
     * @suppress
     */
    internal suspend fun getAssetCacheEntity(mediaAssetURL: String): AssetCacheEntity? {
        val controller = draraTixController ?: return null
        return controller.components.adCache().getAssetCacheEntity(mediaAssetURL)
    }

    /**
     * @suppress
     */
    internal fun getSharedJSVersion(): Int? {
        return draraTixController?.components?.sharedJS()?.version
    }
}
