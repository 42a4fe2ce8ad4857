package a.b.a.a.e

import android.content.Context
import com.draratix.android.sdk.consent.ConsentStatus

/**
 * The controller factory that the SDK uses.
 */
class c : h {
    override fun a(context: Context, distributorId: String, userId: String, consentStatus: ConsentStatus): f? =
        f(distributorId, userId, consentStatus)
}
