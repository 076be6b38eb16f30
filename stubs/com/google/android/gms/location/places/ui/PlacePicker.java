/*
 * Stand-in for Google Play services' place picker (not served by the registries here): build()
 * gives the intent that the activities start, and getPlace() reads the picked place back from the
 * result intent, whose extra EXTRA_ADDRESS holds its address.
 */
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_ADDRESS = "address";

    public static Place getPlace(Intent data, Context context) {
        return new Place(data.getStringExtra(EXTRA_ADDRESS));
    }

    public static class IntentBuilder {
        public Intent build(Activity activity) {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
