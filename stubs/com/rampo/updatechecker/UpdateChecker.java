/*
 * Stand-in for the Play Store update check (not served by the registries here): no store is here,
 * so start() finds no newer version and shows nothing.
 */
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.notice.Notice;

public class UpdateChecker {

    private static Activity activity;
    private static Notice notice = Notice.DIALOG;
    private static int noticeIcon;

    public UpdateChecker(Activity activity) {
        UpdateChecker.activity = activity;
    }

    public static void setNotice(Notice notice) {
        UpdateChecker.notice = notice;
    }

    public static void setNoticeIcon(int noticeIcon) {
        UpdateChecker.noticeIcon = noticeIcon;
    }

    /**
     * Checks the installed version against the store's; with no store there is no newer one.
     */
    public static void start() {
        activity = null;
    }
}
