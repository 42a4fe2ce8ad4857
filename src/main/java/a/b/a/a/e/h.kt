package a.b.a.a.e

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * Builds the controller for one initialization.
 */
interface h {
    fun a(context: Context, distributorId: String, userId: String, consentStatus: ConsentStatus): f?
}
