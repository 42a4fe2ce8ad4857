/*
 * Always returns a new controller from the ids and the consent status; the context argument is not
 * passed on.
 */
package com.draratix.android.sdk.controller

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * The controller factory that the SDK uses.
 */
class DefaultControllerFactory : ControllerFactory {
    override fun create(
        context: Context,
        distributorId: String,
        userId: String,
        consentStatus: ConsentStatus
    ): DraraTixController? =
        DraraTixController(distributorId, userId, consentStatus)
}
