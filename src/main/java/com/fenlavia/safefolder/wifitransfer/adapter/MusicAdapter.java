/*
 * Lists music tracks with artwork, duration, size, title and album, and adds one empty footer row
 * after them. Selection is kept in two places that each checkbox change updates together: the
 * static MusicUtils.mp3Select map, keyed by adapter position, and mFileList, which holds a
 * UserFile built for each checked track. Each change notifies onSelectedListener, and the caller
 * reads the result back with getSelectedMusicFile or getSelectedMusicCount. Tapping or
 * long-pressing a row opens the track file.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.entity.Mp3Info;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.MusicUtils;
import com.fenlavia.safefolder.wifitransfer.utils.TransferUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View-type codes returned by getItemViewType. Only TYPE_ITEM rows get bound. Every other code
	 * inflates the empty footer.
	 */
	private static final int TYPE_ITEM = 1;

	private static final int TYPE_FOOTER = 2;
	private ArrayList<Mp3Info> infoList;

	private Context context;

	/**
	 * UserFiles for the checked tracks, in the order they were checked. The getters below return
	 * this list itself.
	 */
	protected ArrayList<UserFile> mFileList;

	public MusicAdapter(Context context, List<Mp3Info> musiclist) {
		this.context = context;
		// The caller must pass an ArrayList, otherwise this cast throws ClassCastException.
		infoList = (ArrayList<Mp3Info>) musiclist;
		mFileList = new ArrayList<UserFile>();

	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false);
			ViewHolderItem vh = new ViewHolderItem(v);
			return vh;
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
			EmptyViewHolder vh = new EmptyViewHolder(v);
			return vh;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int mPosition) {

		if (holder instanceof ViewHolderItem) {
			final Mp3Info mp3Info = infoList.get(mPosition);

			// Artwork is fetched as a Bitmap by a direct call on the binding thread. A null result
			// falls back to the music icon.
			Bitmap bm = MusicUtils.getArtwork(context, infoList.get(mPosition).getId(),
					infoList.get(mPosition).getAlbumId(), false);
			if (bm != null) {
				((ViewHolderItem) holder).musicImg.setImageBitmap(bm);
			} else {
				((ViewHolderItem) holder).musicImg.setImageResource(R.drawable.ic_music);
			}

			((ViewHolderItem) holder).musicDuration.setText(MusicUtils.formatTime(mp3Info.getDuration()) + "");
			((ViewHolderItem) holder).musicSize.setText(MusicUtils.getMp3Size(mp3Info.getSize()));
			((ViewHolderItem) holder).musicTitle.setText(mp3Info.getTitle());
			((ViewHolderItem) holder).musicAlbum.setText(mp3Info.getAlbum());

			((ViewHolderItem) holder).musicSelect.setOnCheckedChangeListener(null);

			// The checkbox listener was removed just before this, so setting the checked state on
			// a reused row does not fire the previous row's listener and change the selection.
			if (MusicUtils.mp3Select.containsKey(mPosition)) {
				LogUtils.v("TAG", "Contains Key" + mPosition);
				((ViewHolderItem) holder).musicSelect.setChecked(true);
			} else {
				LogUtils.v("TAG", "Not Contains Key" + mPosition);
				((ViewHolderItem) holder).musicSelect.setChecked(false);
			}

			((ViewHolderItem) holder).setClickListener(new ItemClickListener() {
				// Ignores isLongClick, so a tap and a long press both open the track.
				public void onClick(View view, int position, boolean isLongClick) {
					File fileInfo = new File(mp3Info.getUrl());
					FileUtils.openFile(fileInfo);
				}
			});

			((ViewHolderItem) holder).musicSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					// A new UserFile is built on each toggle: id is the position, type 1 is the
					// music code that FileTransferAdapter also uses, state 0 means queued, and md5
					// is a random 32-character string. Whether it can be removed later therefore
					// depends on how UserFile defines equality.
					UserFile file = new UserFile();
					file.setName(mp3Info.getTitle());
					file.setId(mPosition);
					file.setType(1);
					file.setSize(mp3Info.getSize());
					file.setState(0);
					file.setData(mp3Info.getUrl());
					file.setMd5(TransferUtils.randomString(32));

					if (buttonView.isChecked()) {
						LogUtils.e("TAG", "Add in Hashmap=>" + mPosition);
						// The stored value is never read. Only the key's presence marks the
						// position as selected.
						MusicUtils.mp3Select.put(mPosition, "true");

						mFileList.add(file);

						((ViewHolderItem) holder).musicSelect.setChecked(true);
						if (onSelectedListener != null) {
							onSelectedListener.onSelected();
						}

					} else {

						// Unchecking does nothing if the position was never recorded.
						if (MusicUtils.mp3Select.containsKey(mPosition)) {
							LogUtils.e("TAG", "Remove in Hashmap=>" + mPosition);
							MusicUtils.mp3Select.remove(mPosition);
							((ViewHolderItem) holder).musicSelect.setChecked(false);
							boolean isContain = mFileList.contains(file);
							if (isContain) {

								// The listener is told only when the list actually lost an entry.
								boolean isRemoved = mFileList.remove(file);
								if (isRemoved) {
									LogUtils.i("Tag", "Is Removed True");
									MusicUtils.mp3Select.remove(mPosition);
									if (onSelectedListener != null) {
										onSelectedListener.onSelected();
									}
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemViewType(int position) {
		// The position just past the last track is the footer.
		if (isPositionFooter(position)) {
			return TYPE_FOOTER;
		}
		return TYPE_ITEM;
	}

	private boolean isPositionFooter(int position) {
		return position == infoList.size();
	}

	@Override
	public int getItemCount() {
		// One extra row for the footer. Example: 5 tracks give 6 rows, and position 5 is the
		// footer.
		return infoList.size() + 1;
	}

	public ArrayList<UserFile> getSelectedMusicFile() {
		return mFileList;
	}

	public int getSelectedMusicCount() {
		return mFileList.size();
	}

	/**
	 * May be null. Every call above is guarded.
	 */
	public OnSelectedListener onSelectedListener;

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface ItemClickListener {
		void onClick(View view, int position, boolean isLongClick);
	}

	public interface OnSelectedListener {
		public void onSelected();
	}

	/** 列表ViewHolder */
	public static class ViewHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

		public ImageView musicImg; // 音乐图片
		public TextView musicTitle; // 音乐标题
		public TextView musicAlbum; // 音乐专辑
		public TextView musicDuration; // 音乐时长
		public TextView musicSize; // 音乐大小
		public CheckBox musicSelect; // 选择框

		/**
		 * Replaced on every bind. Both click and long click go through it, and isLongClick tells
		 * them apart.
		 */
		private ItemClickListener clickListener;

		public ViewHolderItem(View itemView) {
			super(itemView);
			musicImg = (ImageView) itemView.findViewById(R.id.iv_music_item);
			musicTitle = (TextView) itemView.findViewById(R.id.tv_music_item);
			musicAlbum = (TextView) itemView.findViewById(R.id.tv_music_album);
			musicDuration = (TextView) itemView.findViewById(R.id.tv_music_duration);
			musicSize = (TextView) itemView.findViewById(R.id.tv_music_size);
			musicSelect = (CheckBox) itemView.findViewById(R.id.rb_music_select);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		public void setClickListener(ItemClickListener itemClickListener) {
			this.clickListener = itemClickListener;
		}

		@Override
		public void onClick(View view) {

			clickListener.onClick(view, getPosition(), false);
		}

		@Override
		public boolean onLongClick(View view) {

			clickListener.onClick(view, getPosition(), true);

			// Returning true consumes the long press, so no ordinary click follows it.
			return true;
		}
	}

	// Empty footer ViewHolder shown after the last item
	public static class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(View v) {
			super(v);
		}
	}
}
