/*
 * Builds picker options, records the running picker in a static field and starts PickerActivity,
 * which reads that field back through getCurrent. The activity ends the run by calling deliver or
 * cancel. Both clear the static field before calling the listener, so the listener may start a new
 * picker. The face-down values are only passed through as intent extras.
 */
package net.fendanex.imagepicker.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import net.fendanex.imagepicker.model.ImageEntry;
import net.fendanex.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

/**
 * Opens the gallery picker and hands the picked images or videos to its PickListener. Only one
 * picker runs at a time, so the running one is kept in a static field for PickerActivity.
 */
public class Picker {

    public interface PickListener {
        /**
         * Receives a new list of the picks, in the order they were marked.
         */
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    public enum PickMode {
        SINGLE_IMAGE, MULTIPLE_IMAGES
    }

    /**
     * Set by startActivity and cleared by deliver or cancel; a later startActivity replaces it.
     */
    private static Picker sCurrent;

    private final Context context;
    private final PickListener pickListener;
    /**
     * Zero means PickerActivity keeps its own theme.
     */
    public final int themeResId;
    public final PickMode pickMode;
    public final boolean videosEnabled;
    public final boolean imagesEnabled;
    public final boolean backBtnInMainActivity;

    private Picker(Builder builder) {
        context = builder.context;
        pickListener = builder.pickListener;
        themeResId = builder.themeResId;
        pickMode = builder.pickMode;
        videosEnabled = builder.videosEnabled;
        imagesEnabled = builder.imagesEnabled;
        backBtnInMainActivity = builder.backBtnInMainActivity;
    }

    public static Picker getCurrent() {
        return sCurrent;
    }

    /**
     * Starts the picker screen. The face-down settings travel as extras so the picker's
     * BaseActivity can keep the escape gesture working there.
     */
    public void startActivity(boolean faceDownEnable, int faceDownType, String faceDownString) {
        // Set before the intent is sent so the activity finds this picker in its onCreate.
        sCurrent = this;
        Intent intent = new Intent(context, PickerActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION keeps the calling activity's onUserLeaveHint from firing
        // for this switch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Starting an activity from a context that is not an Activity requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("pref_is_face_down_enable", faceDownEnable);
        intent.putExtra("pref_face_down_type", faceDownType);
        intent.putExtra("pref_face_down_string", faceDownString);
        context.startActivity(intent);
    }

    public void deliver(ArrayList<ImageEntry> images) {
        // Cleared first so getCurrent already returns null while the listener runs.
        sCurrent = null;
        pickListener.onPickedSuccessfully(images);
    }

    public void cancel() {
        sCurrent = null;
        pickListener.onCancel();
    }

    public static class Builder {
        private final Context context;
        private final PickListener pickListener;
        private final int themeResId;
        /**
         * Defaults: multiple picks, images only, no Up arrow.
         */
        private PickMode pickMode = PickMode.MULTIPLE_IMAGES;
        private boolean videosEnabled = false;
        private boolean imagesEnabled = true;
        private boolean backBtnInMainActivity = false;

        public Builder(Context context, PickListener pickListener, int themeResId) {
            this.context = context;
            this.pickListener = pickListener;
            this.themeResId = themeResId;
        }

        public Builder setPickMode(PickMode pickMode) {
            this.pickMode = pickMode;
            return this;
        }

        public Builder setVideosEnabled(boolean videosEnabled) {
            this.videosEnabled = videosEnabled;
            return this;
        }

        public Builder setImagesEnabled(boolean imagesEnabled) {
            this.imagesEnabled = imagesEnabled;
            return this;
        }

        /**
         * No setter turns this back to false; leaving out the call keeps the default.
         */
        public Builder setBackBtnInMainActivity() {
            this.backBtnInMainActivity = true;
            return this;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
