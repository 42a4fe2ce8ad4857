/*
 * Equality is by identity, so a fallback from invalidPlacement, where a null name becomes empty,
 * is never in the served set.
 */
package com.draratix.android.sdk.placement

/**
 * A placement, known by its name.
 */
class PlacementImpl(override val name: String) : Placement {

    companion object {
        /**
         * The placement for a name that the server did not serve.
         */
        fun invalidPlacement(name: String?): Placement = PlacementImpl(name.orEmpty())
    }
}
