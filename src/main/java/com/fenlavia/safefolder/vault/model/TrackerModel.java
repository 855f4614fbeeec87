/*
 * Plain bean for one analytics event with no constructor arguments: callers fill the category,
 * event name and property map through the setters, and every field stays null until set.
 */
package com.fenlavia.safefolder.vault.model;

import java.util.Map;

/**
 * One analytics event: a category, an event name and its properties. It is handed to
 * AnalyticsTrackerManager.
 */
public class TrackerModel {

    private String event_category;
    private String event_names;
    private Map<String, String> event_properties;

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

    public Map<String, String> getEvent_properties() {
        return event_properties;
    }

    /**
     * Keeps a reference to the caller's map, so later changes to that map show through
     * getEvent_properties.
     */
    public void setEvent_properties(Map<String, String> event_properties) {
        this.event_properties = event_properties;
    }
}
