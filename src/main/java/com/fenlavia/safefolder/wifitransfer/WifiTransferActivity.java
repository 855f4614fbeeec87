/*
 * Runs the group life cycle behind the transfer screen. The create and join buttons first pass the
 * location-permission check. Then they start either a SocketMainServer on this device's hotspot or
 * a TCPClient on the joined device, and at most one of the two is ever set. Messages from either
 * channel are moved to the UI thread, where onControlMessage splits each into a command and a JSON
 * body and keeps connectedDevices, the device rows and the status text in step. A send offer parks
 * its files in pendingSendFiles until the peer answers that it is ready; then they go to the bound
 * TransferService. Disconnecting, a closed-connection message and onDestroy each clear the channel
 * fields and the device list.
 */
package com.fenlavia.safefolder.wifitransfer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.safefolder.wifitransfer.activity.FileTransferActivity;
import com.fenlavia.safefolder.wifitransfer.activity.HelpActivity;
import com.fenlavia.safefolder.wifitransfer.activity.PermissionBottomDialog;
import com.fenlavia.safefolder.wifitransfer.adapter.SimpleFragmentPagerAdapter;
import com.fenlavia.safefolder.wifitransfer.base.BaseApplication;
import com.fenlavia.safefolder.wifitransfer.communication.SocketMainServer;
import com.fenlavia.safefolder.wifitransfer.communication.TCPClient;
import com.fenlavia.safefolder.wifitransfer.conf.Constants;
import com.fenlavia.safefolder.wifitransfer.control.ISendFiles;
import com.fenlavia.safefolder.wifitransfer.control.TransferService;
import com.fenlavia.safefolder.wifitransfer.entity.ConnectedDeviceInfo;
import com.fenlavia.safefolder.wifitransfer.entity.MessageTransferModel;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.fragment.BuzzDialogFragment;
import com.fenlavia.safefolder.wifitransfer.fragment.ReceiveFragment;
import com.fenlavia.safefolder.wifitransfer.net.WifiAdmin;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Wi-Fi transfer hub: five tabs of things to send, and the group of devices. One device creates
 * the group (hotspot plus SocketMainServer), the others join it (TCPClient). Sending a selection
 * first offers its list to the peer over the control channel ("SEND_FILES/"); the peer opens its
 * receive screen and answers "RECEIVE_READY/", then TransferService sends the files.
 */
