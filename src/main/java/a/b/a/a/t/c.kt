package a.b.a.a.t

import com.draratix.android.sdk.api.data.AdCacheEntity
import com.draratix.android.sdk.api.data.AssetCacheEntity
import java.util.concurrent.ConcurrentHashMap

/**
 * The ad cache, in memory: offers by id and their media assets by URL.
 */
class c {
    private val offers = ConcurrentHashMap<String, AdCacheEntity>()
    private val assets = ConcurrentHashMap<String, AssetCacheEntity>()

    fun a(): Map<String, AdCacheEntity> = offers

    fun e(mediaAssetURL: String): AssetCacheEntity? = assets[mediaAssetURL]

    /**
     * Caches an offer with its media asset.
     */
    fun b(offer: AdCacheEntity, asset: AssetCacheEntity) {
        offers[offer.id] = offer
        assets[asset.mediaAssetURL] = asset
    }

    /**
     * Drops the assets whose expiry has passed.
     */
    fun d() {
        val now = System.currentTimeMillis()
        assets.values.removeIf { it.expiresAt < now }
    }
}
