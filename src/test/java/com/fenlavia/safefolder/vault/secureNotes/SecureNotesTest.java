/*
 * Covers the secure notes list and its AddNote editor, checking notes both through the visible
 * rows and directly in the ORMLite notepad table. The static helpers replace the system's
 * activity-result round trip. editAndReturn builds the editor from the list's pending
 * startActivityForResult intent. done presses a menu item in the editor and hands its result code
 * and intent back to the list. row lays out the RecyclerView so that a view holder exists for the
 * requested position.
 */
package com.fenlavia.safefolder.vault.secureNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Notepad;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureNotesTest {

    /** Follows the list's last startActivityForResult, lets {@code edit} fill the editor, presses Done and hands the result back. */
    public static <T extends Activity> T editAndReturn(Activity list, Class<T> editor) {
        // Takes the intent the list queued with startActivityForResult, checks that it targets the
        // expected editor class, and builds that editor from it.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(editor.getName(), request.intent.getComponent().getClassName());
        return Robolectric.buildActivity(editor, request.intent).setup().get();
    }

    public static void done(Activity list, Activity editor, int menuId) {
        shadowOf(editor).clickMenuItem(menuId);
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are passed to the list by hand through
        // receiveResult. Idling the looper afterwards lets the list refresh its rows before the
        // caller checks them.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static View row(Activity list, int recyclerId, int position) {
        RecyclerView rv = list.findViewById(recyclerId);
        // RecyclerView only creates view holders during layout, so an exact 1080 x 1920 pass is
        // forced here. Without it findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    public static void confirmDelete(View row) {
        row.findViewById(R.id.btn_delete).performClick();
        // The delete button asks for confirmation in an AndroidX AlertDialog, and the positive
        // button performs the delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void addListEditAndSwipeDeleteANote() throws Exception {
        SecureNotesActivity list = Flow.open(Flow.home(), R.id.home_notes, SecureNotesActivity.class);
        // While the table is empty, the notes_empty view is visible.
        assertEquals(View.VISIBLE, list.findViewById(R.id.notes_empty).getVisibility());

        list.findViewById(R.id.notes_fab).performClick();
        AddNote add = editAndReturn(list, AddNote.class);
        ((EditText) add.findViewById(R.id.note_title)).setText("Bank codes");
        ((EditText) add.findViewById(R.id.note_text)).setText("1234 5678");
        // The editor fills note_date by itself, and the same text must later appear on the list
        // row.
        String date = ((TextView) add.findViewById(R.id.note_date)).getText().toString();
        assertTrue(date.length() > 0);
        done(list, add, R.id.done);

        View row = row(list, R.id.notes_recycler_view, 0);
        assertEquals("Bank codes", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(date, ((TextView) row.findViewById(R.id.txt_date)).getText().toString());

        // Tapping a row reopens AddNote with the saved note text already loaded.
        row.performClick();
        AddNote edit = editAndReturn(list, AddNote.class);
        assertEquals("1234 5678", ((EditText) edit.findViewById(R.id.note_text)).getText().toString());
        ((EditText) edit.findViewById(R.id.note_title)).setText("Bank PINs");
        done(list, edit, R.id.done);
        row = row(list, R.id.notes_recycler_view, 0);
        assertEquals("Bank PINs", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());

        confirmDelete(row);
        // The helper is fetched and released as a pair so its reference count goes back to where
        // it was.
        List<Notepad> left = OpenHelperManager.getHelper(list, DatabaseHelper.class).getNotepadDao().queryForAll();
        OpenHelperManager.releaseHelper();
        assertEquals(0, left.size());
        assertEquals(View.VISIBLE, list.findViewById(R.id.notes_empty).getVisibility());
    }

    @Test
    public void noteWithoutTitleIsNotSaved() {
        SecureNotesActivity list = Flow.open(Flow.home(), R.id.home_notes, SecureNotesActivity.class);
        list.findViewById(R.id.notes_fab).performClick();
        AddNote add = editAndReturn(list, AddNote.class);
        shadowOf(add).clickMenuItem(R.id.done);
        // With no title, Done sets an error on the title field and the editor stays open, so no
        // result reaches the list.
        assertNotNull(((EditText) add.findViewById(R.id.note_title)).getError());
        assertTrue(!add.isFinishing());
    }
}
