package com.priterex.android.essentialkit.features.networkservices;

import android.content.Context;

import com.priterex.android.essentialkit.common.interfaces.IFeature;

public class NetworkConnectivity implements IFeature
{
    private INetworkServices.INetworkChangeListener    listener;
    HostConnectionPoller                               poller;
    private Context                                    context;

    public NetworkConnectivity( Context context )
    {
        this.context = context;
    }

    @Override
    public String getFeatureName()
    {
        return "Network Connectivity";
    }

    /**
     * Method to set the listener for network changes.
     *
     * @param listener is the listener for network connectivity changes.
     */
    public void setListener( INetworkServices.INetworkChangeListener listener )
    {
        this.listener = listener;
    }

    /**
     * Method to start receiving the network changes.
     */
    public void start( NetworkPollSettings networkPollSettings )
    {
        stop();
        // The listener is captured now, so a later setListener call doesn't reach this poller. A
        // null networkPollSettings falls back to defaults.
        poller = new HostConnectionPoller( networkPollSettings, listener );
        poller.start();
    }

    /**
     * Method to stop receiving updates.
     */
    public void stop()
    {
        // Safe to call repeatedly or before start().
        if ( poller != null )
        {
            poller.stop();
            poller = null;
        }
    }
}
