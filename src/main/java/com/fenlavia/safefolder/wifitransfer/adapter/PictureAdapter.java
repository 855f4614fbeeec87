/*
 * Shows image thumbnails in a list that ends with one empty footer row. A tap opens
 * PictureActivity with the image path. Checking the box adds a UserFile to mFileList and records
 * the position in the static pictureSelect map, and unchecking undoes both. onSelectedListener is
 * told after each successful change. Each new instance resets pictureSelect, so the selection
 * marks belong to whichever adapter was created last.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.activity.PictureActivity;
import com.fenlavia.safefolder.wifitransfer.entity.ImageInfo;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.TransferUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_ITEM = 1;

	public static final int TYPE_FOOTER = 2;
	private ArrayList<ImageInfo> mDatas;

	private Context context;
	/**
	 * Keyed by adapter position. Only the presence of a key is checked, and the Boolean value is
	 * never read.
	 */
	public static HashMap<Integer, Boolean> pictureSelect;

	protected ArrayList<UserFile> mFileList;

	public PictureAdapter(Context mContext, ArrayList<ImageInfo> datas) {
		this.context = mContext;
		mDatas = datas;

		// Replacing the shared static map here drops every mark made through an earlier instance.
		pictureSelect = new HashMap<Integer, Boolean>();
		mFileList = new ArrayList<UserFile>();
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		if (viewType == TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, parent, false);
			ViewHolder vh = new ViewHolder(v);
			return vh;
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_layout, parent, false);
			EmptyViewHolder vh = new EmptyViewHolder(v);
			return vh;
		}
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

		if (holder instanceof ViewHolder) {
			final ImageInfo imageInfo = mDatas.get(position);

			File f = new File(imageInfo.getPath());
			// Glide decodes the image file directly. No placeholder is set, so a reused view keeps
			// its old image until the new load replaces it.
			RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(f);
			thumbnailRequest.into(((ViewHolder) holder).img);
			((ViewHolder) holder).img.setScaleType(ImageView.ScaleType.CENTER_CROP);

			((ViewHolder) holder).cx.setOnCheckedChangeListener(null);

			// The checkbox listener was removed just before this, so restoring the checked state
			// here does not run selection logic.
			if (pictureSelect.containsKey(position)) {
				LogUtils.e("TAG", "It is contain");
				((ViewHolder) holder).cx.setChecked(true);
			} else {
				((ViewHolder) holder).cx.setChecked(false);
			}

			((ViewHolder) holder).setClickListener(new ItemClickListener() {

				@Override
				public void onClick(View view, int position, boolean isLongClick) {

					// Within this adapter, ViewHolder only reports taps with false, so this branch
					// runs on every tap.
					if (!isLongClick) {
						LogUtils.e("TAG", "Holder Path==>" + imageInfo.getPath());
						if (imageInfo.getPath() != null) {
							Intent in = new Intent();
							// NO_USER_ACTION stops the current activity from getting its
							// onUserLeaveHint callback for this launch.
							in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							in.putExtra("PicturePath", imageInfo.getPath());

							in.setClass(context, PictureActivity.class);

							safedk_Context_startActivity(context, in);
						}
					}
				}
			});

			((ViewHolder) holder).cx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					LogUtils.e("TAG", "Check Click Position==>" + position);

					// A new UserFile for each toggle, with type 0 as the picture code, state 0 as
					// queued and a random 32-character md5. Removing it relies on UserFile's
					// equality matching the entry added earlier.
					UserFile mFile = new UserFile();
					mFile.setId(position);
					mFile.setName(imageInfo.getDisplayName());
					mFile.setType(0);
					mFile.setSize(imageInfo.getSize());
					mFile.setData(imageInfo.getPath());
					mFile.setMd5(TransferUtils.randomString(32));
					mFile.setState(0);

					if (buttonView.isChecked()) {
						LogUtils.e("TAG", "Add in Hashmap=>" + position);
						pictureSelect.put(position, true);

						mFileList.add(mFile);

						((ViewHolder) holder).cx.setChecked(true);
						if (onSelectedListener != null) {
							onSelectedListener.onSelected();
						}

					} else {

						// Unchecking a position that was never recorded changes nothing.
						if (pictureSelect.containsKey(position)) {
							LogUtils.e("TAG", "Remove in Hashmap=>" + position);
							pictureSelect.remove(position);
							((ViewHolder) holder).cx.setChecked(false);

							if (mFileList.contains(mFile)) {
								if (mFileList.remove(mFile)) {
									LogUtils.i("Tag", "Is Removed True");
									pictureSelect.remove(position);
									if (onSelectedListener != null) {
										onSelectedListener.onSelected();
									}

								} else {
									// Shown when contains found the entry but remove returned
									// false.
									Toast.makeText(context, "Not Removed", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// The +1 is the footer row. For example, 10 images give 11 rows, and position 10 is the
		// footer.
		return mDatas.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isPositionFooter(position)) {
			return TYPE_FOOTER;
		}
		return TYPE_ITEM;
	}

	private boolean isPositionFooter(int position) {
		// True only for the position just past the last image.
		return position == mDatas.size();
	}

	public OnSelectedListener onSelectedListener;

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		public void onSelected();
	}

	public ArrayList<UserFile> getSelectedImage() {
		return mFileList;
	}

	public int getSelectedImageCount() {
		return mFileList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public ImageView img;
		public CheckBox cx;
		private ItemClickListener clickListener;

		public ViewHolder(View itemView) {
			super(itemView);

			img = itemView.findViewById(R.id.iv_picture);
			cx = (CheckBox) itemView.findViewById(R.id.rb_pictrue_select);
			itemView.setOnClickListener(this);
		}

		public void setClickListener(ItemClickListener itemClickListener) {
			this.clickListener = itemClickListener;
		}

		@Override
		public void onClick(View view) {
			clickListener.onClick(view, getPosition(), false);
		}
	}

	public interface ItemClickListener {
		void onClick(View view, int position, boolean isLongClick);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, so an item's id changes whenever items before it are added
		// or removed.
		return (long) position;
	}

	// Empty footer ViewHolder shown after the last item
	public static class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(View v) {
			super(v);
		}
	}

	/**
	 * Writes a fixed debug line through Logger, then starts the activity from the adapter's
	 * context. A null intent is skipped.
	 */
	static void safedk_Context_startActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
