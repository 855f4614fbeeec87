/*
 * Shows the list of files in a Wi-Fi transfer and updates each row's state, progress bar, the
 * speed text, the byte total and the file counts as numbered messages reach its handler. onCreate
 * first registers a TransferReceiver built around mHandler, then initializeControl picks sender or
 * receiver mode from the intent extra that is present and binds mFileList to the adapter. Each
 * handler case finds its row by md5 and sets state 1 when a file starts, 2 during progress, 3 on
 * completion and 4 on failure. Running byte totals add each in-flight file's share, which is
 * replaced on every update. Closing before every file is counted asks for confirmation and
 * broadcasts STOP_SEND. Leaving the app, or the screen turning off, finishes the whole task.
 */
package com.fenlavia.safefolder.wifitransfer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.WifiTransferActivity;
import com.fenlavia.safefolder.wifitransfer.adapter.FileTransferAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseApplication;
import com.fenlavia.safefolder.wifitransfer.control.ISendFiles;
import com.fenlavia.safefolder.wifitransfer.entity.TrackerModel;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.receiver.TransferReceiver;
import com.fenlavia.safefolder.wifitransfer.utils.AnalyticsTrackerManager;
import com.fenlavia.safefolder.wifitransfer.utils.DividerItemDecoration;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.fenlavia.safefolder.wifitransfer.utils.MusicUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also serves as the click listener for the close icon and the logcat text, but onClick only acts
 * on the close icon.
 */
public class FileTransferActivity extends Activity implements ISendFiles, View.OnClickListener {
    private final static String TAG = "FileTransferActivity";

    private RecyclerView mRecyclerView;
    private FileTransferAdapter mFileTransferAdapter;
    /**
     * Raw list of boxed long KB/s samples. Case 263 appends them and case 272 casts each one back
     * to Long.
     */
    private ArrayList speedList;

    /**
     * Set in initializeControl and true only when the intent carries sendFileList. It decides
     * which counter a lost connection increments and which flag the stop dialog broadcasts.
     */
    private boolean isSender;

    private TextView txt_speed;
    private TextView txt_data_send;
    private TextView txt_total_file;
    private TextView txt_number_File;
    private TextView txt_number_File1;


    /**
     * Registered in initData before any view exists and unregistered in onDestroy.
     */
    private TransferReceiver mReceiver;
    /**
     * The same list instance is handed to FileTransferAdapter, so addAll followed by
     * notifyDataSetChanged is enough to show new rows.
     */
    public ArrayList<UserFile> mFileList;
    /**
     * Filled only in receive mode, with the single key "0" mapping to mFileList.
     */
    public HashMap<String, ArrayList<UserFile>> group_userfile;
    /**
     * Cumulative bytes counted so far in each direction. Their sum is what txt_data_send shows.
     */
    private long sendTransfer, receiveTransfer;
    /**
     * Share of the file now in flight that is already inside the matching total. Each update
     * subtracts the old share before adding the new one, so no byte is counted twice.
     */
    private long tempReceiveTransfer, tempSendTransfer;
    /**
     * Files finished or failed per direction. Their sum is compared with mFileList.size() to
     * decide whether closing needs confirmation.
     */
    private int sendFile, receiveFile;

