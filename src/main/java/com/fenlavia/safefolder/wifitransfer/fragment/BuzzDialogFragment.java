/*
 * A dialog anchored to the bottom of the screen that offers actions for one connected device: send
 * a buzz, or, in the server role, kick the client. The newInstance overload chosen sets the role.
 * With a SocketMainServer the buzz goes to that client's IP and the kick option is shown. With a
 * TCPClient the buzz goes over the client connection and the kick option is hidden. Both paths
 * build a MessageTransferModel with the sender and a one-element recipient list, and send it as
 * JSON after a SEND_BUZZ/ prefix. A kick sends CLOSED_CONNECTION/, removes the client from the
 * server and tells the host activity, which must implement BuzzDialogListener.
 */
package com.fenlavia.safefolder.wifitransfer.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenlavia.safefolder.wifitransfer.R;
import com.fenlavia.safefolder.wifitransfer.communication.SocketMainServer;
import com.fenlavia.safefolder.wifitransfer.communication.TCPClient;
import com.fenlavia.safefolder.wifitransfer.entity.ConnectedDeviceInfo;
import com.fenlavia.safefolder.wifitransfer.entity.MessageTransferModel;

import java.util.ArrayList;

public class BuzzDialogFragment extends DialogFragment {
    TextView txt_send_buzz, txt_kick_out;
    /**
     * Each factory sets only one of these two. A non-null socketMainServer marks the server role
     * everywhere below.
     */
    SocketMainServer socketMainServer;
    TCPClient tcpClient;
    ConnectedDeviceInfo connectedDeviceInfo;

    public BuzzDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BuzzDialogFragment.
     */
    public static BuzzDialogFragment newInstance(SocketMainServer mainServer, ConnectedDeviceInfo info) {
        BuzzDialogFragment fragment = new BuzzDialogFragment();
        fragment.setSocketMainServer(mainServer);
        fragment.setConnectionDevice(info);
        return fragment;
    }

    /**
     * Client-side factory: socketMainServer stays null, which routes the buzz through tcpClient
     * and hides the kick option.
     */
    public static BuzzDialogFragment newInstance(TCPClient client, ConnectedDeviceInfo info) {
        BuzzDialogFragment fragment = new BuzzDialogFragment();
        fragment.setTcpClient(client);
        fragment.setConnectionDevice(info);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title through the style. onCreateDialog also removes it at the window level.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fullscreen flag hides the status bar while the dialog is showing.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background, bottom gravity, match-parent width and wrap-content height
        // together make the dialog a full-width strip at the bottom of the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fragment the system recreated has none of the fields newInstance set, so it closes.
        // Not showing as a dialog keeps onActivityCreated off the dialog that dismiss() cleared.
        if (connectedDeviceInfo == null) {
            setShowsDialog(false);
            dismiss();
            return null;
        }
        // Inflate the layout to use as dialog or embedded fragment
        View rootView = inflater.inflate(R.layout.dialog_buzz_kickout, container);
        txt_send_buzz = rootView.findViewById(R.id.txt_send_buzz);
        // The device model fills the placeholder in the send_buzz string.
        txt_send_buzz.setText(String.format(getResources().getString(R.string.send_buzz), connectedDeviceInfo.getModel()));
        txt_send_buzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Gson gson = new Gson();
                MessageTransferModel messageTransferModel = new MessageTransferModel();
                ArrayList<ConnectedDeviceInfo> connectedDeviceInfoList = new ArrayList<>();
                connectedDeviceInfoList.add(connectedDeviceInfo);

                // Server role: the server's own device info is the sender, and only this device's
                // IP receives the message.
                if (socketMainServer != null) {

                    messageTransferModel.setFrom(socketMainServer.getSeverDeviceName());
                    messageTransferModel.setTo(connectedDeviceInfoList);

                    // Gson leaves out the null message field by default, so the payload reads
                    // SEND_BUZZ/{"to":[{...}],"from":{...}}.
                    socketMainServer.sendMessageSpecificClientIP(connectedDeviceInfo.getIp(), "SEND_BUZZ/" + gson.toJson(messageTransferModel));
                } else {
                    // Client role: the sender is this device and the message goes over the
                    // client's connection. The recipient list names the target device.
                    messageTransferModel.setFrom(tcpClient.getOwnDeviceInfo());
                    messageTransferModel.setTo(connectedDeviceInfoList);

                    tcpClient.sendMessage("SEND_BUZZ/" + gson.toJson(messageTransferModel));
                }
                // Closes after sending in either role.
                dismiss();
            }
        });
        txt_kick_out = rootView.findViewById(R.id.txt_kick_out);
        // Kick is offered only in the server role.
        if (socketMainServer != null) {

            txt_kick_out.setVisibility(View.VISIBLE);
            txt_kick_out.setText(String.format(getResources().getString(R.string.kick_client), connectedDeviceInfo.getModel()));
            txt_kick_out.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (socketMainServer != null) {
                        // The close notice goes out before removeSpecificClient drops the client,
                        // and the activity is told last.
                        socketMainServer.sendMessageSpecificClientIP(connectedDeviceInfo.getIp(), "CLOSED_CONNECTION/");
                        socketMainServer.removeSpecificClient(connectedDeviceInfo.getIp());
                        ((BuzzDialogListener) getActivity()).updateConnection(connectedDeviceInfo);
                    }
                    dismiss();
                }
            });
        } else {
            txt_kick_out.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * These setters are private, so only the newInstance factories fill the fields.
     */
    private void setSocketMainServer(SocketMainServer mainServer) {
        this.socketMainServer = mainServer;
    }

    private void setTcpClient(TCPClient tcpClient) {
        this.tcpClient = tcpClient;
    }

    private void setConnectionDevice(ConnectedDeviceInfo connectedDeviceInfo) {
        this.connectedDeviceInfo = connectedDeviceInfo;
    }

    /**
     * Implemented by the host activity so it can refresh its device list after a kick. The kick
     * handler casts getActivity() to this type.
     */
    public interface BuzzDialogListener{
         void updateConnection(ConnectedDeviceInfo info);
    }
}
