/*
 * Stand-in for Google Play services' Place (not served by the registries here): the place that
 * the picker's result carries.
 */
package com.google.android.gms.location.places;

public class Place {

    private final CharSequence address;

    public Place(CharSequence address) {
        this.address = address;
    }

    public CharSequence getAddress() {
        return address;
    }
}
