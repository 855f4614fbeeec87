/*
 * Carries the picker's result through an intent extra as a Parcelable. It holds the folder path,
 * normalised to end with "/", and the chosen names inside that folder, so getPath() plus a name
 * gives a full file path.
 */
package ru.pelberia.exfilepicker.data;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What the picker returns: the folder the files were chosen in (always ending with "/") and the
 * chosen names inside it.
 */
public class ExFilePickerResult implements Parcelable {

    public static final String EXTRA_RESULT = "ru.pelberia.exfilepicker.data.ExFilePickerResult";

    private final String mPath;
    private final List<String> mNames;

    public ExFilePickerResult(String path, List<String> names) {
        // For example, "/storage/Download" becomes "/storage/Download/", while a path already
        // ending in "/" is kept as it is.
        mPath = path.endsWith("/") ? path : path + "/";
        mNames = names;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, path then names. The path already
     * ends with "/" because it was normalised when first built.
     */
    protected ExFilePickerResult(Parcel in) {
        mPath = in.readString();
        mNames = in.createStringArrayList();
    }

    /**
     * Null when the intent carries no result, e.g. when the picker was quit.
     */
    public static ExFilePickerResult getFromIntent(Intent intent) {
        // A null intent, or one without this extra, yields null.
        return intent == null ? null : (ExFilePickerResult) intent.getParcelableExtra(EXTRA_RESULT);
    }

    public String getPath() {
        return mPath;
    }

    public List<String> getNames() {
        return mNames;
    }

    public int getCount() {
        return mNames.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPath);
        dest.writeStringList(mNames);
    }

    public static final Creator<ExFilePickerResult> CREATOR = new Creator<ExFilePickerResult>() {
        @Override
        public ExFilePickerResult createFromParcel(Parcel in) {
            return new ExFilePickerResult(in);
        }

        @Override
        public ExFilePickerResult[] newArray(int size) {
            return new ExFilePickerResult[size];
        }
    };
}
