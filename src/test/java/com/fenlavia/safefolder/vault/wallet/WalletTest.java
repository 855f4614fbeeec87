/*
 * Robolectric tests for the wallet. A table of fifteen categories drives one loop that opens each
 * category's list screen from the grid, then adds, validates, edits and deletes an entry through
 * its editor. fill gives every EditText of a form a value, derived from the field's resource name,
 * that passes validation. returnTo hands a finished editor's result back to its list screen. row
 * binds an adapter position into a fresh view holder so off-screen rows can be read and clicked.
 * Further tests cover URL validation and the copy of the database that SafeFolderBackupService
 * writes after the list screen is destroyed.
 */
package com.fenlavia.safefolder.vault.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** Grid position, list screen, editor, and the field whose text the list shows. */
    private static final Object[][] CATEGORIES = {
            {0, ViewAtmDetailActivity.class, AddEditAtmDetailsActivity.class, R.id.editText_cardname},
            {1, ViewBankAccountDetailActivity.class, AddEditBankAccountDetailActivity.class, R.id.editText_bank_name},
            {2, ViewCreditCardDetailActivity.class, AddEditCreditCardDetailActivity.class, R.id.editText_card_name},
            {3, ViewIdCardDetailActivity.class, AddEditIdCardDetailActivity.class, R.id.editText_card_name},
            {4, ViewLicenseDetailActivity.class, AddEditLicenseDetailActivity.class, R.id.editText_license_name},
            {5, ViewPassportDetailActivity.class, AddEditPassportDetailActivity.class, R.id.editText_given_name},
            {6, ViewInsuranceDetailActivity.class, AddEditInsuranceDetailActivity.class, R.id.editText_card_name},
            {7, ViewEmailAccountDetailActivity.class, AddEditEmailAccountDetailActivity.class, R.id.editText_title},
            {8, ViewSocialNetworkDetailActivity.class, AddEditSocialNetworkDetailActivity.class, R.id.editText_title},
            {9, ViewBusinessCardDetailActivity.class, AddEditBusinessCardDetailsActivity.class, R.id.editText_name},
            {10, ViewEcommerceDetailActivity.class, AddEditEcommerceDetailActivity.class, R.id.editText_card_name},
            {11, ViewWebAccountDetailActivity.class, AddEditWebAccountDetailActivity.class, R.id.editText_website_name},
            {12, ViewBusinessInfoDetailActivity.class, AddEditBusinessInfoDetailActivity.class, R.id.editText_company_name},
            {13, ViewGeneralPurposeDetailActivity.class, AddEditGeneralPurposeDetailActivity.class, R.id.editText_title},
            {14, ViewHealthAndHygieneDetailActivity.class, AddEditHealthAndHygieneDetailActivity.class, R.id.editText_card_title},
    };

    @Test
    public void everyCategoryAddsListsEditsAndDeletesAnEntry() {
        WalletCategoryActivity wallet = Flow.open(Flow.home(), R.id.home_wallet, WalletCategoryActivity.class);
        RecyclerView grid = wallet.findViewById(R.id.WalletRecycler);
        // The grid has exactly 15 categories, matching the table's rows.
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals("HEALTH AND HYGIENE", text(row(grid, 14), R.id.txt_category));
        for (Object[] c : CATEGORIES) {
            // The casts are unchecked because the table stores everything as Object.
            @SuppressWarnings("unchecked") Class<? extends Activity> listClass = (Class<? extends Activity>) c[1];
            @SuppressWarnings("unchecked") Class<? extends Activity> editorClass = (Class<? extends Activity>) c[2];
            int titleId = (Integer) c[3];
            row(grid, (Integer) c[0]).performClick();
            Activity list = Flow.next(wallet, listClass);
            // Each category starts with no entries.
            assertEmpty(list);

            // add: the list field left empty shows its error and nothing is saved
            list.findViewById(R.id.image_add_item).performClick();
            Activity editor = Flow.next(list, editorClass);
            // Every field is filled first, then only the title is cleared, so the title is the
            // only field that fails validation.
            fill(editor.findViewById(android.R.id.content));
            EditText title = editor.findViewById(titleId);
            title.setText("");
            shadowOf(editor).clickMenuItem(R.id.done);
            assertNotNull(editorClass.getSimpleName(), title.getError());
            // An error on the title and an editor that is not finishing show that nothing was
            // saved.
            assertFalse(editor.isFinishing());
            title.setText("Mine");
            shadowOf(editor).clickMenuItem(R.id.done);
            returnTo(list, editor);
            RecyclerView items = list.findViewById(R.id.item_detail_recycler);
            assertEquals(1, items.getAdapter().getItemCount());
            assertEquals("Mine", text(row(items, 0), R.id.text_view_title));

            // open and edit
            row(items, 0).performClick();
            editor = Flow.next(list, editorClass);
            title = editor.findViewById(titleId);
            assertEquals("Mine", title.getText().toString());
            title.setText("Edited");
            // Saving an existing entry uses the edit menu item, not done.
            shadowOf(editor).clickMenuItem(R.id.edit);
            returnTo(list, editor);
            assertEquals(1, items.getAdapter().getItemCount());
            assertEquals("Edited", text(row(items, 0), R.id.text_view_title));

            // delete after the confirmation
            row(items, 0).performClick();
            editor = Flow.next(list, editorClass);
            shadowOf(editor).clickMenuItem(R.id.delete);
            confirm(editorClass.getSimpleName());
            returnTo(list, editor);
            // Deletion brings the category back to its empty state.
            assertEmpty(list);
        }
    }

    @Test
    public void walletChangeIsCopiedToTheBackupFolder() throws Exception {
        WalletCategoryActivity wallet = Flow.open(Flow.home(), R.id.home_wallet, WalletCategoryActivity.class);
        // Position 13 is the general-purpose category in the table.
        row(wallet.findViewById(R.id.WalletRecycler), 13).performClick();
        Intent listIntent = shadowOf(wallet).getNextStartedActivity();
        ActivityController<ViewGeneralPurposeDetailActivity> list =
                Robolectric.buildActivity(ViewGeneralPurposeDetailActivity.class, listIntent).setup();
        list.get().findViewById(R.id.image_add_item).performClick();
        Activity editor = Flow.next(list.get(), AddEditGeneralPurposeDetailActivity.class);
        ((EditText) editor.findViewById(R.id.editText_title)).setText("Locker code");
        ((EditText) editor.findViewById(R.id.editText_note)).setText("4711");
        shadowOf(editor).clickMenuItem(R.id.done);
        returnTo(list.get(), editor);

        // Destroying the list screen starts services. The loop skips any that are not the backup
        // service; if none is found, getNextStartedService() returns null and the test ends with
        // an exception.
        list.pause().stop().destroy();
        Intent backup;
        do {
            backup = shadowOf(list.get()).getNextStartedService();
        } while (!SafeFolderBackupService.class.getName().equals(backup.getComponent().getClassName()));
        File copy = new File(Environment.getExternalStorageDirectory(), ".SafeFolderVaultApplock/safeFolder.db");
        // The backup folder must not exist before the service runs, so the copy checked below is
        // the service's own.
        assertFalse(copy.getParentFile().exists());
        // Flags 0 and start id 1.
        Robolectric.buildService(SafeFolderBackupService.class, backup).create().startCommand(0, 1);
        // The backup runs on the service's own thread; the file appears before all of it is written.
        for (int i = 0; i < 100 && copy.length() != editor.getDatabasePath("safeFolder.db").length(); i++) {
            Thread.sleep(50);
        }
        assertTrue(copy.exists());
        assertEquals(editor.getDatabasePath("safeFolder.db").length(), copy.length());
    }

    @Test
    public void webAccountRejectsAnAddressThatIsNoUrl() {
        Activity list = Robolectric.buildActivity(ViewWebAccountDetailActivity.class).setup().get();
        list.findViewById(R.id.image_add_item).performClick();
        Activity editor = Flow.next(list, AddEditWebAccountDetailActivity.class);
        fill(editor.findViewById(android.R.id.content));
        EditText url = editor.findViewById(R.id.editText_url);
        // Text without a URL form is rejected with err_msg_url. A full https address is then
        // accepted, and the editor finishes.
        url.setText("not an address");
        shadowOf(editor).clickMenuItem(R.id.done);
        assertEquals(editor.getString(R.string.err_msg_url), url.getError().toString());
        assertFalse(editor.isFinishing());
        url.setText("https://example.com/login");
        shadowOf(editor).clickMenuItem(R.id.done);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void atmSavesAnEntryWithAFullUrl() {
        Activity list = Robolectric.buildActivity(ViewAtmDetailActivity.class).setup().get();
        list.findViewById(R.id.image_add_item).performClick();
        Activity editor = Flow.next(list, AddEditAtmDetailsActivity.class);
        // fill sets the URL field to "example.com" because its name ends with "url". The next line
        // replaces that with a full address.
        fill(editor.findViewById(android.R.id.content));
        ((EditText) editor.findViewById(R.id.editText_url)).setText("https://example.com/login");
        shadowOf(editor).clickMenuItem(R.id.done);
        returnTo(list, editor);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.item_detail_recycler)).getAdapter().getItemCount());
    }

    /** Answers yes in the confirmation the editor shows. */
    private static void confirm(String screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation may be either an AppCompat or a framework AlertDialog. Either way, its
        // positive button is pressed.
        assertTrue(screen + ": " + dialog, dialog.isShowing());
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /** Gives every field of a form a value its validation accepts. */
    private static void fill(View view) {
        if (view instanceof EditText) {
            // The value is chosen from the field's resource entry name. Names containing "email"
            // get an address; names ending in "url" or "website" get "example.com"; others get "v
            // " plus the name, so editText_card_name gets "v editText_card_name". Every EditText
            // must therefore have an id, or getResourceEntryName throws.
            String name = view.getResources().getResourceEntryName(view.getId());
            String value = name.contains("email") ? "me@example.com"
                    : name.endsWith("url") || name.endsWith("website") ? "example.com" : "v " + name;
            ((EditText) view).setText(value);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses into child views; views that are neither EditText nor ViewGroup are left as
            // they are.
            for (int i = 0; i < group.getChildCount(); i++) {
                fill(group.getChildAt(i));
            }
        }
    }

    /** Hands the editor's result back to the list screen, as the system does when it finishes. */
    private static void returnTo(Activity list, Activity editor) {
        // Runs pending main-thread work first, so the editor has finished and set its result.
        ShadowLooper.idleMainLooper();
        assertTrue(editor.getClass().getSimpleName(), editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // receiveResult matches the editor's starting intent to its request and calls the list's
        // onActivityResult with the editor's result code and data.
        shadowOf(list).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static void assertEmpty(Activity list) {
        TextView empty = list.findViewById(R.id.wallet_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(empty.getText().toString().startsWith("There is no Detail in "));
        assertEquals(View.GONE, list.findViewById(R.id.item_detail_recycler).getVisibility());
    }

    /** The row the adapter binds at a position (RecyclerView lays out only what fits the screen). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // The holder is created and bound directly rather than taken from the laid-out children.
        // The returned view is not attached to the RecyclerView, but any listeners the adapter
        // attaches in creating or binding it still work.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
