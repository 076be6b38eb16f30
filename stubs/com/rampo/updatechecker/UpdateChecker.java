/*
 * Stand-in for the Play Store update check (not served by the registries here): no store is here,
 * so start() finds no newer version and shows nothing, neither the notice nor its icon.
 */
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.notice.Notice;

public class UpdateChecker {

    private static Notice notice;
    private static int noticeIcon;

    public UpdateChecker(Activity activity) {
    }

    public static void setNotice(Notice notice) {
        UpdateChecker.notice = notice;
    }

    public static void setNoticeIcon(int noticeIcon) {
        UpdateChecker.noticeIcon = noticeIcon;
    }

    public static void start() {
    }
}
