/*
 * Checks the permission bottom sheet inside a Robolectric activity. A helper builds a fresh
 * activity, shows the dialog for a type and message, and records each boolean the dismiss listener
 * receives in a shared list. Each test then checks the picture chosen for the type, the message
 * text and the answer reported by the button it presses.
 */
package com.fenlavia.safefolder.pcserver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenlavia.safefolder.pcserver.serv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionBottomDialogTest {

    /**
     * Collects every value passed to the dismiss listener, in order. JUnit 4 makes a new instance
     * for each test, so each test starts with an empty list.
     */
    private final List<Boolean> answers = new ArrayList<>();

    private PermissionBottomDialog show(String type, String message) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PermissionBottomDialog dialog = PermissionBottomDialog.getInstance(type, message);
        dialog.setDismissListener(answers::add);
        dialog.show(activity.getSupportFragmentManager(), "permission");
        // Runs the queued show transaction now, so getView() returns the inflated layout by the
        // time the helper returns.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Idles the main looper so work posted while the dialog starts has run before the test
        // reads its views.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void locationSheetReportsAllow() {
        PermissionBottomDialog dialog = show("Location", "Allow location to find the hotspot");
        ImageView image = dialog.getView().findViewById(R.id.img_view);
        assertEquals(R.drawable.location_permission, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("Allow location to find the hotspot", ((TextView) dialog.getView().findViewById(R.id.txt_sub_title)).getText().toString());
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button must report exactly one true and nothing else before the dialog
        // leaves the fragment manager.
        assertEquals(List.of(true), answers);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void storageSheetReportsCancel() {
        PermissionBottomDialog dialog = show("Storage", "Allow storage");
        ImageView image = dialog.getView().findViewById(R.id.img_view);
        assertEquals(R.drawable.write_setiing, shadowOf(image.getDrawable()).getCreatedFromResId());
        dialog.getView().findViewById(R.id.btn_negaive).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), answers);
    }
}
