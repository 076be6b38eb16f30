/*
 * Holds fixed analytics event labels as public static string constants, grouped into one nested
 * class per screen: splash, register, login and OTP; nothing here is computed or changed at run
 * time.
 */
package com.pribenia.merchant.analytics;

public class Events {

    public static class SplashScreen {
        /**
         * This label and the error labels below end with a space, so any text appended to them
         * stays one word apart.
         */
        public static final String NAVIGATE_TO = "Navigate to ";
    }

    public static class RegisterScreen {
        public static final String CLICK_REGISTER = "Click register";
        public static final String REGISTER_SUCCESS = "Register success";
        public static final String REGISTER_ERROR = "Register Error ";
    }

    public static class LoginScreen {
        public static final String RESPONSE_SUCCESS = "Login success";
        public static final String RESPONSE_UNSUCCESS = "Login unsuccessful ";
        public static final String CLICK_FORGOTPASSWORD = "Click Forgot password";
        public static final String CLICK_LOGIN = "Login click";
    }

    public static class OTPScreen {
        public static final String VERIFY_SUCCESS = "Verify success";
        public static final String VERIFY_FAIL = "Verify error ";
        public static final String CLICK_VERIFY = "Click verify";
        public static final String OTP_AUTODETECT = "OTP autofilled";
        public static final String RESEND_OTP_SUCCESS = "Resend OTP success";
    }
}
