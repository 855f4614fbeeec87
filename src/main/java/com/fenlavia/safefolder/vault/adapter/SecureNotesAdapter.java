/*
 * Lists saved notes, each row showing a title and date and carrying a swipe menu with a delete
 * button. Tapping a row opens the note editor for that note and expects a result back. Confirming
 * a delete removes the row through the DAO and reloads the whole list from the table. The context
 * must be an Activity, and for the empty-list case a SecureNotesActivity, because the handlers
 * cast to those types.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Notepad;
import com.fenlavia.safefolder.vault.secureNotes.AddNote;
import com.fenlavia.safefolder.vault.secureNotes.SecureNotesActivity;
import com.tubb.smrv.SwipeHorizontalMenuLayout;

import java.sql.SQLException;
import java.util.List;

/**
 * The adapter is declared without a holder type, so onBindViewHolder has to cast to
 * SecureNotesViewHolder.
 */
public class SecureNotesAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private List<Notepad> noteList;
    /**
     * Created lazily by getHelper and reused after that.
     */
    private DatabaseHelper dbHelper = null;

    private Dao<Notepad, Integer> notepadDao;

    /**
     * Deletes and reloads go through the dao passed in.
     */
    public SecureNotesAdapter(Context context, List<Notepad> objects, Dao<Notepad, Integer> dao) {
        // The list is held by reference, so the caller's list is shown until a delete or setData
        // replaces it.
        this.noteList = objects;
        this.mContext = context;
        this.notepadDao = dao;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.secure_notes_list, parent, false);
        return new SecureNotesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        Notepad notepad = noteList.get(position);
        SecureNotesViewHolder myViewHolder = (SecureNotesViewHolder) holder;
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The Notepad itself goes in the extra named id, so it must be Serializable or
                // Parcelable to fit a putExtra overload; the result arrives in the activity's
                // onActivityResult with request code 1802.
                Intent intent = new Intent(mContext, AddNote.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("id", notepad);
                ((Activity) mContext).startActivityForResult(intent, 1802);

            }
        });

        myViewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.delete_title))
                        .setMessage(mContext.getString(R.string.delete_msg))
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Closes this row's open swipe menu before its data changes.
                                myViewHolder.swipeMenuLayout.smoothCloseMenu();
                                try {
                                    notepadDao.delete(notepad);
                                    // The list is read again from the table rather than having one
                                    // item removed, so it also picks up any other changes; if
                                    // delete throws, the list is left as it was.
                                    noteList = notepadDao.queryForAll();
                                    notifyDataSetChanged();
                                    // With no notes left the activity is asked to rebuild its
                                    // adapter; this cast fails unless the context is a
                                    // SecureNotesActivity.
                                    if (noteList.size() == 0) {
                                        ((SecureNotesActivity) mContext).setNotesAdapter();
                                    }
                                } catch (SQLException e) {
                                    // Errors are only printed; the dialog still closes and nothing
                                    // is shown to the user.
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        myViewHolder.textViewNoteName.setText(notepad.getTitle());
        myViewHolder.textViewDate.setText(notepad.getDate());
    }

    /**
     * Static, so it holds no reference to the adapter; the layout must contain all four ids, or
     * findViewById leaves the matching field null.
     */
    public static class SecureNotesViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewNoteName;
        final TextView textViewDate;
        final View buttonDelete;
        final SwipeHorizontalMenuLayout swipeMenuLayout;

        public SecureNotesViewHolder(View itemView) {
            super(itemView);
            textViewNoteName = itemView.findViewById(R.id.txt_name);
            textViewDate = itemView.findViewById(R.id.txt_date);
            buttonDelete = itemView.findViewById(R.id.btn_delete);
            swipeMenuLayout = itemView.findViewById(R.id.swipeMenuLayout);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives.
        return noteList != null ? noteList.size() : 0;
    }

    /**
     * Swaps in a new list, kept by reference, and redraws every row.
     */
    public void setData(List<Notepad> noteList) {
        this.noteList = noteList;
        notifyDataSetChanged();
    }

    /**
     * Fetches the helper from OpenHelperManager on the first call and returns the cached one after
     * that.
     */
    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so a row's id changes when rows above it are deleted.
        return position;
    }
}
