package com.fenlavia.safefolder.wifitransfer.utils;

import android.content.Context;

import com.fenlavia.safefolder.wifitransfer.entity.TrackerModel;

/**
 * Records one analytics event when built; here the event goes to the log.
 */
public class AnalyticsTrackerManager {

    public AnalyticsTrackerManager(Context context, TrackerModel model) {
        LogUtils.i("Analytics", model.getEvent_category() + " / " + model.getEvent_names() + " " + model.getEvent_properties());
    }
}
