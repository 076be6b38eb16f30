/*
 * Stand-in for Google Play services' GCM (not served by the registries here): the token scope.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