public class WifiTransferActivity extends AppCompatActivity implements ISendFiles,
        BuzzDialogFragment.BuzzDialogListener, SocketMainServer.OnMessageReceivedServer,
        TCPClient.OnMessageReceived, View.OnClickListener {
    private static final String TAG = "WifiTransferActivity";
    /**
     * Request code that onRequestPermissionsResult matches, so only this location request resumes
     * the create or join step.
     */
    private static final int REQUEST_LOCATION = 101;

    /** Files of the transfer screen now open; sent to the peer as its session offset. */
    public static int numberFileTransfer = 0;
    /** Files handed to TransferService in this run. */
    public static int file_session_thread = 0;

    /**
     * Public so other code can reach it; showConnection hides it while this device is in a group
     * and shows it otherwise.
     */
    public View floatingActionMenu;

    private ViewPager viewPager;
    private TextView txt_wifi_status;
    private LinearLayout linear_connected_devices;
    private Button btn_wifi_disconnect;

    /**
     * Set only on the device that created the group; createGroup and joinGroup both refuse to
     * start while this or tcpClient is set.
     */
    private SocketMainServer socketMainServer;
    /**
     * Set only on a device that joined a group.
     */
    private TCPClient tcpClient;
    private boolean isHost;
    /**
     * Peers known to this device. Entries are added on "CONNECTED/" and removed by equality in
     * updateConnection, and the list is rebuilt into rows by showConnection.
     */
    private final ArrayList<ConnectedDeviceInfo> connectedDevices = new ArrayList<>();
    /**
     * Files offered by the last sendFileList call, held until a "RECEIVE_READY/" answer; null
     * means there is nothing to send.
     */
    private ArrayList<UserFile> pendingSendFiles;
    /**
     * Remembers whether the user chose create or join, across the permission sheet and the system
     * request.
     */
    private boolean pendingHostChoice;
    private WifiAdmin wifiAdmin;
    private final Gson gson = new Gson();

    /**
     * Null until the service binds; a ready answer that arrives before then sends nothing.
     */
    private TransferService.ServerBinder mBinder;
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBinder = (TransferService.ServerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    /** The stop button of a transfer screen stops what this device still sends. */
    private final BroadcastReceiver mStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBinder != null) {
                mBinder.stopAllSend();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_transfer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.wifi_toolbar);
        setSupportActionBar(toolbar);
        wifiAdmin = new WifiAdmin(this);

        viewPager = (ViewPager) findViewById(R.id.wifi_viewpager);
        // With five tabs, a limit of 4 keeps every tab's fragment alive while the user swipes.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new SimpleFragmentPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.wifi_tabs)).setupWithViewPager(viewPager);

        floatingActionMenu = findViewById(R.id.fab_wifi_menu);
        txt_wifi_status = (TextView) findViewById(R.id.txt_wifi_status);
        linear_connected_devices = (LinearLayout) findViewById(R.id.linear_connected_devices);
        btn_wifi_disconnect = (Button) findViewById(R.id.btn_wifi_disconnect);
        findViewById(R.id.btn_wifi_create).setOnClickListener(this);
        findViewById(R.id.btn_wifi_join).setOnClickListener(this);
        findViewById(R.id.img_wifi_help).setOnClickListener(this);
        btn_wifi_disconnect.setOnClickListener(this);
        // With no group yet, this shows the floating menu and hides the disconnect button.
        showConnection();

        bindService(new Intent(this, TransferService.class), mConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter(Constants.STOP_SEND);
        // The flag argument exists from API 33; RECEIVER_NOT_EXPORTED lets the receiver take the
        // stop broadcast from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mStopReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mStopReceiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((BaseApplication) getApplicationContext()).setCurrentActivity(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_wifi_create) {
            withLocationPermission(true);
        } else if (id == R.id.btn_wifi_join) {
            withLocationPermission(false);
        } else if (id == R.id.btn_wifi_disconnect) {
            disconnect();
        } else if (id == R.id.img_wifi_help) {
            startActivity(new Intent(this, HelpActivity.class));
        }
    }

    /**
     * Creating or joining a group needs the location permission; without it the permission sheet
     * asks first.
     */
    private void withLocationPermission(final boolean host) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (host) createGroup();
            else joinGroup();
            return;
        }
        // Stored so that onRequestPermissionsResult can call back into this method. The permission
        // is granted by then, so the call goes straight to createGroup or joinGroup.
        pendingHostChoice = host;
        PermissionBottomDialog dialog = PermissionBottomDialog.getInstance("Location",
                getString(R.string.wifi_location_permission));
        dialog.setDismissListener(new PermissionBottomDialog.DismissListener() {
            @Override
            public void onDismiss(boolean isOk) {
                if (isOk) {
                    ActivityCompat.requestPermissions(WifiTransferActivity.this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                } else {
                    Toast.makeText(WifiTransferActivity.this, R.string.wifi_permission_cancel, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "permission");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so the length is checked
        // before index 0.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            withLocationPermission(pendingHostChoice);
        }
    }

    private void createGroup() {
        // A second tap while already hosting or joined does nothing, so one channel is never
        // replaced by another.
        if (socketMainServer != null || tcpClient != null) return;
        // disconnect calls this again with false when the host leaves.
        wifiAdmin.createWifiAp(Constants.WIFI_AP_NAME, Constants.WIFI_AP_PSWD, true);
        isHost = true;
        socketMainServer = new SocketMainServer(this);
        socketMainServer.start();
        txt_wifi_status.setText(R.string.wifi_waiting);
        showConnection();
    }

    private void joinGroup() {
        if (socketMainServer != null || tcpClient != null) return;
        wifiAdmin.connectToAp(Constants.WIFI_AP_NAME, Constants.WIFI_AP_PSWD);
        isHost = false;
        tcpClient = new TCPClient(this);
        tcpClient.start();
        txt_wifi_status.setText(R.string.wifi_connecting);
        showConnection();
    }

    private void disconnect() {
        if (socketMainServer != null) {
            // Copied to a final local so the thread keeps the server after the field is cleared.
            // The stop message is sent off the UI thread.
            final SocketMainServer server = socketMainServer;
            new Thread() {
                @Override
                public void run() {
                    server.sendStopServer();
                }
            }.start();
            socketMainServer = null;
            wifiAdmin.createWifiAp(Constants.WIFI_AP_NAME, Constants.WIFI_AP_PSWD, false);
        }
        if (tcpClient != null) {
            final TCPClient client = tcpClient;
            // Built on the UI thread while the client is still reachable; the thread then sends it
            // and stops the client in that order.
            final String bye = "CLOSED_CONNECTION/" + gson.toJson(client.getOwnDeviceInfo());
            new Thread() {
                @Override
                public void run() {
                    client.sendRemoveMessage(bye);
                    client.stopClient();
                }
            }.start();
            tcpClient = null;
        }
        // Clearing the pending files means a late ready answer from a former peer sends nothing.
        connectedDevices.clear();
        pendingSendFiles = null;
        txt_wifi_status.setText(R.string.wifi_not_connected);
        showConnection();
    }

    /** Lists the connected devices; a tap on one opens its buzz sheet. */
    private void showConnection() {
        // Rows are rebuilt from scratch on each call, so the list always matches connectedDevices.
        linear_connected_devices.removeAllViews();
        for (final ConnectedDeviceInfo info : connectedDevices) {
            TextView device = new TextView(this);
            device.setText(info.getModel());
            device.setPadding(16, 8, 16, 8);
            device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The channel is chosen when the row is tapped, not when it was built, so the
                    // buzz goes over whichever channel is live then.
                    BuzzDialogFragment dialog = socketMainServer != null
                            ? BuzzDialogFragment.newInstance(socketMainServer, info)
                            : BuzzDialogFragment.newInstance(tcpClient, info);
                    dialog.show(getFragmentManager(), "buzz");
                }
            });
            linear_connected_devices.addView(device);
        }
        boolean inGroup = socketMainServer != null || tcpClient != null;
        btn_wifi_disconnect.setVisibility(inGroup ? View.VISIBLE : View.GONE);
        floatingActionMenu.setVisibility(inGroup ? View.GONE : View.VISIBLE);
        // The status turns to connected only once a peer is listed; otherwise it keeps the text
        // the caller set (waiting or connecting).
        if (inGroup && !connectedDevices.isEmpty()) {
            txt_wifi_status.setText(R.string.wifi_connected);
        }
    }

    @Override
    public void messageReceivedServer(final String message) {
        // Whatever thread the server calls from, the message is handled on the UI thread, so the
        // lists and views are touched only there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onControlMessage(message);
            }
        });
    }

    @Override
    public void messageReceived(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onControlMessage(message);
            }
        });
    }

    private void onControlMessage(String message) {
        LogUtils.v(TAG, "Control message " + message);
        // Only the first slash splits, so the JSON body may itself hold slashes. For example,
        // "CONNECTED/{...}" gives the command "CONNECTED/" and the body "{...}". A message with no
        // slash is dropped.
        int split = message.indexOf('/');
        if (split < 0) return;
        String command = message.substring(0, split + 1);
        String body = message.substring(split + 1);
        switch (command) {
            case "CONNECTED/": {
                ConnectedDeviceInfo info = gson.fromJson(body, ConnectedDeviceInfo.class);
                // Duplicates are skipped only as far as ConnectedDeviceInfo's equality tells them
                // apart.
                if (info != null && !connectedDevices.contains(info)) {
                    connectedDevices.add(info);
                }
                showConnection();
                break;
            }
            case "SEND_BUZZ/": {
                MessageTransferModel model = gson.fromJson(body, MessageTransferModel.class);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrates for 500 ms.
                if (vibrator != null) vibrator.vibrate(500);
                Toast.makeText(this, getString(R.string.wifi_buzz_from, model.getFrom().getModel()), Toast.LENGTH_SHORT).show();
                break;
            }
            case "CLOSED_CONNECTION/": {
                // On the host, a non-empty body names the joined device that left, and only that
                // device is removed. Every other case ends this device's whole group state.
                if (isHost && socketMainServer != null && body.length() > 0) {
                    // A joined device leaves the group.
                    ConnectedDeviceInfo info = gson.fromJson(body, ConnectedDeviceInfo.class);
                    socketMainServer.removeSpecificClient(info.getIp());
                    updateConnection(info);
                } else {
                    // The group ended or this device was taken out of it.
                    if (tcpClient != null) tcpClient.stopClient();
                    tcpClient = null;
                    socketMainServer = null;
                    connectedDevices.clear();
                    pendingSendFiles = null;
                    txt_wifi_status.setText(R.string.wifi_not_connected);
                    showConnection();
                    // Tells other screens that the connection has ended.
                    sendBroadcast(new Intent(Constants.CONNECTION_END));
                }
                break;
            }
            case "SEND_FILES/": {
                MessageTransferModel model = gson.fromJson(body, MessageTransferModel.class);
                // The model's message field carries the file list as JSON; the TypeToken keeps the
                // element type for Gson.
                ArrayList<UserFile> files = gson.fromJson(model.getMessage(), new TypeToken<ArrayList<UserFile>>() {
                }.getType());
                Intent intent = new Intent(this, FileTransferActivity.class);
                intent.putExtra(Constants.RECEIVE_FILE_LIST, files);
                startActivity(intent);
                // The answer goes back over whichever channel this device holds, which lets the
                // sender start.
                if (socketMainServer != null) {
                    socketMainServer.sendMessageWithIP("RECEIVE_READY/");
                } else if (tcpClient != null) {
                    tcpClient.sendMessageWithIP("RECEIVE_READY/");
                }
                break;
            }
            case "RECEIVE_READY/": {
                ConnectedDeviceInfo info = gson.fromJson(body, ConnectedDeviceInfo.class);
                // An answer with nothing pending, or before the service is bound, is ignored.
                if (pendingSendFiles == null || mBinder == null) break;
                // The host sends to the device that answered, while a joined device always sends
                // to the host's address.
                String ip = isHost ? info.getIp() : WifiAdmin.getHostIp();
                ArrayList<UserFile> files = pendingSendFiles;
                // The host keeps the list so that each further peer that answers gets the same
                // files; a joined device has one peer and clears it after one send.
                if (!isHost) pendingSendFiles = null;
                mBinder.sendFileList(ip, Constants.PORT, files, info.getSession_count_client(), 0, files);
                Intent intent = new Intent(this, FileTransferActivity.class);
                intent.putExtra(Constants.SEND_FILE_LIST, files);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Offers the selection to the peer; the files go once it answers that it is ready.
     */
    @Override
    public void sendFileList(ArrayList<UserFile> filePaths) {
        // A null or empty selection sends no offer.
        if (filePaths == null || filePaths.isEmpty()) return;
        if (connectedDevices.isEmpty() || (socketMainServer == null && tcpClient == null)) {
            Toast.makeText(this, R.string.wifi_connect_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Copied so that later changes to the caller's list do not change what is sent on the
        // ready answer.
        pendingSendFiles = new ArrayList<>(filePaths);
        MessageTransferModel model = new MessageTransferModel();
        model.setTo(new ArrayList<>(connectedDevices));
        model.setMessage(gson.toJson(pendingSendFiles));
        // The host offers to all joined devices at once; a joined device offers to the host only.
        if (socketMainServer != null) {
            model.setFrom(socketMainServer.getSeverDeviceName());
            socketMainServer.sendMessageAll("SEND_FILES/" + gson.toJson(model));
        } else {
            model.setFrom(tcpClient.getOwnDeviceInfo());
            tcpClient.sendMessage("SEND_FILES/" + gson.toJson(model));
        }
    }

    @Override
    public void updateConnection(ConnectedDeviceInfo info) {
        connectedDevices.remove(info);
        // Back to waiting only on the host, once its last peer has left.
        if (connectedDevices.isEmpty() && socketMainServer != null) {
            txt_wifi_status.setText(R.string.wifi_waiting);
        }
        showConnection();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On the fifth tab, back goes first to ReceiveFragment. When that returns false the key is
        // consumed here and the activity stays open.
        if (viewPager.getCurrentItem() == 4 && keyCode == KeyEvent.KEYCODE_BACK
                && !ReceiveFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Leaves the group before the receiver and the service binding are released.
        disconnect();
        unregisterReceiver(mStopReceiver);
        unbindService(mConnection);
        super.onDestroy();
    }
}
