/*
 * Client side of the same line protocol, run as a thread. run connects to WifiAdmin.getHostIp on
 * SERVERPORT, announces this device with a CONNECTED/ line, then passes each line from the server
 * to the OnMessageReceived listener. An end of stream or a failure is reported as
 * CLOSED_CONNECTION/. Outgoing messages go through a single-thread executor, so they keep call
 * order and are written off the caller's thread; only sendRemoveMessage writes directly.
 * stopClient ends the session by clearing mRun and closing the socket.
 */
package com.fenlavia.safefolder.wifitransfer.communication;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.fenlavia.safefolder.wifitransfer.WifiTransferActivity;
import com.fenlavia.safefolder.wifitransfer.entity.ConnectedDeviceInfo;
import com.fenlavia.safefolder.wifitransfer.net.WifiAdmin;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TCPClient extends Thread {

    public static final String SERVERIP = "192.168.43.1";

    public static final int SERVERPORT = 11555;
    private OnMessageReceived mMessageListener;
    // true while the client keeps reading from the server
    private boolean mRun = false;
    // used to send messages
    private PrintWriter out = null;
    // used to read messages from the server
    private BufferedReader in = null;
    private String serverMessage;
    private Socket socket;
    // writes outgoing messages one after another, in the order they were sent
    private final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();

    public interface OnMessageReceived {
        public void messageReceived(String message);
    }

    /**
     * Constructor of the class. OnMessageReceived listens for the messages received from server
     */
    public TCPClient(OnMessageReceived listener) {
        mMessageListener = listener;
    }

    /**
     * Sends the message entered by client to the server
     *
     * @param message text entered by client
     */
    public void sendMessage(final String message) {
        Log.v("TAG", "Tcp IP Send Message Thread Start");
        sendExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (out != null && !out.checkError()) {

                    System.out.println("===============Client Message Write===========:\n" + message + "\n============================");
                    out.println(message);
                    out.flush();
                }
            }
        });

        Log.v("TAG", "Tcp IP Send Message Thread Close");
    }

    /**
     * Writes on the caller's thread, bypassing the executor, so it can report success: true only
     * when out exists and shows no error after flushing. It is not ordered with messages still
     * waiting in the executor.
     */
    public boolean sendRemoveMessage(String message) {
        if (out != null && !out.checkError()) {
            System.out.println("===============Client Message Write===========:\n" + message + "\n============================");
            out.println(message);
            out.flush();
            return !out.checkError();
        }
        return false;

    }

    /**
     * The device JSON, including the transfer count from WifiTransferActivity, is built on the
     * caller's thread at call time and appended directly after message.
     */
    public void sendMessageWithIP(final String message) {
        Gson gson = new Gson();
        ConnectedDeviceInfo deviceInfo = new ConnectedDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setIp(WifiAdmin.getWlanEth());
        Log.v("TAG", "=======>NumberFile In FileTransferActivity TCPClient=====" + WifiTransferActivity.numberFileTransfer);
        deviceInfo.setSession_count_client(WifiTransferActivity.numberFileTransfer);
        String deviceInforString = gson.toJson(deviceInfo);
        sendExecutor.execute(new Runnable() {

            @Override
            public void run() {
                if (out != null && !out.checkError()) {

                    System.out.println("message: " + message + deviceInforString);
                    out.println(message + deviceInforString);
                    out.flush();
                }
            }
        });
    }

    /**
     * Closing the socket makes a readLine blocked in run throw, which ends the loop through the
     * catch and reports CLOSED_CONNECTION/ to the listener.
     */
    public void stopClient() {
        mRun = false;
        if (socket!=null){
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void run() {
        mRun = true;
        try {
            // Any failure to resolve or connect goes to the outer catch, which reports
            // CLOSED_CONNECTION/ so the listener learns the attempt failed.
            InetAddress serverAddr = InetAddress.getByName(WifiAdmin.getHostIp());
            LogUtils.e("TCP SI Client", "SI: Connecting...");
            //create a socket to make the connection with the server
            socket = new Socket(serverAddr, SERVERPORT);
            try {
                //sends the message to the server
                out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
                LogUtils.e("TCP SI Client", "SI: Sent.");
                LogUtils.e("TCP SI Client", "SI: Done.");
                //receives the message which the server sends back
                in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Runs after out is assigned, so the queued CONNECTED/ announcement is written
                // rather than dropped.
                sendDeviceInformation();
                //in this while the client listens for the messages sent by the server
                while (mRun) {
                    serverMessage = in.readLine();
                    // Checked again after the blocking read because stopClient may have cleared
                    // mRun meanwhile; a line that arrives then is discarded.
                    if (mRun) {
                        // A null line means the server closed the stream; it becomes the same
                        // CLOSED_CONNECTION/ notice the server sends on shutdown.
                        if (serverMessage == null) {
                            LogUtils.e("TAG", "Null Message Send by Server");
                            mRun = false;
                            mMessageListener.messageReceived("CLOSED_CONNECTION/");
                        } else {
                            if (serverMessage != null && mMessageListener != null) {
                                mMessageListener.messageReceived(serverMessage);
                                LogUtils.e("RESPONSE FROM SERVER", "S: Received Message: '" + serverMessage + "'");
                            }
                        }
                    }
                    serverMessage = null;

                }

            } catch (Exception e) {
                LogUtils.e("TCP SI Error", "SI: Error" + e);
                e.printStackTrace();
                // Any I/O failure during the session is reported like a normal close.
                mMessageListener.messageReceived("CLOSED_CONNECTION/");
                mRun = false;
            } finally {
                //the socket must be closed. It is not possible to reconnect to this socket
                // after it is closed, which means a new socket has to be created.
                socket.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            mMessageListener.messageReceived("CLOSED_CONNECTION/");
            LogUtils.e("TCP SI Error", "SI: Error" + e);
        }

    }

    /**
     * The address comes from WifiAdmin.getWlanEth, whereas the server side announces a fixed
     * address.
     */
    public void sendDeviceInformation() {
        Gson gson = new Gson();
        ConnectedDeviceInfo deviceInfo = new ConnectedDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setIp(WifiAdmin.getWlanEth());
        sendMessage("CONNECTED/" + gson.toJson(deviceInfo));
    }

    public ConnectedDeviceInfo getOwnDeviceInfo() {
        ConnectedDeviceInfo info = new ConnectedDeviceInfo();
        info.setModel(Build.MODEL);
        info.setIp(WifiAdmin.getWlanEth());
        return info;
    }

    /**
     * Same as getOwnDeviceInfo plus the current transfer count, matching what sendMessageWithIP
     * appends.
     */
    public ConnectedDeviceInfo getOwnDeviceInfoWithSize() {
        ConnectedDeviceInfo info = new ConnectedDeviceInfo();
        info.setModel(Build.MODEL);
        info.setIp(WifiAdmin.getWlanEth());
        info.setSession_count_client(WifiTransferActivity.numberFileTransfer);
        return info;
    }
}
