/*
 * Placements are looked up by an exact match on this name.
 */
package com.draratix.android.sdk.placement

/**
 * A named spot in the app where ads are shown.
 */
interface Placement {
    val name: String
}
