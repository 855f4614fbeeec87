/*
 * Lists either hidden files or trash entries in a RecyclerView and tracks which rows are selected.
 * The mode depends on whether the hidden-file list passed in is null: if it is, every lookup falls
 * back to the trash list. Selections live in static lists that every adapter instance shares, and
 * the constructor empties them. A long press turns on selection mode, after which taps toggle
 * rows. Outside selection mode, a tap on a hidden file copies it to a temp folder and opens it in
 * an external viewer. The adapter also shows or hides the host's floating buttons and refreshes
 * its options menu by casting the context, so the context must be an OtherActivity.
 */
package com.fenlavia.safefolder.vault.otherVault;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.HideOthers;
import com.fenlavia.safefolder.vault.model.Trash;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import ru.pelberia.exfilepicker.utils.Utils;

public class OtherFilesAdapter extends RecyclerView.Adapter<OtherFilesAdapter.MyViewHolder> {
    /**
     * When true, the next bind puts every row of the current list into the selection.
     */
    boolean isSelectAll = false;
    /**
     * Selection mode: while true, a tap toggles a row's selection instead of opening the file.
     * Long press, setEditableMode and showHideFabDone all change it.
     */
    boolean isLongClick = false;
    /**
     * Edit mode: shows the check icon on every row and keeps selection mode on during each bind.
     */
    boolean editIndicator = false;

    private Context context;
    private ArrayList<HideOthers> othersArrayList ;
    private ArrayList<Trash> trashArrayList;
    private RecyclerView mRecyclerView;
    private static Drawable mCheckIcon;
    /**
     * Static, so the contents outlive any one adapter and are shared with every instance until the
     * next constructor clears them.
     */
    static ArrayList<HideOthers> othersSelectedList = new ArrayList<>();
    static ArrayList<Trash> trashSelectedList = new ArrayList<>();


    /**
     * If fileList is null, trashList must be non-null, because getItemCount and onBindViewHolder
     * then read the trash list directly. mRecyclerView has to be assigned before createCheckIcon
     * runs, since that method reads its context.
     */
    OtherFilesAdapter(ArrayList<HideOthers> fileList, ArrayList<Trash> trashList, RecyclerView mRecyclerView, Context context) {
        this.trashArrayList = new ArrayList<Trash>();
        this.context = context;
        this.mRecyclerView = mRecyclerView;
        this.othersArrayList = fileList;
        this.trashArrayList = trashList;
        mCheckIcon = createCheckIcon();
        othersSelectedList.clear();
        trashSelectedList.clear();
    }

