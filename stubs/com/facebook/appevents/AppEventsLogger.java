/*
 * Stand-in for the Facebook SDK's analytics logger, a service that can't be reached here.
 * It records nothing.
 */
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    public static void activateApp(Context context) {
    }

    public static void deactivateApp(Context context) {
    }
}
