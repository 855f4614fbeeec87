/*
 * RecyclerView adapter that lists installed apps from a PackageInfo list and lets the user pick
 * some for transfer. Each row shows the app's icon and label and toggles its selection on tap or
 * long press. Selecting builds a UserFile for the app's APK, with the path from sourceDir and the
 * size from the file, and adds it to mFileList; appSelect records selected positions for
 * rebinding. A single footer row with an empty layout follows the apps. Callers read the picks
 * through getSelectedApk or getSelectedApkCount and hear of each change through
 * OnSelectedListener.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.TransferUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types: TYPE_ITEM for app rows and TYPE_FOOTER for the single trailing empty row.
     */
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;

    private Context context;

    private ArrayList<PackageInfo> infoList;
    /**
     * Selection is keyed by adapter position (the value is always true), so it follows rows by
     * index rather than by package.
     */
    public HashMap<Integer,Boolean> appSelect;

    public OnSelectedListener onSelectedListener;
    /**
     * UserFile entries for the selected apps, in selection order; getSelectedApk returns this same
     * list instance.
     */
    protected ArrayList<UserFile> mFileList;
    public AppAdapter(Context context, ArrayList<PackageInfo> infoList){
        this.context = context;
        this.infoList = infoList;
        appSelect = new HashMap<>();
        mFileList = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than TYPE_ITEM, which here means the footer, gets the empty layout.
        if(viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_item, parent, false);
            return new ViewHolder(view);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
            return new EmptyViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof ViewHolder) {
            // The icon and label are set only when applicationInfo is present.
            if (infoList.get(position).applicationInfo != null) {
                ((ViewHolder) holder).appImg.setImageDrawable(infoList.get(position).applicationInfo.loadIcon(context.getPackageManager()));
                ((ViewHolder) holder).appTitle.setText(infoList.get(position).applicationInfo.loadLabel(context.getPackageManager()));
            }

            // Rebinding restores the selection overlay from appSelect, because a recycled view may
            // still show another row's overlay.
            if (!appSelect.containsKey(position)) {
                ((ViewHolder) holder).itemView.setSelected(false);
                ((ViewHolder) holder).select_frame.setVisibility(View.GONE);
            } else {
                ((ViewHolder) holder).itemView.setSelected(false);
                ((ViewHolder) holder).select_frame.setVisibility(View.VISIBLE);
            }

            ((ViewHolder) holder).setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int pos, boolean isLongClick) {
                    try {
                        // The APK path is looked up at click time. An unknown package throws
                        // NameNotFoundException, and then the click only prints the stack trace.
                        ApplicationInfo app = context.getPackageManager().getApplicationInfo(infoList.get(pos).packageName, 0);
                        String filePath = app.sourceDir;
                        UserFile userFile = new UserFile();
                        userFile.setId(pos);
                        userFile.setName(infoList.get(pos).applicationInfo.loadLabel(context.getPackageManager()).toString());
                        userFile.setType(4);
                        userFile.setSize(new File(filePath).length());
                        userFile.setState(0);
                        userFile.setData(filePath);
                        userFile.setMd5(TransferUtils.randomString(32));
                        // For an unselected row: mark the view, record the position, append the
                        // UserFile, then notify the listener and show the overlay.
                        if (!appSelect.containsKey(pos)) {
                            view.setSelected(true);
                            appSelect.put(pos, true);
                            mFileList.add(userFile);
                            if (onSelectedListener != null)
                                onSelectedListener.onSelected();
                            ((ViewHolder) holder).select_frame.setVisibility(View.VISIBLE);

                        } else {
                           // Deselecting matches the freshly built UserFile against the list
                           // through UserFile's equals. The position and overlay are cleared only
                           // when an entry is found and removed; otherwise the row stays selected.
                           if(mFileList.contains(userFile)){
                               LogUtils.i("Tag","Contains");
                                if(mFileList.remove(userFile)) {
                                    LogUtils.i("Tag", "Is Removed True");
                                    appSelect.remove(pos);
                                    ((ViewHolder) holder).select_frame.setVisibility(View.GONE);
                                    if (onSelectedListener != null)
                                        onSelectedListener.onSelected();
                                }else {
                                    LogUtils.i("Tag", "Is Removed False");
                                    Toast.makeText(context,"Not Removed", Toast.LENGTH_SHORT).show();
                                }
                           }


                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                }
            });
        }else if(holder instanceof EmptyViewHolder){

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 apps, positions 0 to 2 are TYPE_ITEM and position 3 is the footer.
        if(isPositionFooter (position))
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int i) {
        return i == infoList.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    public ArrayList<UserFile> getSelectedApk(){
        return mFileList;
    }

    public int getSelectedApkCount() {
        return  mFileList.size();
    }

    @Override
    public int getItemCount() {
        // One more than the app count, for the footer row, so an empty app list still yields one
        // row.
        return  infoList.size()+1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener ,View.OnLongClickListener {
        public TextView appTitle;
        public ImageView appImg;
        private FrameLayout select_frame;
        private ItemClickListener clickListener;

        public ViewHolder(View view) {
            super(view);
            appImg = (ImageView) view.findViewById(R.id.img_app_icon);
            appTitle = (TextView) view.findViewById(R.id.txt_app_name);
            select_frame = (FrameLayout) view.findViewById(R.id.select_frame);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            // Passes the holder's current position to the listener set in onBindViewHolder; that
            // listener must be set before any click arrives.
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            // A long press is handled like a tap and consumed by returning true, so no separate
            // click follows.
            clickListener.onClick(view, getPosition(), true);
            return true;
        }
    }

    public static class EmptyViewHolder extends RecyclerView.ViewHolder  {

        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener){
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener{
        void onSelected();
    }

    public interface ItemClickListener {
        void onClick(View view, int position, boolean isLongClick);
    }
}
