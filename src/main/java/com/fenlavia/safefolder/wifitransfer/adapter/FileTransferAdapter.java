/*
 * Shows one row per transfer file: the type code picks the icon and button label, and the state
 * code from 0 to 4 picks how the row looks. Sent rows load a thumbnail right away. Received rows
 * start with a fixed icon and switch to a thumbnail and an open button once their state reaches 3.
 * The list belongs to the caller and is read again on every bind, so the caller must notify the
 * adapter after changing a file's state. The open button sends APKs to the installer and opens any
 * other file through FileUtils.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.MusicUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.util.ArrayList;

public class FileTransferAdapter extends RecyclerView.Adapter<FileTransferAdapter.ViewHolder> {
	/**
	 * Caller's list, held by reference. Positions passed to onBindViewHolder index straight into
	 * it.
	 */
	private ArrayList<UserFile> fileList;

	/**
	 * Used to look up colors, to start Glide loads and to launch the install activity.
	 */
	private Context mContext;

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_file_receive, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

		// The row's whole look is rebuilt from this one UserFile on each bind, because
		// RecyclerView reuses row views.
		final UserFile userFile = fileList.get(position);
		holder.file_name.setText(userFile.getName());

		final int type = userFile.getType();

		// Sent rows load the thumbnail at once. Received rows get only the fixed icon and label
		// here, and the thumbnail is loaded later in case 3. Type codes with no case, such as 3,
		// leave the image and label as a recycled row last set them.
		if (userFile.isSending) {
			setImageFromPath(type, holder, userFile.getData());
		} else {
			switch (type) {
				case 0:
					holder.file_image.setImageResource(R.drawable.ic_picture);
					holder.open_btn.setText("VIEW");
					break;

				case 1:
					holder.file_image.setImageResource(R.drawable.ic_music);
					holder.open_btn.setText("PLAY");
					break;

				case 2:
					holder.file_image.setImageResource(R.drawable.ic_media);
					holder.open_btn.setText("PLAY");
					break;

				case 4:
					holder.file_image.setImageResource(R.drawable.ic_apk);
					holder.open_btn.setText("INSTALL");
					break;
				default:
					break;
			}
		}

		// Hidden by default. Among the states handled below, only case 3 on a received file shows
		// it again. A state outside 0 to 4 leaves the button hidden and the other views as they
		// were.
		holder.open_btn.setVisibility(View.GONE);

		switch (userFile.getState()) {
			// File is in Queue for processing
			case 0:

				LogUtils.d("File In Queue" + position);

				// 0.4 alpha dims queued rows. Failed rows in case 4 use the same value.
				holder.layout.setAlpha((float) 0.4);
				holder.file_size_other.setVisibility(View.VISIBLE);
				holder.file_size_other.setText("Queue");
				holder.file_size_progressBar.setVisibility(View.GONE);
				holder.file_size_other.setTextColor(mContext.getResources().getColor(R.color.green));
				holder.sucess_transfer.setVisibility(View.GONE);
				holder.open_btn.setVisibility(View.GONE);

				break;

			// File is Loaded and Normal for further proces
			case 1:

				LogUtils.d("File In Normal" + position);

				holder.layout.setAlpha((float) 1.0);
				// States 1 and 2 look the same: full opacity with only the progress bar shown.
				holder.file_size_progressBar.setVisibility(View.VISIBLE);
				holder.file_size_other.setVisibility(View.GONE);
				holder.sucess_transfer.setVisibility(View.GONE);
				holder.open_btn.setVisibility(View.GONE);
				break;

			// File is in Transferring or Receiving
			case 2:

				LogUtils.d("File In Transferring" + position);

				holder.layout.setAlpha((float) 1.0);
				holder.file_size_progressBar.setVisibility(View.VISIBLE);
				holder.file_size_other.setVisibility(View.GONE);
				holder.sucess_transfer.setVisibility(View.GONE);
				holder.open_btn.setVisibility(View.GONE);

				break;

			// File is Transferred or Received
			case 3:

				LogUtils.d("File In Transfer Completed" + position);

				holder.layout.setAlpha((float) 1.0);
				holder.file_size_progressBar.setVisibility(View.GONE);
				holder.file_size_other.setVisibility(View.GONE);

				// Example: state 3 with isSending true shows the success mark and no button. With
				// isSending false it shows the button and reloads the thumbnail from the received
				// path.
				if (userFile.isSending) {
					holder.sucess_transfer.setVisibility(View.VISIBLE);
					holder.open_btn.setVisibility(View.GONE);
				} else {
					holder.sucess_transfer.setVisibility(View.GONE);
					holder.open_btn.setVisibility(View.VISIBLE);


					setImageFromPath(type, holder, userFile.getData());

				}

				break;

			// File Transfer is Failed for Some reason
			case 4:

				LogUtils.d("File In Transfer Error" + position);

				holder.layout.setAlpha((float) 0.4);
				holder.file_size_other.setVisibility(View.VISIBLE);
				holder.file_size_other.setText("Error");
				// Red error text, where queued rows use green.
				holder.file_size_other.setTextColor(mContext.getResources().getColor(R.color.red_error));
				holder.file_size_progressBar.setVisibility(View.GONE);
				holder.sucess_transfer.setVisibility(View.GONE);
				holder.open_btn.setVisibility(View.GONE);
				break;

		}

		// A new listener is set on every bind, capturing this bind's userFile, so a reused row
		// never opens the file it showed before.
		holder.open_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final File file = new File(userFile.getData());

				// APKs go to the package installer through ACTION_VIEW with the APK MIME type and a
				// content URI it may read. FLAG_ACTIVITY_NEW_TASK lets this start from a
				// non-Activity context. Other types open only if the file exists.
				if (userFile.getType() == 4) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setDataAndType(FileUtils.getContentUri(mContext, file), "application/vnd.android.package-archive");

					safedk_Context_startActivity(mContext, intent);
				} else {
					// A missing non-APK file makes the click do nothing.
					if (file.exists()) {
						FileUtils.openFile(file);
					}
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		// Read live, so it matches the caller's list at the moment of each layout pass.
		return fileList.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public LinearLayout layout;
		public ProgressBar file_size_progressBar;
		ImageView file_image;
		ImageView sucess_transfer;
		TextView file_name, file_size_other;
		Button open_btn;

		public ViewHolder(View itemView) {
			super(itemView);

			// Each view is looked up once when the holder is made, then reused across binds.
			layout = (LinearLayout) itemView.findViewById(R.id.list_item_layout);
			file_image = itemView.findViewById(R.id.file_image);
			sucess_transfer = itemView.findViewById(R.id.sucess_transfer);
			file_name = itemView.findViewById(R.id.file_name);
			file_size_other = itemView.findViewById(R.id.file_size_other);
			file_size_progressBar = itemView.findViewById(R.id.file_size_progressBar);
			open_btn = itemView.findViewById(R.id.open_btn);
		}
	}

	public FileTransferAdapter(Context context, ArrayList<UserFile> fileList) {
		// Stores the reference without copying, so the caller's later edits show up on the next
		// bind or notify.
		this.fileList = fileList;
		this.mContext = context;
	}

	/**
	 * Loads a thumbnail for the file at data into the row's image, with the type's icon as
	 * placeholder. Music with no album art URI shows the music icon. Codes without a case
	 * load nothing.
	 */
	protected void setImageFromPath(int type, ViewHolder holder, String data) {

		// Type codes 0, 2 and 4 let Glide decode the file itself. Type 1 goes through album art
		// instead.
		File file = new File(data);
		switch (type) {
			case 0:

				RequestBuilder<Drawable> thumbnailRequest = Glide.with(mContext).load(file).placeholder(R.drawable.ic_picture);
				thumbnailRequest.into(holder.file_image);

				break;
			case 1:

				// MusicUtils resolves an album-art URI from the audio file. A null result means
				// there is none.
				Uri music_art = MusicUtils.getArtUriFromMusicFile(file, mContext);
				if (music_art != null) {
					Glide.with(mContext).load(music_art).placeholder(R.drawable.ic_music).into(holder.file_image);
				} else {
					// Clearing cancels any Glide load still pending for this reused view, so it
					// cannot overwrite the icon set on the next line.
					Glide.with(mContext).clear(holder.file_image);
					holder.file_image.setImageResource(R.drawable.ic_music);
				}

				break;
			case 2:

				thumbnailRequest = Glide.with(mContext).load(file).placeholder(R.drawable.ic_media);
				thumbnailRequest.into(holder.file_image);

				break;

			case 4:

				thumbnailRequest = Glide.with(mContext).load(file).placeholder(R.drawable.ic_apk);
				thumbnailRequest.into(holder.file_image);

				break;
		}
	}

	/**
	 * Writes a fixed debug line through Logger, then starts the activity. A null intent is dropped
	 * without starting anything.
	 */
	static void safedk_Context_startActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
}
