/*
 * Holds fixed result flags and user-facing error texts. RetrofitCallback.onFailure picks one of
 * the texts by exception type and then shows it or passes it to a listener.
 */
package com.pribenia.merchant.webservices;

public class ApiConstant {
    public static final boolean SUCCESS=true;
    public static final boolean FAILED=false;
    public static final String NO_INTERNET="No Internet Connection Available";
    public static final String PARSE_ERROR="Unable to parse response from server";
    public static final String TIMEOUT="Connection Timeout";
    public static final String SERVER_NOT_RESPONDING="Server is not responding.Please try again later";
    public static final String SOMETHING_WRONG="Something went wrong.Please try again later";
    public static final String AUTHORIZE_ERROR = "You are not authorized to access this location.";
}
