/*
 * Drives the other-files vault through Robolectric from the home screen: hiding files picked in
 * the external file picker, opening, unhiding and trashing hidden files, keeping a selection while
 * the list scrolls, and restoring or permanently deleting from the trash view. Each test seeds
 * files under the emulated external storage and rows through the app's DatabaseHelper. It then
 * clicks through the activities and checks both the files on disk and the DAO row counts. Results
 * between activities are handed over by hand with receiveResult. Confirmation dialogs are accepted
 * with yes(), which also drains the main looper so posted work has finished before the assertions.
 */
package com.fenlavia.safefolder.vault.otherVault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.HideOthers;
import com.fenlavia.safefolder.vault.model.Trash;
import com.fenlavia.safefolder.vault.music.MusicTest;
import com.fenlavia.safefolder.vault.util.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;

@RunWith(RobolectricTestRunner.class)
public class OtherVaultTest {

    /**
     * Vault copies are built under ext/.SafeFolderVaultApplock and original files under
     * ext/Documents; the tests rebuild every expected path from these two.
     */
    private final File ext = Environment.getExternalStorageDirectory();
    private final File docs = new File(ext, "Documents");

    @Before
    public void setUp() {
        // Runs every AsyncTask inline on the calling thread, so hiding, unhiding and trashing have
        // finished by the time a click returns to the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Registers MusicTest.FakeMediaStore under MediaStore.AUTHORITY, so resolver calls the app
        // makes against that authority reach this provider.
        Robolectric.setupContentProvider(MusicTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        // Documents must exist before the picker is opened on it and before hidden() points rows'
        // original paths into it.
        docs.mkdirs();
    }

    /**
     * Writes the file's own name as its content, so every seeded file is non-empty: a.txt holds 5
     * bytes. Missing parent folders are created first, and an I/O failure propagates to the test.
     */
    private static File write(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(file.getName().getBytes());
        }
        return file;
    }

