/*
 * Drives the contacts screen end to end under Robolectric, in a single test that opens the list
 * from home, adds a contact, edits it, dials it and deletes it. Along the way it checks that a
 * blank name is rejected. The same list activity object is reused throughout, so its rows are
 * re-read after each form returns to it.
 */
package com.fenlavia.safefolder.vault.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlavia.safefolder.vault.Flow;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.secureNotes.SecureNotesTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Writes both form fields, overwriting earlier text, so that each later click on done sees
     * exactly the name and phone passed in.
     */
    private static void fill(AddEditContactDetailsActivity form, String name, String phone) {
        ((EditText) form.findViewById(R.id.contact_name)).setText(name);
        ((EditText) form.findViewById(R.id.contact_phone)).setText(phone);
    }

    @Test
    public void addEditCallAndDeleteAContact() {
        ContactListActivity list = Flow.open(Flow.home(), R.id.home_contacts, ContactListActivity.class);

        list.findViewById(R.id.contact_fab).performClick();
        AddEditContactDetailsActivity add = SecureNotesTest.editAndReturn(list, AddEditContactDetailsActivity.class);
        // A blank name with a phone must set an error on the name field and leave the form open,
        // so nothing is saved yet.
        fill(add, "", "555");
        shadowOf(add).clickMenuItem(R.id.done);
        assertNotNull(((EditText) add.findViewById(R.id.contact_name)).getError());
        assertFalse(add.isFinishing());
        fill(add, "Zoe", "555 0101");
        SecureNotesTest.done(list, add, R.id.done);

        // Position 0 is the only contact at this point, so it must be the one just saved.
        View row = SecureNotesTest.row(list, R.id.contact_recycler_view, 0);
        assertEquals("Zoe", ((TextView) row.findViewById(R.id.text_view_name)).getText().toString());
        row.performClick();
        // Tapping a row reopens the same form class, filled with the stored phone "555 0101".
        AddEditContactDetailsActivity edit = SecureNotesTest.editAndReturn(list, AddEditContactDetailsActivity.class);
        assertEquals("555 0101", ((EditText) edit.findViewById(R.id.contact_phone)).getText().toString());
        fill(edit, "Zoe", "555 0202");
        SecureNotesTest.done(list, edit, R.id.done);

        row = SecureNotesTest.row(list, R.id.contact_recycler_view, 0);
        assertEquals("555 0202", ((TextView) row.findViewById(R.id.text_view_phone)).getText().toString());
        // The call icon must start a dial intent whose data is "tel:" followed by the stored phone
        // text, with its space kept as in "tel:555 0202".
        row.findViewById(R.id.image_call).performClick();
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555 0202", dial.getData().toString());

        // Deleting the only contact leaves the list empty, so the empty view must turn visible.
        SecureNotesTest.confirmDelete(row);
        assertEquals(View.VISIBLE, list.findViewById(R.id.contact_empty).getVisibility());
    }
}
