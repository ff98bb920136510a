package com.zenravel.client.android.mobyk;

public final class Manifest {
   public static final class permission {
       /**
        * Allows an application to receive GCM messages.
        */
       public static final String C2D_MESSAGE="com.zenravel.client.android.mobyk.permission.C2D_MESSAGE";
       /**
        * Like C2D_MESSAGE, this name is prefixed with this package.
        */
       public static final String MAPS_RECEIVE = "com.zenravel.client.android.mobyk.permission.MAPS_RECEIVE";
       /**
        * Held only by apps signed as this one: the senders of autocomplete selections.
        */
       public static final String SELECT_AUTOCOMPLETE_STRING = "com.zenravel.client.android.mobyk.permission.SELECT_AUTOCOMPLETE_STRING";
   }
}
