package a.b.a.a.a

import com.draratix.android.sdk.placement.Placement

/**
 * A placement, known by its name.
 */
class i0(override val name: String) : Placement {

    companion object b {
        /**
         * The placement for a name that the server did not serve.
         */
        fun c(name: String?): Placement = i0(name.orEmpty())
    }
}
