/*
 * Carries one Uri from the builder to the Asset. The Asset has no setter, so its Uri stays as it
 * was built. If withUri is never called, getUri returns null. The builder's context argument is
 * not kept.
 */
package com.priterex.android.essentialkit.common;

import android.content.Context;
import android.net.Uri;

/**
 * A picture or file that the plug-in hands to the game, reachable through its Uri.
 */
public class Asset
{
    private final Uri uri;

    private Asset( Builder builder )
    {
        uri = builder.uri;
    }

    public Uri getUri()
    {
        return uri;
    }

    public static class Builder
    {
        private Uri uri;

        public Builder( Context context )
        {
        }

        public Builder withUri( Uri uri )
        {
            this.uri = uri;
            return this;
        }

        public Asset build()
        {
            return new Asset( this );
        }
    }
}
