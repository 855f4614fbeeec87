package ru.pelberia.exfilepicker;

import android.app.Activity;
import android.content.Intent;

import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;

/**
 * Options of the file picker. start() opens ExFilePickerActivity for a result; the chosen files
 * come back as an ExFilePickerResult (see ExFilePickerResult.getFromIntent).
 */
public class ExFilePicker {

    public enum SortingType {
        NAME_ASC, NAME_DESC
    }

    private SortingType mSortingType = SortingType.NAME_ASC;
    private String mStartDirectory;
    private boolean mQuitButtonEnabled;

    public void setSortingType(SortingType sortingType) {
        mSortingType = sortingType;
    }

    public void setStartDirectory(String startDirectory) {
        mStartDirectory = startDirectory;
    }

    public void setQuitButtonEnabled(boolean quitButtonEnabled) {
        mQuitButtonEnabled = quitButtonEnabled;
    }

    /**
     * The three face-down settings travel as extras, which the picker's BaseActivity reads.
     */
    public void start(Activity activity, int requestCode, boolean faceDownEnable, int faceDownType, String faceDownString) {
        Intent intent = new Intent(activity, ExFilePickerActivity.class);
        intent.putExtra(ExFilePickerActivity.EXTRA_START_DIRECTORY, mStartDirectory);
        intent.putExtra(ExFilePickerActivity.EXTRA_SORTING_TYPE, mSortingType);
        intent.putExtra(ExFilePickerActivity.EXTRA_QUIT_BUTTON_ENABLED, mQuitButtonEnabled);
        intent.putExtra("pref_is_face_down_enable", faceDownEnable);
        intent.putExtra("pref_face_down_type", faceDownType);
        intent.putExtra("pref_face_down_string", faceDownString);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, requestCode);
    }
}
