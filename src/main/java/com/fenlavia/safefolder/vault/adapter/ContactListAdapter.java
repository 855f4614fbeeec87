/*
 * Shows stored contacts in a RecyclerView whose rows open the edit screen, start the dialer, or
 * delete the contact from a swipe menu. A delete goes through the ORMLite DAO, then the list is
 * reloaded from the database, sorted by name ignoring case and redrawn. When no contacts are left,
 * ContactListActivity is asked to reset its adapter. getSectionTitle gives a fast-scroll bar each
 * name's first character, and setData swaps in a new list from outside.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.github.akashandroid90.imageletter.MaterialLetterIcon;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.contact.AddEditContactDetailsActivity;
import com.fenlavia.safefolder.vault.contact.ContactListActivity;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Contacts;
import com.safedk.android.utils.Logger;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class ContactListAdapter extends RecyclerView.Adapter implements SectionTitleProvider {

    /**
     * Used by the delete dialog to remove a contact and re-query the rest.
     */
    private Dao<Contacts, Integer> contactDao;
    private List<Contacts> contactsList;
    private final Context context;
    /**
     * Resource id of the theme's selectableItemBackground, set on each row for touch feedback.
     */
    private final int mBackground;
    /**
     * Colours from R.array.colors; each bind picks one at random, so a contact's icon colour can
     * change when its row is rebound.
     */
    private final int[] mMaterialColors;
    private final Random RANDOM = new Random();

    private DatabaseHelper dbHelper = null;

    public ContactListAdapter(Context context, List<Contacts> contactlist, Dao<Contacts, Integer> contactDao) {
        this.contactsList = contactlist;
        this.context = context;
        this.contactDao = contactDao;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.selectableItemBackground, outValue, true);
        mMaterialColors = context.getResources().getIntArray(R.array.colors);
        mBackground = outValue.resourceId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.contacts_item_list, parent, false);
        view.setBackgroundResource(mBackground);
        return new ContactListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Each bind replaces all three listeners below, so they act on the contact this row shows
        // now.
        final Contacts contact = contactsList.get(position);
        final ContactListViewHolder myViewHolder = (ContactListViewHolder) holder;
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = contact.getContactId();
                String name = contact.getContactName();
                String phone = contact.getContactNumber();
                Intent intent = new Intent(view.getContext(), AddEditContactDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("action_edit_contact", "edit");
                intent.putExtra("action_get_contact_id", id);
                intent.putExtra("action_get_contact_name", name);
                intent.putExtra("action_get_contact_phone", phone);
                // The context must be an Activity for this cast; the edit screen's result comes
                // back with request code 1602.
                startActivityForResultSafely((Activity) context, intent, 1602);
            }
        });
        myViewHolder.imageCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = "tel:" + contact.getContactNumber();
                Uri call = Uri.parse(number);
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, call);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivitySafely(view.getContext(), intent);

            }
        });

        myViewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.delete_title))
                        .setMessage(context.getString(R.string.delete_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                myViewHolder.swipeMenuLayout.smoothCloseMenu();
                                try {
                                    contactDao.delete(contact);
                                    // Reloads the whole table instead of removing one item, so the
                                    // list matches what is stored.
                                    contactsList = contactDao.queryForAll();

                                    // Re-sorted by name ignoring case, so bob comes before Carol
                                    // whatever order the query returns.
                                    Collections.sort(contactsList, new Comparator<Contacts>() {
                                        @Override
                                        public int compare(Contacts firstCon, Contacts secondCon) {
                                            return firstCon.getContactName().compareToIgnoreCase(secondCon.getContactName());
                                        }
                                    });

                                    notifyDataSetChanged();
                                    // With no contacts left, the adapter hands off to
                                    // ContactListActivity.setAdapter; the context must be that
                                    // activity.
                                    if (contactsList.size() == 0) {
                                        ((ContactListActivity) context).setAdapter();
                                    }
                                } catch (SQLException e) {
                                    // A failed delete or query is only logged, and the shown list
                                    // is left as it was.
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });

        myViewHolder.textViewName.setText(contact.getContactName());
        myViewHolder.textViewPhone.setText(contact.getContactNumber());


        // Set to show up to two initials, but it receives only the first character of the name.
        myViewHolder.mIcon.setInitials(true);
        myViewHolder.mIcon.setInitialsNumber(2);
        myViewHolder.mIcon.setLetterSize(18);
        myViewHolder.mIcon.setLetter(contact.getContactName().substring(0, 1));
        myViewHolder.mIcon.setShapeType(1);
        myViewHolder.mIcon.setShapeColor(mMaterialColors[RANDOM.nextInt(mMaterialColors.length)]);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return contactsList != null ? contactsList.size() : 0;
    }

    class ContactListViewHolder extends RecyclerView.ViewHolder {
        public final MaterialLetterIcon mIcon;
        final TextView textViewName;
        final TextView textViewPhone;
        final View buttonDelete;
        final ImageView imageCall;
        final SwipeHorizontalMenuLayout swipeMenuLayout;

        public ContactListViewHolder(View itemView) {
            super(itemView);
            mIcon = (MaterialLetterIcon) itemView.findViewById(R.id.icon);
            textViewName = itemView.findViewById(R.id.text_view_name);
            textViewPhone = itemView.findViewById(R.id.text_view_phone);
            buttonDelete = itemView.findViewById(R.id.btn_delete);
            imageCall = itemView.findViewById(R.id.image_call);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
        }
    }

    @Override
    public String getSectionTitle(int position) {
        // The section title is the name's first character, with its case kept as stored.
        return contactsList.get(position).getContactName().substring(0, 1);
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is ignored after logging; otherwise the activity starts for a result with
        // the given request code.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored after logging; otherwise the intent is started from the given
        // context.
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Gets the helper from OpenHelperManager on the first call and reuses the cached one after
     * that.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dbHelper;
    }

    public void setData(List<Contacts> list) {
        // Keeps the given list itself, not a copy, then redraws all rows.
        contactsList = list;
        notifyDataSetChanged();
    }
}
