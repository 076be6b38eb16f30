/*
 * Static helpers: typed access to one private preferences file, checks on phone and bill input,
 * number and UTC date formatting, delivery status labels, and dialogs. showAlert and dismissAlert
 * share the static alertDialog, so a new alert closes the one before it. A missing key reads as
 * "", 0 or false.
 */
package com.pribenia.merchant.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pribenia.merchant.PribeNiaApplication;
import com.pribenia.merchant.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Session values in one SharedPreferences file, input rules, formatting and small UI helpers.
 */
public class Utils {

    private static final String PREFERENCES = "pribenia_merchant";
    /**
     * Holds the alert from the last showAlert call, and dismissAlert sets it back to null.
     */
    private static AlertDialog alertDialog;

    /**
     * The two answers of the alert that showAlert shows.
     */
    public interface GetBuilderClick {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    /**
     * Each call looks up the same private file by name. The store methods write with apply, so the
     * disk write happens later, but reads in this process see the new value at once.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void storeString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void storeInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void storeBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }

    public static boolean getBoolean(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /**
     * Digits only, with an optional leading +, 8 to 13 digits long.
     */
    public static boolean isPhoneNumberValid(String phone) {
        // Example: "+919876543210" has 12 digits and passes, "1234567" has 7 and fails, and any
        // space or dash fails.
        return phone.matches("^\\+?[0-9]{8,13}$");
    }

    /**
     * Letters, digits, '-' and '/', holding at least one digit.
     */
    public static boolean isValidBillNumber(String billNumber) {
        // The second match requires a digit, so "INV-A" fails while "INV9002" passes. "INV#9002"
        // fails because '#' is not allowed.
        return billNumber.matches("^[a-zA-Z0-9/-]+$") && billNumber.matches(".*[0-9].*");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Shows a non-cancelable alert with OK, and Cancel when withCancel is true; each button
     * closes it and reports to the listener.
     */
    public static void showAlert(Context context, String message, boolean withCancel, final GetBuilderClick listener) {
        // Any alert shown from here before is closed first.
        dismissAlert();
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_AlertDialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        // The alert is not cancelable, so back and outside taps do nothing, and the listener hears
        // only button presses.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The listener is called without a null check, so it must be non-null. The dialog
                // then closes through the default button handling.
                listener.onPositiveButtonClick();
            }
        });
        if (withCancel) {
            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onNegativeButtonClick();
                }
            });
        }
        // Closing by a button does not clear this reference, and dismissAlert's isShowing check
        // covers that case.
        alertDialog = builder.show();
    }

    public static void dismissAlert() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        alertDialog = null;
    }

    public static String formatNumber(double number) {
        // Adds grouping separators and shows at most two decimals, dropping trailing zeros, with
        // the default locale's symbols. For example, 1234.5 gives "1,234.5", 1234.567 rounds
        // half-even to "1,234.57", and 0 gives "0".
        return new DecimalFormat("#,##0.##").format(number);
    }

    /**
     * Text that is not a number, such as "", comes back as it is.
     */
    public static String formatNumber(String number) {
        try {
            // Example: "2500" becomes "2,500". null makes parseDouble throw NullPointerException,
            // so null comes back.
            return formatNumber(Double.parseDouble(number));
        } catch (NumberFormatException | NullPointerException e) {
            return number;
        }
    }

    /**
     * Turns a UTC time of the API into local time for display, or "NA" when empty or unreadable.
     */
    public static String getDateTime(String apiDateTime) {
        if (TextUtils.isEmpty(apiDateTime)) {
            return "NA";
        }
        // The parser is pinned to UTC, while the output format keeps the device's default zone,
        // and that difference does the conversion.
        SimpleDateFormat apiFormat = new SimpleDateFormat(Constant.API_DATE_TIME_FORMATE, Locale.US);
        apiFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = apiFormat.parse(apiDateTime);
            return new SimpleDateFormat(Constant.EXPECTED_DATE_TIME_FORMATE, Locale.US).format(date);
        } catch (ParseException e) {
            return "NA";
        }
    }

    /**
     * Each constant is compared ignoring case. An unknown status falls through and is returned
     * unchanged, and so is null.
     */
    public static String getDeliveryStatus(String status) {
        if (Constant.KEY_ORDER_PENDING.equalsIgnoreCase(status)) {
            return "Pending";
        } else if (Constant.KEY_ORDER_PLACED.equalsIgnoreCase(status)) {
            return "Placed";
        } else if (Constant.KEY_ORDER_GOINGTOMERCHANT.equalsIgnoreCase(status)) {
            return "Going to merchant";
        } else if (Constant.KEY_ORDER_PICKED_UP.equalsIgnoreCase(status)) {
            return "Picked up";
        } else if (Constant.KEY_ORDER_DELIVERED.equalsIgnoreCase(status)) {
            return "Delivered";
        } else if (Constant.KEY_ORDER_CANCEL.equalsIgnoreCase(status)) {
            return "Cancelled";
        }
        return status;
    }

    /**
     * Offers Play services' own fix where it has one; true only when they are available.
     */
    public static boolean checkPlayServices(Activity activity) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(activity);
        // Any code other than success returns false, whether or not a dialog was shown. The
        // dialog's outcome returns to the activity under
        // Constant.PLAY_SERVICES_RESOLUTION_REQUEST.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(activity, resultCode, Constant.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    public static boolean isAppOpened() {
        return PribeNiaApplication.isActivityVisible();
    }
}
