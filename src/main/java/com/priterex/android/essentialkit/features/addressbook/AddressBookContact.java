/*
 * Holds one address book contact's names, phone numbers, email addresses and optional profile
 * picture. Values are collected through the nested Builder, whose setters return the builder so
 * calls can be chained, and build() hands them to a new contact that exposes them through getters.
 */
package com.priterex.android.essentialkit.features.addressbook;

import android.content.Context;
import android.net.Uri;

import com.priterex.android.essentialkit.common.Asset;

import java.util.ArrayList;

@SuppressWarnings( { "unused", "WeakerAccess" } )
public class AddressBookContact
{
    private    String                displayName = "";
    private    String                familyName = "";
    private    String                givenName = "";
    private    ArrayList<String>     phoneList = new ArrayList<>();
    private    ArrayList<String>     emailList = new ArrayList<>();
    private    Asset                 profilePicture;

    // Every field set here replaces its initializer above, so a contact's values come only from
    // the builder.
    private AddressBookContact( Builder builder )
    {
        displayName = builder.displayName;
        familyName = builder.familyName;
        givenName = builder.givenName;
        phoneList = builder.phoneList;
        profilePicture = builder.profilePicture;
        emailList = builder.emailList;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    // toArray fills a new array sized to the list, giving an empty array when no email was added.
    public String[] getEmailAddresses()
    {
        return emailList.toArray( new String[emailList.size()] );
    }

    public String getFamilyName()
    {
        return familyName;
    }

    public String getGivenName()
    {
        return givenName;
    }

    public String[] getPhoneNumbers()
    {
        return phoneList.toArray( new String[phoneList.size()] );
    }

    public Asset getProfilePicture()
    {
        // Null unless photo() was called on the builder.
        return profilePicture;
    }

    public static class Builder
    {
        private String displayName = "";
        private String familyName = "";
        private String givenName = "";
        private ArrayList<String> phoneList = new ArrayList<>();
        private ArrayList<String> emailList = new ArrayList<>();
        private Asset profilePicture;

        public Builder() {
        }

        /**
         * Emails are appended in call order, and duplicates and null values are kept as given.
         */
        public Builder addEmail( String email, int index )
        {
            emailList.add( email );
            return this;
        }

        public Builder addPhoneNumber( String phone, int index )
        {
            phoneList.add( phone );
            return this;
        }

        public AddressBookContact build()
        {
            return new AddressBookContact( this );
        }

        public Builder displayName( String displayName )
        {
            this.displayName = displayName;
            return this;
        }

        /**
         * Unlike givenName, a null family name is stored as is, so getFamilyName can return null;
         * the same holds for displayName.
         */
        public Builder familyName( String familyName )
        {
            this.familyName = familyName;
            return this;
        }

        public Builder givenName( String givenName )
        {
            this.givenName = givenName == null ? "" : givenName;
            return this;
        }

        public Builder photo( Context context, Uri imageUri )
        {
            // The picture is an Asset built from the context and image URI at this call, and
            // calling photo again replaces it.
            profilePicture = new Asset.Builder( context ).withUri( imageUri ).build();
            return this;
        }
    }
}
