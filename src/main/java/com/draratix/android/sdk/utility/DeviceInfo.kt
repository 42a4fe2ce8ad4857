/*
 * Compares the running API level with LOLLIPOP, so KITKAT gives true and LOLLIPOP itself gives
 * false.
 */
package com.draratix.android.sdk.utility

import android.os.Build

object DeviceInfo {

    object OsVersion {
        /**
         * `true` when the OS is older than Android 5.0, which the SDK does not support.
         */
        fun isUnsupported(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
    }
}
