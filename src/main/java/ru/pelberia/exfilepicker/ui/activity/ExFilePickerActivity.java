/*
 * Lists one folder at a time in a ListView backed by mFiles. openDirectory rebuilds the shared
 * state (mCurrentDirectory, mFiles and mSelected), and onFileClicked and bindRow read it. Marks
 * are kept as file names and are cleared whenever another folder opens, so a result only names
 * files of the folder shown. The OK button returns those names with the folder path in an
 * ExFilePickerResult; the quit button returns RESULT_CANCELED with no data.
 */
package ru.pelberia.exfilepicker.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.data.ExFilePickerResult;
import ru.pelberia.exfilepicker.utils.Utils;

/**
 * Browses folders from the start directory. Tapping a folder opens it ("..", the first row, goes
 * up); tapping a file marks or unmarks it. The select button returns the marked files of the
 * current folder, the quit button (when enabled) or Back returns nothing.
 */
public class ExFilePickerActivity extends BaseActivity {

    public static final String EXTRA_START_DIRECTORY = "efp__start_directory";
    public static final String EXTRA_SORTING_TYPE = "efp__sorting_type";
    public static final String EXTRA_QUIT_BUTTON_ENABLED = "efp__quit_button_enabled";

    private File mCurrentDirectory;
    private ExFilePicker.SortingType mSortingType;
    private final List<File> mFiles = new ArrayList<>();
    private final List<String> mSelected = new ArrayList<>();
    private ArrayAdapter<File> mAdapter;
    private TextView mPathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efp__activity_file_picker);
        String start = getIntent().getStringExtra(EXTRA_START_DIRECTORY);
        // With no start directory, the external storage root is opened.
        mCurrentDirectory = start != null ? new File(start) : Environment.getExternalStorageDirectory();
        mSortingType = (ExFilePicker.SortingType) getIntent().getSerializableExtra(EXTRA_SORTING_TYPE);
        if (mSortingType == null) {
            mSortingType = ExFilePicker.SortingType.NAME_ASC;
        }
        mPathView = findViewById(R.id.efp__path);
        ListView list = findViewById(R.id.efp__list);
        // Resource id 0 is never used because getView inflates the row itself. The adapter wraps
        // mFiles, so changing that list and notifying redraws the rows.
        mAdapter = new ArrayAdapter<File>(this, 0, mFiles) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.efp__list_item, parent, false);
                bindRow(row, getItem(position));
                return row;
            }
        };
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so a position indexes mFiles directly.
                onFileClicked(mFiles.get(position));
            }
        });

        Button quit = findViewById(R.id.efp__quit);
        quit.setVisibility(getIntent().getBooleanExtra(EXTRA_QUIT_BUTTON_ENABLED, false) ? View.VISIBLE : View.GONE);
        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is set, so ExFilePickerResult.getFromIntent returns null for this
                // result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.efp__ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(ExFilePickerResult.EXTRA_RESULT,
                        new ExFilePickerResult(mCurrentDirectory.getAbsolutePath(), new ArrayList<>(mSelected)));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        openDirectory(mCurrentDirectory);
    }

    private void onFileClicked(File file) {
        // Folders, including the ".." row that holds the parent, are opened rather than marked.
        if (file.isDirectory()) {
            openDirectory(file);
        } else if (mSelected.contains(file.getName())) {
            mSelected.remove(file.getName());
        } else {
            mSelected.add(file.getName());
        }
        mAdapter.notifyDataSetChanged();
    }

    private void openDirectory(File directory) {
        mCurrentDirectory = directory;
        // Marks belong to one folder, so every navigation drops them.
        mSelected.clear();
        mFiles.clear();
        File[] children = directory.listFiles();
        // listFiles returns null when the folder cannot be listed; the list then holds only the
        // ".." row, if there is one.
        if (children != null) {
            mFiles.addAll(Arrays.asList(children));
        }
        final boolean descending = mSortingType == ExFilePicker.SortingType.NAME_DESC;
        // Folders come first, each group sorted by name in the chosen direction.
        Collections.sort(mFiles, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // With NAME_DESC, folders "b" and "A" and a file "c.txt" sort as b, A, c.txt.
                // Folders stay first, only the case-insensitive name order flips.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                int byName = a.getName().compareToIgnoreCase(b.getName());
                return descending ? -byName : byName;
            }
        });
        // The parent is added after sorting so it stays the top row; a root folder has no parent
        // and gets no ".." row.
        if (directory.getParentFile() != null) {
            mFiles.add(0, directory.getParentFile());
        }
        mPathView.setText(directory.getAbsolutePath());
        mAdapter.notifyDataSetChanged();
    }

    private void bindRow(View row, File file) {
        // The ".." row is recognised by comparing with the current folder's parent, and it is
        // never shown as marked.
        boolean isUp = file.equals(mCurrentDirectory.getParentFile());
        TextView name = row.findViewById(R.id.efp__name);
        TextView size = row.findViewById(R.id.efp__size);
        ImageView icon = row.findViewById(R.id.efp__icon);
        name.setText(isUp ? ".." : file.getName());
        if (file.isDirectory()) {
            icon.setImageResource(R.drawable.file_icon_folder2);
            size.setText("");
        } else {
            // The icon is looked up by the MIME type guessed from the extension; unknown types get
            // the text-file icon.
            Integer resId = Utils.sMimeIcons.get(android.webkit.MimeTypeMap.getSingleton()
                    .getMimeTypeFromExtension(Utils.getFileExtension(file.getName())));
            icon.setImageResource(resId != null ? resId : R.drawable.ic_file_txt);
            size.setText(Utils.getHumanReadableFileSize(this, file.length()));
        }
        row.setActivated(!isUp && mSelected.contains(file.getName()));
        row.setBackgroundColor(row.isActivated() ? 0x33000000 : 0);
    }
}
