package a.b.a.a.w

import android.os.Build

object c0 {

    object c {
        /**
         * `true` when the OS is older than Android 5.0, which the SDK does not support.
         */
        fun d(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }
}