    /**
     * Created in a field initializer while the activity is being constructed, so it is bound to
     * the main looper. handleMessage therefore runs on the UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            // A parse, cast or index failure anywhere below only prints a stack trace, and the
            // rest of that message's case is skipped.
            try {

                switch (msg.what) {

                    // Rows are found by md5, and the loop stops at the first match, so a duplicate
                    // md5 only ever updates the first row.
                    case 262: // send started
                        // Reset so the new file's share starts from zero and the previous file's
                        // share stays in sendTransfer.
                        tempSendTransfer = 0;
                        int index = data.getInt("index");
                        String md5 = data.getString("md5");
                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {
                                mFileList.get(i).setState(1);
                                mFileList.get(i).isSending = true;
                                mFileTransferAdapter.notifyDataSetChanged();
                                break;
                            }

                        }
                        break;


                    case 263: // send progress

                        int progress = data.getInt("progress");
                        index = data.getInt("index");
                        md5 = data.getString("md5");
                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {
                                index = i;
                                mFileList.get(i).setState(2);
                                mFileList.get(i).isSending = true;
                                // Returns null when the row is not currently laid out. In that
                                // case only the model state changes here.
                                FileTransferAdapter.ViewHolder holder = (FileTransferAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(index);
                                if (holder != null) {
                                    // Switches the bar from its indeterminate look to a
                                    // determinate percentage.
                                    holder.file_size_progressBar.setIndeterminate(false);
                                    holder.file_size_progressBar.setProgress(progress);
                            }
                                // Worked example: a 2,000,000-byte file at 40% gives a share of
                                // 800,000. At 60% that share is subtracted and 1,200,000 is added,
                                // so the total grows by only 400,000.
                                sendTransfer -= tempSendTransfer;
                                tempSendTransfer = mFileList.get(i).getSize() * progress / 100;
                                sendTransfer += tempSendTransfer;
                                break;

                            }
                        }

                        // A zero rate leaves the speed, the samples and the byte text untouched.
                        // Integer division truncates, so a rate of 150,000 shows as 146 KB/S.
                        if (data.getLong("rate") != 0) {
                            txt_speed.setText(data.getLong("rate") / 1024 + " KB/S");
                            // Only send progress adds samples, so the statistics in case 272 cover
                            // sending alone.
                            speedList.add(data.getLong("rate") / 1024);
                            LogUtils.v(TAG, "=========Send Progress =========");
                            LogUtils.v(TAG, "Send Transfer=>" + sendTransfer + "\n Receive Transfer=>" + receiveTransfer);
                            txt_data_send.setText(MusicUtils.getMp3Size(receiveTransfer + sendTransfer));
                        }

                        break;
                    case 264: // send complete

                        index = data.getInt("index");
                        String md5File = data.getString("md5");
                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5File)) {
                                mFileList.get(i).setState(3);
                                mFileList.get(i).isSending = true;
                                mFileTransferAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The counter goes up even when no row matched the md5.
                        setNumberFile(mFileList.size(), ++sendFile);
                        sendTransfer -= tempSendTransfer;
                        // The finished file's share becomes its full size plus one. For example,
                        // 2,000,000 bytes already counted at 1,200,000 leads to subtracting
                        // 1,200,000 and adding 2,000,001. The size is read from the message's
                        // index, and an out-of-range index throws into the catch before the total
                        // changes.
                        tempSendTransfer = mFileList.get(index).getSize() + 1;
                        sendTransfer += tempSendTransfer;
                        LogUtils.v(TAG, "=========Send File Complete =========");
                        LogUtils.v(TAG, "Send Transfer=>" + sendTransfer + "\n Receive Transfer=>" + receiveTransfer);
                        txt_data_send.setText(MusicUtils.getMp3Size(receiveTransfer + sendTransfer));

                        break;

                    case 258: // receive started
                        tempReceiveTransfer = 0;
                        // Receive messages carry the index as a string. A null or non-numeric
                        // value makes parseInt throw, which skips the rest of this case, while
                        // send messages use getInt instead.
                        index = Integer.parseInt(data.getString("index"));
                        md5 = data.getString("md5");
                        LogUtils.e("Receive", "Gate File MD5 ==>" + md5);

                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {
                                mFileList.get(i).setState(1);
                                // A false flag marks the row as an incoming file.
                                mFileList.get(i).isSending = false;
                                mFileTransferAdapter.notifyDataSetChanged();
                                break;
                            }

                        }
                        break;

                    case 259: // receive progress

                        progress = data.getInt("progress");
                        index = Integer.parseInt(data.getString("index"));
                        md5 = data.getString("md5");
                        LogUtils.e("Receive", "Progress MD5 ==>" + md5);

                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {
                                mFileList.get(i).setState(2);
                                mFileList.get(i).isSending = false;
                                // The view holder is looked up with the matched position i.
                                FileTransferAdapter.ViewHolder holder = (FileTransferAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.file_size_progressBar.setIndeterminate(false);
                                    holder.file_size_progressBar.setProgress(progress);
                                    // Makes the row fully opaque once bytes start arriving.
                                    holder.layout.setAlpha((float) 1);
                                }
                                LogUtils.i("Receive", "Receive Progress" + i);
                                receiveTransfer -= tempReceiveTransfer;
                                tempReceiveTransfer = mFileList.get(i).getSize() * progress / 100;
                                receiveTransfer += tempReceiveTransfer;
                                break;
                            }
                        }


                        if (data.getLong("rate") != 0) {
                            // mHandler already runs on the UI thread, so runOnUiThread executes
                            // the Runnable at once. The Runnable reads the bundle captured from
                            // this message.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_speed.setText(data.getLong("rate") / 1024 + " KB/S");
                                    LogUtils.v(TAG, "=========Receive Progress =========");
                                    LogUtils.v(TAG, "Send Transfer=>" + sendTransfer + "\n Receive Transfer=>" + receiveTransfer);
                                    txt_data_send.setText(MusicUtils.getMp3Size(receiveTransfer + sendTransfer));
                                }
                            });
                        }
                        break;

                    case 260: // receive complete
                        // The saved file path arrives with the completion message and is stored on
                        // the matching row further down.
                        data.getString("filePath");
                        LogUtils.d("Get File Path=>" + data.getString("filePath"));
                        // A malformed index still aborts this whole case through the catch block.
                        int x = Integer.parseInt(data.getString("index"));
                        md5 = data.getString("md5");
                        LogUtils.e("Receive", "Received End  MD5 ==>" + md5);

                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {

                                // The row's data is replaced by the path where the received file
                                // was written.
                                mFileList.get(i).setData(data.getString("filePath"));
                                mFileList.get(i).setState(3);
                                mFileList.get(i).isSending = false;
                                mFileTransferAdapter.notifyDataSetChanged();
                                // Same share replacement as for sending: the in-flight share is
                                // swapped for the full size plus one.
                                receiveTransfer -= tempReceiveTransfer;
                                tempReceiveTransfer = mFileList.get(i).getSize() + 1;
                                receiveTransfer += tempReceiveTransfer;
                                LogUtils.v(TAG, "=========Receive End =========");
                                LogUtils.v(TAG, "Send Transfer=>" + sendTransfer + "\n Receive Transfer=>" + receiveTransfer);
                                txt_data_send.setText(MusicUtils.getMp3Size(receiveTransfer + sendTransfer));
                                break;
                            }
                        }
                        // Incremented whether or not an md5 matched, which drives the close check.
                        setReceivedNumberFile(mFileList.size(), ++receiveFile);
                        LogUtils.v(TAG, "=========Receive End 1=========");
                        LogUtils.v(TAG, "Send Transfer=>" + sendTransfer + "\n Receive Transfer=>" + receiveTransfer);
                        break;

                    // Only the row state changes here. Unlike the send error case, receiveFile is
                    // not incremented, so the close check still treats this file as pending.
                    case 275: // receive error

                        index = Integer.parseInt(data.getString("index"));
                        md5 = data.getString("md5");
                        LogUtils.e("Receive", "Receive Error  MD5 ==>" + md5);

                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {


                                mFileList.get(i).setState(4);
                                mFileTransferAdapter.notifyDataSetChanged();
                                LogUtils.i("Receive", "Receive Error" + i);
                                break;
                            }
                        }

                        break;

                    case 276: // send error

                        // A failed send counts toward sendFile like a completed one, so closing
                        // can finish without the dialog once every file is either sent or failed.
                        index = data.getInt("index");
                        md5 = data.getString("md5");
                        for (int i = 0; i < mFileList.size(); i++) {
                            if (mFileList.get(i).getMd5().equals(md5)) {
                                mFileList.get(i).setState(4);
                                mFileList.get(i).isSending = true;
                                mFileTransferAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        setNumberFile(mFileList.size(), ++sendFile);
                        break;

                    case 274: // connection lost
                        LogUtils.s("####====>Connection Lose file Transfer Activity");
                        // Every row not yet in state 3 or 4 becomes failed and bumps the counter
                        // for the current direction. For example, in sender mode with 5 files and
                        // 2 sent, sendFile goes from 2 to 5.
                        for (UserFile userFile : mFileList) {
                            if (userFile.getState() != 3 && userFile.getState() != 4) {
                                userFile.setState(4);
                                mFileTransferAdapter.notifyDataSetChanged();
                                if (isSender) {
                                    setNumberFile(mFileList.size(), ++sendFile);
                                } else {
                                    setReceivedNumberFile(mFileList.size(), ++receiveFile);
                                }
                            }
                        }
                        break;

                    case 277: // new files added for receiving
                        LogUtils.s("%%%====>New File Added Receiving");
                        // The new files are appended to the shared list, and the static
                        // WifiTransferActivity.numberFileTransfer is kept equal to the list size.
                        if (data.getSerializable("receiveFileList") != null) {
                            ArrayList<UserFile> userFileArrayList = (ArrayList<UserFile>) data.getSerializable("receiveFileList");
                            int offset = 0;
                            LogUtils.msgStartTime("######=======>New Offset" + offset);
                            mFileList.addAll(userFileArrayList);
                            WifiTransferActivity.numberFileTransfer = mFileList.size();
                            mFileTransferAdapter.notifyDataSetChanged();
                            LogUtils.s("%%% Broadcast Receive File Not Null" + userFileArrayList.size());
                        } else {
                            LogUtils.s("%%%% Broadcast Receive File Null");
                        }
                        break;

                    case 280: // new files added for sending
                        LogUtils.s("%%%%====>New File Added Sending");
                        if (data.getSerializable("sendFileList") != null) {
                            ArrayList<UserFile> userFileArrayList = (ArrayList<UserFile>) data.getSerializable("sendFileList");
                            // Same append as the receive case, using the sendFileList extra.
                            mFileList.addAll(userFileArrayList);
                            WifiTransferActivity.numberFileTransfer = mFileList.size();
                            mFileTransferAdapter.notifyDataSetChanged();
                            LogUtils.s("%%% Broadcast Sending File Not Null" + userFileArrayList.size());
                        } else {
                            LogUtils.s("%%% Broadcast Sending File Null");
                        }
                        break;

                    // Computes the average, fastest and slowest of the recorded KB/s samples and
                    // only logs them. For samples 100, 300 and 200: sum 600, average 200, max 300,
                    // min 100, and the MB/s line shows 0.2, 0.3 and 0.1.
                    case 272: // speed statistics
                        if (speedList.size() == 0) {

                            LogUtils.s("#------No statistical data");
                            // With no samples the method returns before dividing by the list size.
                            return;
                        }
                        // The raw list holds Objects, so each entry is cast back to the Long boxed
                        // in case 263.
                        long max = (Long) speedList.get(0);
                        long min = (Long) speedList.get(0);
                        long sum = 0;
                        for (int i = 0; i < speedList.size(); i++) {
                            sum += (Long) speedList.get(i);
                            if ((Long) speedList.get(i) > max) {
                                max = (Long) speedList.get(i);
                            }
                            if ((Long) speedList.get(i) < min) {
                                min = (Long) speedList.get(i);
                            }
                        }
                        long ave = sum / speedList.size();
                        DecimalFormat mDecimalFormat = new DecimalFormat("0.0");
                        LogUtils.s("###-------The actual throughput rate is：" + ave + "KB/S------MAX SPEED" + max + "KB/S------Slowest Speed" + min + "KB/S");
                        LogUtils.s("###-------The actual throughput rate is：" + mDecimalFormat.format((double) ave / 1024.0) + "MB/S------FASTEST Transmission Speed"
                                + mDecimalFormat.format((double) max / 1024.0) + "MB/S------Slowest Transmission Spedd"
                                + mDecimalFormat.format((double) min / 1024.0) + "MB/S");
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };
    /**
     * Rebuilt on every call to stopTransferDialog. Both button listeners dismiss it through this
     * field.
     */
    private AlertDialog stopAlertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mHandler and onCreate share the main thread, so no message is handled until onCreate
        // returns and the views and list are in place.
        LogUtils.v(TAG, "%%% OnCreate Called");
        super.onCreate(savedInstanceState);
        initData();
        setContentView(R.layout.activity_file_transfer_receive);
        initializeControl();
        createAnalyticsEvent();


    }

    /**
     * sendFileList wins if both extras are present. With neither, the activity stays in receiver
     * mode with a null list and adapter, and the close and back checks do nothing because they
     * require a non-null adapter.
     */
    protected void initializeControl() {
        ImageView imgClose = (ImageView) findViewById(R.id.img_close);
        mRecyclerView = (RecyclerView) findViewById(R.id.file_listView);

        Drawable dividerDrawable = getResources().getDrawable(R.drawable.recycler_divider);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, dividerDrawable));
        mRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);


        txt_speed = (TextView) findViewById(R.id.txt_speed);
        txt_data_send = (TextView) findViewById(R.id.txt_data_send);
        txt_number_File = (TextView) findViewById(R.id.txt_number_File);
        txt_number_File1 = (TextView) findViewById(R.id.txt_number_File1);
        txt_total_file = (TextView) findViewById(R.id.txt_total_file);
        TextView temporaryLogcat = findViewById(R.id.txt_transfer_logcat);

        // The speed sample list starts empty for each activity instance.
        speedList = new ArrayList<>();
        if (getIntent().getSerializableExtra("sendFileList") != null) {
            isSender = true;
            mFileList = (ArrayList<UserFile>) getIntent().getSerializableExtra("sendFileList");
            WifiTransferActivity.numberFileTransfer = mFileList.size();
            mFileTransferAdapter = new FileTransferAdapter(FileTransferActivity.this, mFileList);
            for (int i = 0; i < mFileList.size(); i++) {
                LogUtils.v(TAG, i + " File Size=>" + MusicUtils.getMp3Size(mFileList.get(i).getSize()));
            }
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mFileTransferAdapter);
            // Starts the sent counter at zero. setNumberFile hides the received counter while
            // receiveFile is 0.
            setNumberFile(mFileList.size(), 0);
        } else if (getIntent().getSerializableExtra("receiveFileList") != null) {
            isSender = false;
            group_userfile = new HashMap<>();
            mFileList = (ArrayList<UserFile>) getIntent().getSerializableExtra("receiveFileList");
            // The receive list is also stored under key "0" so both fields refer to the same list.
            group_userfile.put("0", (ArrayList<UserFile>) mFileList);
            WifiTransferActivity.numberFileTransfer = mFileList.size();
            mFileTransferAdapter = new FileTransferAdapter(FileTransferActivity.this, mFileList);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mFileTransferAdapter);
            setReceivedNumberFile(mFileList.size(), 0);
        }

        // Both views route to onClick, which ignores every id except img_close.
        imgClose.setOnClickListener(this);
        temporaryLogcat.setOnClickListener(this);


    }

    /**
     * Subscribes to fourteen transfer actions. The handler given to TransferReceiver is the one
     * whose cases appear above.
     */
    protected void initData() {

        mReceiver = new TransferReceiver(mHandler);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("FILE_RECEIVE");
        mFilter.addAction("FILE_RECEIVE_PROGRESS");
        mFilter.addAction("FILE_RECEIVE_END");
        mFilter.addAction("FILE_RECEIVE_ERROR");
        mFilter.addAction("FILE_SEND");
        mFilter.addAction("FILE_SEND_NAME");
        mFilter.addAction("FILE_SEND_PROGRESS");
        mFilter.addAction("FILE_SEND_END");
        mFilter.addAction("FILE_SEND_ERROR");
        mFilter.addAction("TRANSFER_COMPLETE");
        mFilter.addAction("CHANGE_NAME");
        mFilter.addAction("CONNECTION_END");
        mFilter.addAction("NEW_FILE_ADDED");
        mFilter.addAction("NEW_FILE_ADDED_SEND");
        LogUtils.v(TAG, "%%%% Register Receiver");
        // On API 33 and above the receiver is registered as not exported, so only broadcasts from
        // this app are delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires the application class to be BaseApplication, or this cast throws.
        BaseApplication baseApplication = (BaseApplication) getApplicationContext();
        baseApplication.setCurrentActivity(FileTransferActivity.this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving via Home or a similar action finishes this activity and the activities below it
        // that share its affinity.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        // When the pause comes from the screen turning off, the whole task is finished as well.
        if (screenOnOff(FileTransferActivity.this))
            finishAffinity();
        super.onPause();
    }

    /**
     * Returns true when the device is not interactive, that is, when the screen is off. Before
     * Lollipop it uses isScreenOn instead.
     */
    public static boolean screenOnOff(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            return !powerManager.isInteractive();
        } else
            return !powerManager.isScreenOn();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here to pair with the registration in initData. The static file count is
        // reset so other screens no longer see a transfer in progress.
        unregisterReceiver(mReceiver);
        Log.v(TAG, "OnDestory Called");
        WifiTransferActivity.numberFileTransfer = 0;
    }

    @Override
    public void sendFileList(ArrayList<UserFile> fileList) {

    }

    @Override
    public void onClick(View view) {
        // Finishes at once when counted files reach the list size, and asks for confirmation
        // otherwise. For example, with 4 files and sendFile at 3 the dialog appears, and after the
        // fourth it closes directly.
        if (view.getId() == R.id.img_close) {
                if (isSender) {
                    if (mFileTransferAdapter != null)
                        if ((sendFile + receiveFile) >= mFileList.size())
                            finish();
                        else {
                            LogUtils.i("Receive File" + receiveFile);
                            stopTransferDialog(true);
                        }
                } else {
                    if (mFileTransferAdapter != null)
                        if ((sendFile + receiveFile) >= mFileList.size())
                            finish();
                        else {
                            LogUtils.i("Receive File" + receiveFile);
                            stopTransferDialog(false);
                        }
                }
        }
    }

    /**
     * The dialog cannot be dismissed by Back or an outside tap, so the user must pick one of the
     * buttons. The Material light alert theme is applied on API 21 and above.
     */
    public void stopTransferDialog(final boolean isSender) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= 21) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }
        builder.setTitle("Are you want to stop receiving file?");
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.stop_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                stopAlertDialog.dismiss();
                Intent intent = new Intent();
                // The isSender argument travels with the stop broadcast as the "issender" extra.
                intent.setAction("STOP_SEND");
                intent.putExtra("issender", isSender);
                sendBroadcast(intent);
                // Finishing after the broadcast leads to onDestroy, which unregisters this
                // activity's receiver.
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel_dialog), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Cancel only closes the dialog and the transfer keeps running.
                stopAlertDialog.dismiss();
            }
        });
        stopAlertDialog = builder.create();
        stopAlertDialog.show();
    }

    /********
     * show number of sent files and total
     *****/
    protected void setNumberFile(int totalSize, int progress) {
        // The received counter is hidden only while receiveFile is zero, so once both directions
        // have counted files, both lines stay visible.
        int total = progress;
        txt_number_File.setVisibility(View.VISIBLE);
        txt_number_File.setText("Send File " + total);
        if (receiveFile == 0)
            txt_number_File1.setVisibility(View.GONE);

        txt_total_file.setText("Total Files: " + totalSize);
    }

    /********
     * show number of received files and total
     *****/
    protected void setReceivedNumberFile(int totalSize, int progress) {
        // Mirror of setNumberFile: the sent counter is hidden while sendFile is zero.
        int total = progress;
        txt_number_File1.setVisibility(View.VISIBLE);
        txt_number_File1.setText("Received File " + total);
        if (sendFile == 0)
            txt_number_File.setVisibility(View.GONE);
        txt_total_file.setText("Total Files: " + totalSize);
    }

    @Override
    public void onBackPressed() {
        // Follows the same logic as the close icon. super.onBackPressed is never called, so Back
        // only finishes through finish() here or through the dialog.
        if (isSender) {
            if (mFileTransferAdapter != null)
                if ((sendFile + receiveFile) >= mFileList.size())
                    finish();
                else {
                    LogUtils.i("Receive File" + receiveFile);
                    stopTransferDialog(true);
                }
        } else {
            if (mFileTransferAdapter != null)
                if ((sendFile + receiveFile) >= mFileList.size())
                    finish();
                else {
                    LogUtils.i("Receive File" + receiveFile);
                    stopTransferDialog(false);
                }
        }
    }

    /**
     * Builds a screen-view event for this progress screen and passes it to
     * AnalyticsTrackerManager, whose instance is not kept in a field.
     */
    public void createAnalyticsEvent() {
        //Analytics Calling
        TrackerModel model = new TrackerModel();
        model.setEvent_category("Screen");
        model.setEvent_names("PhoneTransfer Progress");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        model.setEvent_properties(properties);
        AnalyticsTrackerManager trackerManager = new AnalyticsTrackerManager(FileTransferActivity.this, model);
    }
}
