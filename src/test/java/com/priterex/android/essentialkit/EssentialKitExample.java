/*
 * Shows the connectivity poll reacting to a local socket that closes and reopens, then builds and
 * prints one contact. Timing rests on sleeps, so output can vary under load. With a 0.1 s gap and
 * a retry count of 2, about three failed polls after the close should print Connected: false, and
 * the reopen should print Connected: true.
 */
package com.priterex.android.essentialkit;

import android.content.Context;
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
import java.util.Arrays;

/**
 * Does the Unity host's part: polls a socket on this machine while it closes and reopens, and
 * builds one contact. Run with: mvn -B test -Dtest=EssentialKitExample
 */
@RunWith( RobolectricTestRunner.class )
public class EssentialKitExample
{
    @Test
    public void run() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port. The backlog of 1000 lets polls connect even
        // though nothing calls accept.
        ServerSocket host = new ServerSocket( 0, 1000, InetAddress.getLoopbackAddress() );
        int port = host.getLocalPort();

        NetworkConnectivity connectivity = new NetworkConnectivity( context );
        connectivity.setListener( isConnected -> System.out.println( "Connected: " + isConnected ) );
        connectivity.start( new NetworkPollSettings( "127.0.0.1", port, 1, 0.1f, 2 ) );
        System.out.println( connectivity.getFeatureName() + " polling 127.0.0.1:" + port );
        Thread.sleep( 500 );
        System.out.println( "Closing the host" );
        host.close();
        Thread.sleep( 1000 );
        System.out.println( "Reopening the host" );
        // Reopens on the same port so the running poll, which keeps its settings, finds the host
        // again.
        host = new ServerSocket( port, 1000, InetAddress.getLoopbackAddress() );
        Thread.sleep( 1000 );
        // Stopping before the final close keeps that close from printing another change.
        connectivity.stop();
        host.close();

        AddressBookContact contact = new AddressBookContact.Builder()
                .givenName( "Ada" )
                .familyName( "Lovelace" )
                .displayName( "Ada Lovelace" )
                .addEmail( "ada@example.com", 0 )
                .addPhoneNumber( "+44 20 7946 0000", 0 )
                .photo( context, Uri.parse( "content://com.android.contacts/contacts/1/photo" ) )
                .build();
        System.out.println( "Contact: " + contact.getDisplayName() + ", emails "
                + Arrays.toString( contact.getEmailAddresses() ) + ", phones "
                + Arrays.toString( contact.getPhoneNumbers() ) + ", photo "
                + contact.getProfilePicture().getUri() );
    }
}
