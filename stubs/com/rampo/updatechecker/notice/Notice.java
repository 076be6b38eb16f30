/*
 * Stand-in for the Play Store update checker's notice kinds (not served by the registries here).
 */
package com.rampo.updatechecker.notice;

public enum Notice {
    NOTIFICATION
}
