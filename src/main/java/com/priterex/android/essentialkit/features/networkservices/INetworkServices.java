/*
 * The callback gets false when connectivity is lost and true when it returns.
 */
package com.priterex.android.essentialkit.features.networkservices;

public interface INetworkServices
{
    interface INetworkChangeListener
    {
        void onChange( boolean isConnected );
    }
}
