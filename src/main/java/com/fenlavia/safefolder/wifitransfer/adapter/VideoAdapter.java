/*
 * Lists videos from infoList in a RecyclerView, followed by one extra footer row that uses an
 * empty layout. Each video row shows a Glide thumbnail, the title and the size. Its checkbox
 * records the selection in two places: the static VideoUtils.videoSelect map, keyed by adapter
 * position, and mFileList, which holds UserFile records built from the VideoInfo. The optional
 * OnSelectedListener is told after each change. Tapping or long-pressing a row opens the file.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.entity.VideoInfo;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.TransferUtils;
import com.fenlavia.safefolder.wifitransfer.utils.VideoUtils;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * The selected videos, added and removed by the checkbox listener in onBindViewHolder and
     * exposed through getSelectedVideoFile and getSelectedVideoCount.
     */
    protected ArrayList<UserFile> mFileList;
    private Context context;
    private ArrayList<VideoInfo> infoList;
    public OnSelectedListener onSelectedListener;

    public VideoAdapter(Context context, ArrayList<VideoInfo> infoList) {
        this.context = context;
        this.infoList = infoList;
        mFileList = new ArrayList<UserFile>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {

        // The second argument is the view type returned by getItemViewType, not a position. Any
        // type other than TYPE_ITEM, which means the footer, gets the empty layout.
        if (position == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
            return new ViewHolderItem(v);
        }
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.empty_layout, viewGroup, false);
        return new EmptyViewHolder(v);

     }




    /**
     * Forwards both click and long click to the ItemClickListener, with a flag that tells them
     * apart. A long click returns true, so it is consumed and no plain click follows.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView videoImg;
        public TextView videoTitle;
        public CheckBox videoSelect;
        public TextView videoSize;
        private ItemClickListener clickListener;

        public ViewHolderItem(View itemView) {
            super(itemView);
            videoImg = (ImageView) itemView.findViewById(R.id.iv_video_item);
            videoTitle = (TextView) itemView.findViewById(R.id.tv_video_item);
            videoSelect = (CheckBox) itemView.findViewById(R.id.cx_video_select);
            videoSize = (TextView) itemView.findViewById(R.id.tv_video_size);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        public void setClickListener(ItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }

        @Override
        public void onClick(View v) {
            // Relies on onBindViewHolder having set clickListener before the row can be tapped.
            clickListener.onClick(v, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View v) {
            clickListener.onClick(v, getPosition(), true);
            return true;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolderItem) {

            // Only item holders reach this point, and the footer is the one position equal to
            // infoList.size(), so this index stays in range.
            final VideoInfo videoInfo = infoList.get(position);
            File file_retrive = new File(videoInfo.getPath());
            Glide.with(context).load(file_retrive).into(((ViewHolderItem) holder).videoImg);
            ((ViewHolderItem) holder).videoTitle.setText(videoInfo.getDisplayName());
            ((ViewHolderItem) holder).videoSize.setText(VideoUtils.getVideoSize(videoInfo.getSize()));

            ((ViewHolderItem) holder).videoSelect.setOnCheckedChangeListener(null);
            // The change listener was detached just above, so restoring a recycled row's check
            // state from the shared map here does not trigger the selection logic.
            if (!VideoUtils.videoSelect.containsKey(position))
                ((ViewHolderItem) holder).videoSelect.setChecked(false);
            else {
                ((ViewHolderItem) holder).videoSelect.setChecked(true);
            }

            ((ViewHolderItem) holder).setClickListener(new ItemClickListener() {
                @Override
                public void onClick(View view, int pos, boolean IsLongPress) {
                    // Both short and long presses open the video
                    File file = new File(videoInfo.getPath());
                    FileUtils.openFile(file);
                }
            });

            ((ViewHolderItem) holder).videoSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // A new record is built on each toggle: the id is the adapter position, the
                    // type is 2, the state is 0, and the md5 is a random 32-character string.
                    UserFile userFile=new UserFile();

                    userFile.setName(videoInfo.getDisplayName());
                    userFile.setId(position);
                    userFile.setType(2);
                    userFile.setState(0);
                    userFile.setSize(videoInfo.getSize());
                    userFile.setData(videoInfo.getPath());
                    userFile.setMd5(TransferUtils.randomString(32));

                    // Unchecking acts only if the position is in the shared map. Removal from
                    // mFileList succeeds only if the list holds an entry that UserFile considers
                    // equal to this freshly built record.
                    if(!compoundButton.isChecked()){
                        if (VideoUtils.videoSelect.containsKey(position)) {
                            LogUtils.e("TAG", "Remove in Hashmap=>" + position);
                            VideoUtils.videoSelect.remove(position);
                            ((ViewHolderItem) holder).videoSelect.setChecked(false);
                            if (mFileList.contains(userFile)) {
                                if (mFileList.remove(userFile)) {
                                    LogUtils.i("Tag","Is Removed True");
                                    VideoUtils.videoSelect.remove(position);
                                    if(onSelectedListener!=null)
                                        onSelectedListener.onSelected();
                                }

                            }
                        }
                    }
                    else {
                        LogUtils.e("TAG", "Add in Hashmap=>" + position);
                        // Checking marks the position in the shared map and appends the record, so
                        // the map and mFileList grow together.
                        VideoUtils.videoSelect.put(position, "true");
                        mFileList.add(userFile);
                        ((ViewHolderItem) holder).videoSelect.setChecked(true);
                        if(onSelectedListener!=null)
                            onSelectedListener.onSelected();
                    }

                }
            });
        }
    }

    public interface ItemClickListener {
        void onClick(View view, int position, boolean IsLongPress);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 videos, positions 0 to 2 are items and position 3 is the footer.
        if (isPositionFooter(position)) {

            LogUtils.e("VIDEO ADAPTER1" +" IS FOOTER");
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionFooter(int position) {
        return position == infoList.size();
    }
    @Override
    public int getItemCount() {
    // The extra 1 is the footer row, so an empty infoList still shows one footer row.
    return infoList.size() + 1;
    }
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Returns the adapter's own list, so later checkbox changes show up in what the caller holds.
     */
    public ArrayList<UserFile> getSelectedVideoFile() {

        return  mFileList;
    }

    public int getSelectedVideoCount() {

        return mFileList.size();
    }

    /**
     * The listener is optional; onBindViewHolder checks it for null before calling it.
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

     public interface OnSelectedListener{
        public void onSelected();
    }

}
