/*
 * Checks whether a host is reachable by opening a TCP connection to its address and port again and
 * again on a background thread, sleeping between tries. start() cancels any earlier task and
 * submits a new polling loop, and stop() cancels it with an interrupt that ends the loop. Each try
 * calls reportConnectionSuccess or reportConnectionFailure, which share the retry count and last
 * reported status. The listener, called on the polling thread, is told only when that status
 * flips.
 */
package com.priterex.android.essentialkit.features.networkservices;

import com.priterex.android.essentialkit.utilities.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HostConnectionPoller
{
    private NetworkPollSettings       settings;
    INetworkServices.INetworkChangeListener       listener;
    private int                       currentRetryCount;
    /**
     * Starts true, so a host that is reachable from the start gives no callback; the first
     * callback is false once the retries run out.
     */
    private boolean                   connectionStatus = true;
    private Future                    socketFutureTask = null;

    /**
     * Null settings fall back to a default NetworkPollSettings; a null listener is allowed and
     * skipped at each report.
     */
    HostConnectionPoller( NetworkPollSettings settings,
                          INetworkServices.INetworkChangeListener listener )
    {
        if ( settings == null )
            this.settings = new NetworkPollSettings();
        else
            this.settings = settings;
        this.listener = listener;
    }

    /**
     * Method to manage and communicate connection failures.
     */
    private void reportConnectionFailure()
    {
        // With a max retry count of 3, the fourth failure in a row reports false, and the count
        // then restarts at zero.
        currentRetryCount++;
        // Report the failure only once, after the retries are exhausted.
        if ( currentRetryCount > settings.getMaxRetryCount() )
        {
            if ( connectionStatus )
            {
                connectionStatus = false;
                if ( listener != null )
                    listener.onChange( false );
            }
            currentRetryCount = 0;
        }

    }

    /**
     * Method to manage and communicate connection success.
     */
    private void reportConnectionSuccess()
    {
        // Any success resets the count, so only failures in an unbroken run lead to a false
        // report.
        currentRetryCount = 0;
        if ( !connectionStatus ) {
            connectionStatus = true;
            if ( listener != null )
                listener.onChange( true );
        }
    }

    /**
     * Method to start
     */
    void start()
    {
        stop();

        ExecutorService executor = Executors.newSingleThreadExecutor();
        socketFutureTask = executor.submit( new Runnable()
        {
            @Override
            public void run()
            {
                // Built once per start, so a host name is looked up here and not on each try; if
                // it cannot be resolved, each connect throws and counts as a failure.
                InetSocketAddress address = new InetSocketAddress( settings.getIpAddress(), settings.getPortNumber() );
                boolean isContinue = true;
                // An interrupt from stop() clears isContinue and ends the loop.
                while( isContinue )
                {
                    // A new socket for each try, since a socket once closed cannot connect again.
                    Socket socket = new Socket();
                    try
                    {
                        // Seconds become milliseconds, e.g. a timeout of 2.5 gives 2500 ms; a
                        // result of 0 makes connect wait with no time limit.
                        socket.connect( address, (int) (1000 * settings.getConnectionTimeOutPeriod()));
                        reportConnectionSuccess();
                    }
                    catch ( IOException e )
                    {
                        reportConnectionFailure();
                        Logger.debug( "Host not reachable. Check your internet connection" );
                    }
                    finally
                    {
                        try
                        {
                            socket.close();
                        }
                        catch ( IOException ignored )
                        {
                        }
                    }
                    try
                    {
                        // The gap is also in seconds, e.g. 0.5 waits 500 ms.
                        Thread.sleep( (long) ( 1000 * settings.getTimeGapBetweenPolls() ));
                    }
                    catch ( InterruptedException e )
                    {
                        Logger.debug( "Shutting down the thread as the task got stopped" );
                        isContinue = false;
                    }
                }
            }
        } );
        // The worker thread ends once the task ends.
        executor.shutdown();
    }

    /**
     * Method to stop checking the connection.
     */
    void stop()
    {
        if ( socketFutureTask != null )
        {
            // Passing true interrupts the polling thread, so the sleep in progress, or the next
            // one, throws at once.
            socketFutureTask.cancel( true );
            socketFutureTask = null;
        }
    }
}
