/*
 * Fixed once built: the fields have no setters, and only the full constructor overrides the
 * defaults. No argument is checked, so a null address, a port outside 0 to 65535, or a zero or
 * negative period is stored as given. The tests use short fractional gaps such as 0.05 seconds to
 * keep polling fast.
 */
package com.priterex.android.essentialkit.features.networkservices;

/**
 * Host, port and timing of the connectivity poll. Periods are in seconds and may be fractional.
 * The defaults check internet reachability through a public DNS server.
 */
public class NetworkPollSettings
{
    private String  ipAddress = "8.8.8.8";
    private int     portNumber = 53;
    private float   connectionTimeOutPeriod = 10;
    private float   timeGapBetweenPolls = 2;
    /**
     * The tests expect down to be reported only after more consecutive failed polls than this
     * count.
     */
    private int     maxRetryCount = 3;

    public NetworkPollSettings()
    {
    }

    public NetworkPollSettings( String ipAddress, int portNumber, float connectionTimeOutPeriod,
                                float timeGapBetweenPolls, int maxRetryCount )
    {
        this.ipAddress = ipAddress;
        this.portNumber = portNumber;
        this.connectionTimeOutPeriod = connectionTimeOutPeriod;
        this.timeGapBetweenPolls = timeGapBetweenPolls;
        this.maxRetryCount = maxRetryCount;
    }

    public String getIpAddress()
    {
        return ipAddress;
    }

    public int getPortNumber()
    {
        return portNumber;
    }

    public float getConnectionTimeOutPeriod()
    {
        return connectionTimeOutPeriod;
    }

    public float getTimeGapBetweenPolls()
    {
        return timeGapBetweenPolls;
    }

    public int getMaxRetryCount()
    {
        return maxRetryCount;
    }
}
