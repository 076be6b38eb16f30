/*
 * Holds shared keys and codes: preference keys read and written through Utils, order-status and
 * payment values, action names, date patterns, table names and request codes. The values are
 * matched as exact strings, so changing one breaks lookups of data already saved under the old
 * key.
 */
package com.pribenia.merchant.utils;

public class Constant {

    public  static final String BASE_URL = "https://api.delivery.example/";

    /**
     * UpdateDeviceIntentService reads the auth token under this key and sends it as the
     * x-access-token header.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_USER_ID = "_id";
    public static final String KEY_USER_DATA = "user_data";

    public static final String KEY_SINGLE = "single";
    public static final String KEY_MULTIPLE = "multiple";

    public static final String KEY_ORDER_PENDING = "order_pending";
    public static final String KEY_ORDER_PLACED = "order_placed";
    public static final String KEY_ORDER_GOINGTOMERCHANT= "going_to_merchant";
    public static final String KEY_ORDER_PICKED_UP="order_pickedup";
    public static final String KEY_ORDER_DELIVERED="order_delivered";
    public static final String KEY_ORDER_CANCEL="order_cancelled";

    public static  final String KEY_PAYMENT_TYPE = "user_paymenttype";
    public static  final String KEY_MIN_ORDER_VAL = "user_minordervalue";

    public static  final String KEY_PAID = "online";
    public static  final String KEY_COD = "cod";


    public static final String GCM_SENDOR_ID = "YOUR_GCM_SENDER_ID";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    /**
     * The push registration id is saved under this key, and UpdateDeviceIntentService sends its
     * value as device_token.
     */
    public static final String GCM_UNIQUE_ID = "gcm_key";


    /**
     * RetrofitCallback sets this to true when a reply has code 401 or 498.
     */
    public static final String IS_FORCE_USER_LOGOUT = "is_logout";
    public static final String ACTION_CALL_COUNT_API = "call_count_api";

    public static final String KEY_PENDING_PAYMENT = "payment_pending";
    public static final String KEY_APPROVED = "approve";
    public static final String KEY_REJECT = "reject";
    public static final String KEY_USER_FULL_NAME = "user_fullname";
    public static final String KEY_FROM = "from";

    /**
     * Request codes let a result callback tell replies apart, so values used by the same screen
     * must differ from one another.
     */
    public static final int  PLACE_AUTOCOMPLETE_REQUEST_CODE =101;
    /**
     * The quoted T and Z are literal text, so a SimpleDateFormat built from this pattern reads no
     * zone from the string, and the zone must be set on the formatter.
     */
    public static final String API_DATE_TIME_FORMATE="yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /**
     * hh gives a 12-hour clock from 01 to 12, which only the a marker (AM or PM) makes
     * unambiguous.
     */
    public static final String EXPECTED_DATE_TIME_FORMATE="dd-MM-yyyy hh:mm a";
    public static final int  REQUEST_CODE_ASK_PERMISSIONS =100;
    public static final String TABLE_PENDING_PAYMENT = "pending_payment";

    public static final String ACTION_UPDATE_DELIVERY = "merchant_delivery_action";

    /**
     * UpdateDeviceIntentService sets this to true only after the server accepts the device
     * details.
     */
    public static final String KEY_IS_DEVICE_DETAIL_UPDATE="device_detail_update";

    public static  final String KEY_PERCENT="Percent";
    public static String KEY_PENDING_PAYMENT_COUNT="pendingpayment_count";

    public static final String KEY_DATA="data";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String KEY_SUCCESS = "success";
    public static final  int PLACE_REQUEST_CODE =100001;
    public static final  String TABLE_AREA ="table_area";

    public static final int REQUEST_CHECK_SETTINGS=1111;

    public static final int CONTACT_PICKER_RESULT =1001;
}
