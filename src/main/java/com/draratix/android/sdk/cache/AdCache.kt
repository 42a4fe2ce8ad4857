/*
 * Two concurrent maps, offers by id and assets by media URL, let the controller fill the cache on
 * its IO thread while other threads read; a repeated id or URL replaces the earlier entry.
 */
package com.draratix.android.sdk.cache

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * The ad cache, in memory: offers by id and their media assets by URL.
 */
class AdCache {
    private val offers = ConcurrentHashMap<String, AdCacheEntity>()
    private val assets = ConcurrentHashMap<String, AssetCacheEntity>()

    /**
     * This is the live map, not a copy, so later changes show through.
     */
    fun getOffers(): Map<String, AdCacheEntity> = offers

    fun getAssetCacheEntity(mediaAssetURL: String): AssetCacheEntity? = assets[mediaAssetURL]

    /**
     * Caches an offer with its media asset.
     */
    fun put(offer: AdCacheEntity, asset: AssetCacheEntity) {
        offers[offer.id] = offer
        assets[asset.mediaAssetURL] = asset
    }

    /**
     * Drops the assets whose expiry has passed.
     */
    fun clearExpiredAssets() {
        val now = System.currentTimeMillis()
        // The strict less-than keeps an asset that expires exactly now.
        assets.values.removeIf { it.expiresAt < now }
    }
}