    private static DatabaseHelper db() {
        return Utility.getDatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /** A file already in the vault: its hidden copy and its row. */
    private HideOthers hidden(String name) throws Exception {
        // The vault copy drops the extension, so b.txt is stored as .vault-others/b. The name must
        // contain a dot, or substring(0, -1) throws.
        File vault = write(new File(ext, ".SafeFolderVaultApplock/.vault-others/" + name.substring(0, name.indexOf('.'))));
        // The row's original path points into Documents, where unhiding writes the file back, and
        // its size is taken from the vault copy just written.
        HideOthers others = new HideOthers(name, name, Utility.getMimeType(name), new File(docs, name).getPath(), vault.getPath(), vault.length(), new Date().getTime(), "Documents");
        // Stored through the same DAO the activity reads, so the vault lists the file as soon as
        // it opens.
        db().getHideOthersDao().create(others);
        return others;
    }

    /**
     * A detached RecyclerView has no size and binds no rows. Measuring and laying it out at
     * exactly 1080 by 1920 makes it bind holders for the visible positions. A position that is not
     * laid out gives a null holder and the itemView call throws, so callers scroll to far
     * positions first.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The latest dialog may be an AndroidX or a framework AlertDialog, depending on the screen
     * that showed it; both types are handled, so the positive button is pressed either way.
     */
    private static void yes() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs work the confirmation posted to the main looper before the test checks files and
        // rows.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Counts adapter items, not laid-out rows, so it reflects data changes even when no layout
     * pass has run since.
     */
    private static int count(Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
    }

    @Test
    public void filesChosenInThePickerAreHiddenIntoTheVault() throws Exception {
        File a = write(new File(docs, "a.txt"));
        File b = write(new File(docs, "b.pdf"));
        File c = write(new File(docs, "c.txt"));
        // Gives the external storage fixed block counts of 1000 total, 400 free and 250 available,
        // so the storage screen has figures to compute its totals from.
        ShadowStatFs.registerStats(ext, 1000, 400, 250);
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        other.findViewById(R.id.fab_add).performClick();
        StorageOptionsActivity storage = Flow.next(other, StorageOptionsActivity.class);
        // The storage screen must be started with FLAG_ACTIVITY_NO_USER_ACTION set.
        assertTrue((storage.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) != 0);
        assertTrue(((TextView) storage.findViewById(R.id.total_internal)).getText().toString().startsWith("Total : "));

        storage.findViewById(R.id.linear_internal_storage).performClick();
        ExFilePickerActivity picker = Flow.next(storage, ExFilePickerActivity.class);
        ListView list = picker.findViewById(R.id.efp__list);
        // Opens the Documents folder in the picker; the next two clicks find a.txt and b.pdf
        // inside it, and c.txt is left unpicked.
        click(list, "Documents");
        click(list, "a.txt");
        click(list, "b.pdf");
        picker.findViewById(R.id.efp__ok).performClick();
        // Robolectric does not return the picker's result by itself, so its result code and intent
        // are handed to the storage screen's onActivityResult here.
        shadowOf(storage).receiveResult(new Intent(storage, ExFilePickerActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The storage screen then opens the vault again, and yes() accepts the hide confirmation
        // shown there.
        other = Flow.next(storage, OtherActivity.class);
        yes();

        assertFalse(a.exists());
        assertFalse(b.exists());
        // Only picked files move: c.txt stays in Documents.
        assertTrue(c.exists());
        assertTrue(new File(ext, ".SafeFolderVaultApplock/.vault-others/a").exists());
        // One row per hidden file, and the reopened vault lists both of them.
        assertEquals(2, db().getHideOthersDao().queryForAll().size());
        assertEquals(2, count(other));
    }

    /**
     * Matches on file name only, scanning items in adapter order, and clicks the first match with
     * a null view. A name not in the current listing fails the test with an AssertionError.
     */
    private static void click(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void vaultOpensUnhidesAndTrashesSelectedFiles() throws Exception {
        // Rows are created in this order, and the list shows a.txt at position 0 with b.txt next;
        // the later clicks depend on that.
        hidden("a.txt");
        HideOthers b = hidden("b.txt");
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        RecyclerView list = other.findViewById(R.id.recyclerview);

        row(list, 0).performClick();
        // A plain click starts an ACTION_VIEW intent whose content URI names a copy under .temp,
        // and the resolver must be able to open it.
        Intent view = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertTrue(other.getContentResolver().openInputStream(view.getData()) != null);
        assertTrue(view.getData().getPath().endsWith(".temp/a.txt"));

        // A long click starts selection, which shows fabdone; pressing it and confirming unhides
        // a.txt back to its original path in Documents.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, other.findViewById(R.id.fabdone).getVisibility());
        other.findViewById(R.id.fabdone).performClick();
        yes();
        assertTrue(new File(docs, "a.txt").exists());
        assertEquals(1, count(other));

        // After the unhide, b.txt is the only row and sits at position 0.
        row(list, 0).performLongClick();
        shadowOf(other).clickMenuItem(R.id.delete_selected);
        yes();
        assertFalse(new File(b.getNewPathUrl()).exists());
        // Trash keeps the parent folder name, .vault-trash/others/Documents/b, and the file leaves
        // the vault folder.
        assertTrue(new File(ext, ".SafeFolderVaultApplock/.vault-trash/others/Documents/b").exists());
        assertEquals(0, db().getHideOthersDao().queryForAll().size());
        // The hide row is replaced by exactly one trash row.
        assertEquals(1, db().getTrashDao().queryForAll().size());
        assertEquals(0, count(other));
    }

    @Test
    public void selectionSurvivesScrollingTheList() throws Exception {
        // Fifty rows, so reaching position 49 takes a scroll away from the selected row at 0.
        for (int i = 0; i < 50; i++) {
            hidden("f" + i + ".txt");
        }
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        RecyclerView list = other.findViewById(R.id.recyclerview);
        row(list, 0).performLongClick();
        list.scrollToPosition(49);
        // Lays the list out again so the scroll takes effect and position 49 is bound.
        row(list, 49);
        assertEquals(View.VISIBLE, other.findViewById(R.id.fabdone).getVisibility());
        // The selection is counted by the adapter, not kept in row views, so after scrolling
        // exactly one item is still selected.
        assertEquals(1, ((OtherFilesAdapter) list.getAdapter()).getSelectedItemCount());
    }

    @Test
    public void trashingOverASameNamedTrashFileKeepsTheHiddenFile() throws Exception {
        HideOthers b = hidden("b.txt");
        // A file already sits at the trash path that b would be moved to.
        write(new File(ext, ".SafeFolderVaultApplock/.vault-trash/others/Documents/b"));
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        row(other.findViewById(R.id.recyclerview), 0).performLongClick();
        shadowOf(other).clickMenuItem(R.id.delete_selected);
        yes();
        // The trash move does not happen: the hidden copy and its row both stay.
        assertTrue(new File(b.getNewPathUrl()).exists());
        assertEquals(1, db().getHideOthersDao().queryForAll().size());
    }

    @Test
    public void trashRestoresOneFileAndDeletesTheOtherForGood() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            // Each trash row describes a file trashed from Documents: its vault path, the trash
            // copy written here, and OTHER_VAULT as its vault. The restore step below brings it
            // back to the vault path, not to Documents.
            Trash trash = new Trash();
            trash.setTitle(name + ".txt");
            trash.setDisplayName(name + ".txt");
            trash.setOldPathUrl(new File(docs, name + ".txt").getPath());
            trash.setNewPathUrl(new File(ext, ".SafeFolderVaultApplock/.vault-others/" + name).getPath());
            // write() returns the file, so the trash copy exists on disk, with content, before its
            // row is stored.
            trash.setTrashPath(write(new File(ext, ".SafeFolderVaultApplock/.vault-trash/others/Documents/" + name)).getPath());
            trash.setParentDir("Documents");
            trash.setWhichVault(Utility.OTHER_VAULT);
            db().getTrashDao().create(trash);
        }
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        // The trash opens from the vault's menu as another OtherActivity, told apart by its action
        // bar title.
        shadowOf(other).clickMenuItem(R.id.music_files_trash);
        OtherActivity trash = Flow.next(other, OtherActivity.class);
        assertEquals(trash.getString(R.string.trash_other_vault), trash.getSupportActionBar().getTitle());
        RecyclerView list = trash.findViewById(R.id.recyclerview);
        assertEquals(2, count(trash));

        // Row 0 is a.txt; restoring it recreates .vault-others/a and a hide row titled a.txt.
        row(list, 0).performLongClick();
        shadowOf(trash).clickMenuItem(R.id.restore);
        yes();
        assertTrue(new File(ext, ".SafeFolderVaultApplock/.vault-others/a").exists());
        assertEquals("a.txt", db().getHideOthersDao().queryForAll().get(0).getTitle());
        assertEquals(1, count(trash));

        // The remaining row, b.txt, is now at position 0. Delete here removes the trash file for
        // good instead of moving it.
        row(list, 0).performLongClick();
        shadowOf(trash).clickMenuItem(R.id.delete_selected);
        yes();
        assertFalse(new File(ext, ".SafeFolderVaultApplock/.vault-trash/others/Documents/b").exists());
        assertEquals(0, db().getTrashDao().queryForAll().size());
        assertEquals(0, count(trash));

        // back in the vault, the restored file is listed
        trash.onBackPressed();
        // The trash screen's result is handed back by hand, after which the vault lists the
        // restored a.txt.
        shadowOf(other).receiveResult(new Intent(other, OtherActivity.class), shadowOf(trash).getResultCode(), shadowOf(trash).getResultIntent());
        assertEquals(1, count(other));
    }
    @Test
    public void quittingThePickerHidesNothing() throws Exception {
        File a = write(new File(docs, "a.txt"));
        OtherActivity other = Flow.open(Flow.home(), R.id.home_files, OtherActivity.class);
        other.findViewById(R.id.fab_add).performClick();
        StorageOptionsActivity storage = Flow.next(other, StorageOptionsActivity.class);
        storage.findViewById(R.id.linear_internal_storage).performClick();
        ExFilePickerActivity picker = Flow.next(storage, ExFilePickerActivity.class);
        // Quitting the picker sets RESULT_CANCELED, which is still passed on to the storage
        // screen.
        picker.findViewById(R.id.efp__quit).performClick();
        shadowOf(storage).receiveResult(new Intent(storage, ExFilePickerActivity.class),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // On the cancelled result the storage screen starts nothing, so nothing is hidden.
        assertEquals(null, shadowOf(storage).getNextStartedActivity());
        assertTrue(a.exists());
    }
}
