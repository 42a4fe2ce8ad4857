/*
 * A factory that builds one controller per initialization and may give null when it builds none.
 */
package com.draratix.android.sdk.controller

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * Builds the controller for one initialization.
 */
interface ControllerFactory {
    fun create(context: Context, distributorId: String, userId: String, consentStatus: ConsentStatus): DraraTixController?
}