    /**
     * Copies in 1 KB chunks and overwrites any existing dst. The nested finally blocks close both
     * streams even if a read or write throws, and the input is still closed if opening dst fails.
     */
    private static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.files_list_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        // A non-null hidden-file list selects hidden-file mode; otherwise the row comes from the
        // trash list.
        if (othersArrayList != null) {
            final HideOthers others = othersArrayList.get(position);
            holder.name.setText(others.getTitle());
            long size = others.getSize();

            holder.size.setText(convertToGB(size));
            holder.properties.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
                    mAlertDialog.setTitle(context.getString(R.string.old_path_message));
                    mAlertDialog.setMessage(others.getOldPathUrl());
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    mAlertDialog.show();
                }
            });
            // The icon is only replaced when a MIME type is stored; otherwise the holder's current
            // drawable is left in place.
            if (others.getMimeType() != null && !others.getMimeType().isEmpty()) {
                holder.image_view.setImageDrawable(loadMimeIcon(context, others.getMimeType()));
            }
        } else {
            final Trash trash = trashArrayList.get(position);
            holder.name.setText(trash.getTitle());
            long size = trash.getSize();
            holder.size.setText(convertToGB(size));
            holder.properties.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
                    mAlertDialog.setTitle(context.getString(R.string.old_path_message));
                    mAlertDialog.setMessage(trash.getOldPathUrl());
                    mAlertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    mAlertDialog.show();
                }
            });
        }


        // setEditableMode clears isSelectAll when edit mode is off. Saving the flag here and
        // writing it back afterwards keeps a select-all request alive through that call.
        boolean isSelect=false;
        if (isSelectAll) {
            isSelect = true;
        } else {
            isSelect = false;
        }
        setEditableMode(editIndicator, holder);
        isSelectAll = isSelect;
        // Select-all copies the whole current list into the selection and turns on selection mode.
        // Each row bound while the flag is set redoes the copy.
        if (isSelectAll) {
            isLongClick = isSelect;
            if (othersArrayList != null) {
                othersSelectedList.clear();
                othersSelectedList.addAll(othersArrayList);
            } else {
                trashSelectedList.clear();
                trashSelectedList.addAll(trashArrayList);
            }
            setSelection(holder);
        } else if (othersArrayList != null ? othersSelectedList.contains(othersArrayList.get(position)) : trashSelectedList.contains(trashArrayList.get(position))) {
            setSelection(holder);
        } else {
            setDeselection(holder);
        }
        // Refreshed on every bind so the buttons match the selection count after scrolling or a
        // data change.
        showHideFabDone();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (isLongClick) {
                        addFilesInArray(holder, position);
                    } else {
                        // Only hidden files can be opened; a tap on a trash row outside selection
                        // mode does nothing.
                        if (othersArrayList != null) {

                            HideOthers fileFromOtherFilesList = othersArrayList.get(position);
                            File fromDir = new File(fileFromOtherFilesList.getNewPathUrl());
                            Log.i("TAG", "onClick: FromOther" + fromDir.getAbsolutePath());

                            // The stored file is copied into the app's temp folder under its title
                            // so a viewer can read a plain copy. A later file with the same title
                            // overwrites it.
                            File toDir = new File(Utility.createAppDir(".SafeFolderVaultApplock/.temp") + File.separator + fileFromOtherFilesList.getTitle());
                            Log.i("TAG", "onClick: toTempFile" +toDir.getAbsolutePath());
                            try {
                                copyFile(fromDir, toDir);

                                ((OtherActivity) context).checkBoolean = true;
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The MIME type comes from the temp file's extension. The content
                                // URI plus the read-grant flag lets the external app read a file
                                // held in app storage.
                                intent.setDataAndType(FileUtils.getContentUri(context, toDir), Utility.getMimeType(toDir.getAbsolutePath()));
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ((OtherActivity) context).startActivityForResult(intent, 101);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, R.string.not_handle_file, Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                                Toast.makeText(context, R.string.not_handle_file, Toast.LENGTH_SHORT).show();
                            }
                        }


                    }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Enters selection mode and toggles this row. Returning true consumes the event,
                // so the click listener does not also run.
                isLongClick = true;
                addFilesInArray(holder, position);
                return true;
            }
        });

    }

    /**
     * Counts whichever selection list matches the adapter's mode.
     */
    int getSelectedItemCount() {
        if (othersArrayList != null) {
            return othersSelectedList.size();
        } else {
            return trashSelectedList.size();
        }
    }

    /**
     * Returns the shared static list itself, so a caller's changes alter the adapter's selection.
     */
    ArrayList<HideOthers> getOtherSelectedList() {
        return othersSelectedList;
    }

    ArrayList<Trash> getTrashSelectedList() {
        return trashSelectedList;
    }

    /**
     * Flips this row's membership in the selection and repaints only this holder, without
     * notifying the adapter. It then refreshes the buttons, which may end selection mode once the
     * list is empty.
     */
    private void addFilesInArray(final MyViewHolder holder, final int position) {
        if (othersArrayList != null) {
            if (othersSelectedList.contains(othersArrayList.get(position))) {
                othersSelectedList.remove(othersArrayList.get(position));
                setDeselection(holder);

            } else {
                othersSelectedList.add(othersArrayList.get(position));
                setSelection(holder);
            }
        } else if (trashSelectedList.contains(trashArrayList.get(position))) {
            trashSelectedList.remove(trashArrayList.get(position));
            setDeselection(holder);
        } else {
            trashSelectedList.add(trashArrayList.get(position));
            setSelection(holder);
        }
        showHideFabDone();
    }

    /**
     * Works from the URL's extension only and yields null when there is no extension or the
     * platform map doesn't know it.
     */
    private static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type;
    }

    /**
     * Checks in this order: directory type, an exact entry in the library's MIME icon table, null,
     * and then the part before the slash. For example, "audio/x-foo" with no table entry falls
     * through to category "audio" and gets the audio icon. Unknown categories get the folder icon.
     */
    public static Drawable loadMimeIcon(final Context context, final String mimeType) {
        if ("vnd.android.document/directory".equals(mimeType)) {
            return ContextCompat.getDrawable(context, R.drawable.file_icon_folder2);
        }

        new Utils();
        final Integer resId = Utils.sMimeIcons.get(mimeType);
        if (resId != null) {
            return ContextCompat.getDrawable(context, resId);
        }

        if (mimeType == null) {
            return ContextCompat.getDrawable(context, R.drawable.ic_file_txt);
        }

        // A type with no slash splits into one element, so the whole string becomes the category:
        // "text" maps to the text icon.
        final String[] split = mimeType.split("/");
        final String category = split[0];
        if ("audio".equals(category)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_file_audio);
        } else if ("image".equals(category)) {
            return ContextCompat.getDrawable(context, R.drawable.file_icon_image);
        } else if ("text".equals(category)) {
            return ContextCompat.getDrawable(context, R.drawable.ic_file_txt);
        } else if ("video".equals(category)) {
            return ContextCompat.getDrawable(context, R.drawable.file_icon_video);
        } else {
            return ContextCompat.getDrawable(context, R.drawable.file_icon_folder2);
        }
    }


    /**
     * Selection is shown with both padding and background. Deselecting must reset both because the
     * checked and unchecked paddings are different dimensions.
     */
    private void setDeselection(MyViewHolder holder) {
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        int padd = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_unChecked_padding);
        holder.itemView.setPadding(padd, padd, padd, padd);
    }

    private void setSelection(MyViewHolder holder) {
        int padd = mRecyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.image_checked_padding);
        holder.itemView.setPadding(padd, padd, padd, padd);
        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.black20));
    }

    /**
     * In hidden-file mode the done button replaces the add button while anything is selected. When
     * the selection is empty, selection mode drops back to the edit flag. Trash mode hides both
     * buttons. The menu is invalidated so it can reflect the new count.
     */
    void showHideFabDone() {
        if (othersArrayList != null) {
            if (othersSelectedList.size() > 0) {
                ((OtherActivity) context).fabDone.setVisibility(View.VISIBLE);
                ((OtherActivity) context).fabAdd.setVisibility(View.GONE);
            } else {
                ((OtherActivity) context).fabDone.setVisibility(View.GONE);
                ((OtherActivity) context).fabAdd.setVisibility(View.VISIBLE);
                isLongClick = editIndicator;
            }
        } else {
            ((OtherActivity) context).fabDone.setVisibility(View.GONE);
            ((OtherActivity) context).fabAdd.setVisibility(View.GONE);
        }
        ((OtherActivity) context).invalidateOptionsMenu();
    }

    private Drawable createCheckIcon() {
        Drawable d = ContextCompat.getDrawable(mRecyclerView.getContext(), R.drawable.ic_action_check_green);
        // The wrapped drawable supports DrawableCompat tinting on older API levels.
        return DrawableCompat.wrap(d);
    }

    @Override
    public int getItemCount() {
        if (othersArrayList != null) {
            return othersArrayList.size();
        } else {
            return trashArrayList.size();
        }
    }


    /**
     * Divides by 1024 only while the value is strictly greater than 1024, stopping at GB. So 1024
     * bytes stays "1024B", while 1536 becomes 1.5 and "1.5KB".
     */
    private String convertToGB(long size) {
        double inputFileSize = 0;
        DecimalFormat df = null;
        // Using US symbols forces a dot decimal separator, which Double.parseDouble can read back.
        // The pattern rounds to at most two decimals.
        df = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        if (size > 1024) {
            try {
                double d = size;
                d = d / 1024;
                inputFileSize = d;
                if (inputFileSize > 1024) {
                    d = inputFileSize / 1024;
                    inputFileSize = d;
                    if (inputFileSize > 1024) {
                        d = inputFileSize / 1024;
                        double value = Double.parseDouble(df.format(d));
                        return value + "GB";
                    }
                    double value = Double.parseDouble(df.format(inputFileSize));
                    return value + "MB";
                }
                double value = Double.parseDouble(df.format(inputFileSize));
                return value + "KB";

            }
            catch (NumberFormatException num) {
                return "0B";
            }
        } else {
            return size + "B";
        }

    }


    /**
     * With edit mode on, selection mode is forced on and the check icon shown. With it off,
     * selection mode stays only if something is selected, and select-all is cleared
     * (onBindViewHolder restores it).
     */
    private void setEditableMode(boolean editable, final MyViewHolder holder) {
        if (editable) {
            isLongClick = true;
            holder.check.setImageDrawable(mCheckIcon);
            holder.check.setVisibility(View.VISIBLE);

        } else {
            isLongClick = getSelectedItemCount() > 0;
            isSelectAll = false;
            holder.check.setVisibility(View.GONE);
        }
    }

    /**
     * Holds each row's child views, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,size;
        ImageView properties;
        ImageView check;
        ImageView image_view;

        MyViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.file_name);
            size = view.findViewById(R.id.file_size);
            check = view.findViewById(R.id.image_check);
            properties = view.findViewById(R.id.ic_properties);
            image_view = view.findViewById(R.id.image_view);
        }

    }


}
