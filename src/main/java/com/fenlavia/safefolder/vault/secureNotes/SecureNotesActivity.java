package com.fenlavia.safefolder.vault.secureNotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.SecureNotesAdapter;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.Notepad;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;
import com.melnykov.fab.FloatingActionButton;
import com.tubb.smrv.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the secure notes. The button adds a note, a row opens it in AddNote (request 1802), and a
 * row's swipe menu deletes it.
 */
public class SecureNotesActivity extends BaseActivity {

    private SwipeMenuRecyclerView notesRecyclerView;
    private TextView notesEmpty;
    private List<Notepad> noteList;
    private SecureNotesAdapter secureNotesAdapter;
    private DatabaseHelper dbHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secure_notes);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.home_notes);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        notesEmpty = findViewById(R.id.notes_empty);
        FloatingActionButton notesFab = findViewById(R.id.notes_fab);
        notesFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecureNotesActivity.this, AddNote.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(intent, 1801);
            }
        });
        notesRecyclerView = findViewById(R.id.notes_recycler_view);
        notesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notesRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        setNotesAdapter();
        secureNotesAdapter = new SecureNotesAdapter(this, noteList, getHelper().getNotepadDao());
        notesRecyclerView.setAdapter(secureNotesAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 1801 || requestCode == 1802) && resultCode == Activity.RESULT_OK) {
            setNotesAdapter();
            secureNotesAdapter.setData(noteList);
        }
    }

    /**
     * Reloads the notes, then shows either the list or the empty-state text.
     */
    public void setNotesAdapter() {
        try {
            noteList = getHelper().getNotepadDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (noteList != null && noteList.size() > 0) {
            notesRecyclerView.setVisibility(View.VISIBLE);
            notesEmpty.setVisibility(View.GONE);
        } else {
            notesRecyclerView.setVisibility(View.GONE);
            notesEmpty.setVisibility(View.VISIBLE);
            notesEmpty.setText("There is no Note in Secure Notes.");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SafeFolderBackupService.startActionBackup(this);
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }
}
