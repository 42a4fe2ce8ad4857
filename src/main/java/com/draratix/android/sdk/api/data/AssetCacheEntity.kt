package com.draratix.android.sdk.api.data

/**
 * A cached media asset and when it expires, in epoch milliseconds.
 */
data class AssetCacheEntity(val mediaAssetURL: String, val expiresAt: Long)
