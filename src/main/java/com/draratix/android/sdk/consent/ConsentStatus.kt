/*
 * The chosen status's name is sent as the consent value when the controller initializes.
 */
package com.draratix.android.sdk.consent

enum class ConsentStatus {
    CONSENT_STATUS_UNKNOWN,
    CONSENT_GIVEN,
    CONSENT_DECLINED
}
