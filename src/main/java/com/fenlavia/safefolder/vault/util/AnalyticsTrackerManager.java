package com.fenlavia.safefolder.vault.util;

import android.content.Context;
import android.util.Log;

import com.fenlavia.safefolder.vault.model.TrackerModel;

/**
 * Records one analytics event when constructed. No analytics backend is part of this build, so
 * the event is written to the log.
 */
public class AnalyticsTrackerManager {

    private static final String TAG = "AnalyticsTracker";

    public AnalyticsTrackerManager(Context context, TrackerModel trackerModel) {
        Log.d(TAG, trackerModel.getEvent_category() + "/" + trackerModel.getEvent_names()
                + " " + trackerModel.getEvent_properties());
    }
}
