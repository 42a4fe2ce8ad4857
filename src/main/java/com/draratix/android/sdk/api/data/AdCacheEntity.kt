package com.draratix.android.sdk.api.data

/**
 * A cached offer and the URL of its media asset.
 */
data class AdCacheEntity(val id: String, val mediaAssetURL: String)
