/*
 * Writes exceptions, with their stack traces, to the Android error log under one fixed tag.
 */
package org.privorio.gamingcheats;

import android.util.Log;

public class Logger
{
    private static final String TAG = "GamingCheats";

    public static void logException(Exception e)
    {
        Log.e(TAG, e.toString(), e);
    }
}
