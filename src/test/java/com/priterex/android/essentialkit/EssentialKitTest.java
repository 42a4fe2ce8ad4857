/*
 * Checks the connectivity poll against a loopback socket that the test opens and closes, with
 * listener calls collected in a blocking queue. It also checks that the contact builder keeps what
 * it is given. Timing rests on sleeps and 5 s waits, so a loaded machine can slow the polls but
 * should not produce extra reports.
 */
package com.priterex.android.essentialkit;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.priterex.android.essentialkit.features.addressbook.AddressBookContact;
import com.priterex.android.essentialkit.features.networkservices.NetworkConnectivity;
import com.priterex.android.essentialkit.features.networkservices.NetworkPollSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith( RobolectricTestRunner.class )
public class EssentialKitTest
{
    /**
     * The poll calls the listener from its own thread, and poll with a timeout waits for the next
     * change.
     */
    private final BlockingQueue<Boolean> changes = new LinkedBlockingQueue<>();
    private final NetworkConnectivity connectivity = new NetworkConnectivity( RuntimeEnvironment.getApplication() );

    private static ServerSocket listen( int port ) throws Exception
    {
        // A backlog of 1000 lets polls connect without the test calling accept.
        return new ServerSocket( port, 1000, InetAddress.getLoopbackAddress() );
    }

    private void start( int port, float timeGapBetweenPolls, int maxRetryCount )
    {
        connectivity.setListener( changes::add );
        connectivity.start( new NetworkPollSettings( "127.0.0.1", port, 1, timeGapBetweenPolls, maxRetryCount ) );
    }

    @Test
    public void reportsEachChangeOnceUntilStopped() throws Exception
    {
        ServerSocket host = listen( 0 );
        int port = host.getLocalPort();
        // With a retry count of 1, two failed polls in a row, at least one 0.05 s gap apart, are
        // needed before down is reported.
        start( port, 0.05f, 1 );
        assertEquals( "Network Connectivity", connectivity.getFeatureName() );
        // 300 ms covers several polls at a 0.05 s gap.
        Thread.sleep( 300 );
        assertTrue( "a host that answers from the start is not reported", changes.isEmpty() );

        host.close();
        assertEquals( false, changes.poll( 5, SECONDS ) );
        Thread.sleep( 300 );
        assertTrue( "down is reported once", changes.isEmpty() );

        host = listen( port );
        assertEquals( true, changes.poll( 5, SECONDS ) );
        Thread.sleep( 300 );
        assertTrue( "up is reported once", changes.isEmpty() );

        connectivity.stop();
        host.close();
        // 500 ms spans about ten gaps at 0.05 s, time enough for a late callback to show up.
        Thread.sleep( 500 );
        assertTrue( "stop ends the callbacks", changes.isEmpty() );
    }

    @Test
    public void reportsDownOnlyAfterMoreFailuresThanTheMaxRetryCount() throws Exception
    {
        ServerSocket host = listen( 0 );
        host.close();
        long started = System.nanoTime();
        // With a retry count of 3, down comes on the fourth failure. Four polls need three gaps of
        // 0.2 s, so at least 600 ms passes.
        start( host.getLocalPort(), 0.2f, 3 );
        assertEquals( false, changes.poll( 5, SECONDS ) );
        long elapsedMillis = ( System.nanoTime() - started ) / 1_000_000;
        connectivity.stop();
        assertTrue( "four failed polls take three gaps, took " + elapsedMillis + " ms", elapsedMillis >= 600 );
    }

    @Test
    public void aSuccessfulPollClearsEarlierFailures() throws Exception
    {
        ServerSocket host = listen( 0 );
        int port = host.getLocalPort();
        start( port, 0.5f, 1 );
        for ( int i = 0; i < 3; i++ )
        {
            // accept returns once a poll has connected, which proves that poll succeeded. The next
            // poll, 0.5 s later, hits the closed port and fails. The poll 0.5 s after that finds
            // the port, which was reopened at 0.75 s. One failure never exceeds the retry count of
            // 1, so nothing is reported.
            host.accept().close();
            host.close();
            Thread.sleep( 750 );
            host = listen( port );
        }
        host.accept().close();
        connectivity.stop();
        host.close();
        assertTrue( "single failures between successes are not reported", changes.isEmpty() );
    }

    @Test
    public void builderKeepsTheContactsDetails()
    {
        Uri photo = Uri.parse( "content://com.android.contacts/contacts/1/photo" );
        AddressBookContact contact = new AddressBookContact.Builder()
                .givenName( null )
                .familyName( "Lovelace" )
                .displayName( "Ada Lovelace" )
                .addEmail( "ada@example.com", 0 )
                .addEmail( "ada@example.org", 1 )
                .addPhoneNumber( "+44 20 7946 0000", 0 )
                .addPhoneNumber( "+44 20 7946 0001", 1 )
                .photo( RuntimeEnvironment.getApplication(), photo )
                .build();
        // A null given name is expected back as an empty string.
        assertEquals( "", contact.getGivenName() );
        assertEquals( "Lovelace", contact.getFamilyName() );
        assertEquals( "Ada Lovelace", contact.getDisplayName() );
        // Emails and phones are expected in the order they were added.
        assertArrayEquals( new String[] { "ada@example.com", "ada@example.org" }, contact.getEmailAddresses() );
        assertArrayEquals( new String[] { "+44 20 7946 0000", "+44 20 7946 0001" }, contact.getPhoneNumbers() );
        assertEquals( photo, contact.getProfilePicture().getUri() );
    }
}
