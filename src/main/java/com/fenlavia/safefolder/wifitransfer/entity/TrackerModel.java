/*
 * Holds one analytics event: a category, a name and a map of string properties.
 * AnalyticsTrackerManager reads all three when it is built and writes them to the log.
 */
package com.fenlavia.safefolder.wifitransfer.entity;

import java.util.HashMap;

public class TrackerModel {
    private String event_category;
    private String event_names;
    private HashMap<String, String> event_properties;

    public String getEvent_category() {
        return event_category;
    }

    public void setEvent_category(String event_category) {
        this.event_category = event_category;
    }

    public String getEvent_names() {
        return event_names;
    }

    public void setEvent_names(String event_names) {
        this.event_names = event_names;
    }

    public HashMap<String, String> getEvent_properties() {
        return event_properties;
    }

    /**
     * The map itself is stored, not a copy, so the caller's later changes to it show in
     * getEvent_properties.
     */
    public void setEvent_properties(HashMap<String, String> event_properties) {
        this.event_properties = event_properties;
    }
}
