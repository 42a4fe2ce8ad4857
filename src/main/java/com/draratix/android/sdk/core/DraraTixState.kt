/*
 * Initialization moves to INITIALIZED only after the server's answer is parsed.
 */
package com.draratix.android.sdk.core

enum class DraraTixState {
    NOT_INITIALIZED,
    INITIALIZED
}
