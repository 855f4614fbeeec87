/*
 * Runs a line-based TCP server on a background thread. run accepts connections one at a time and
 * wraps each in a WorkerThread, which starts its own reader thread and owns a single-thread
 * executor for writes. Every received line goes to the OnMessageReceivedServer listener, and the
 * send methods reach one or all registered workers. The accept loop, the reader threads and
 * outside callers share the worker list and both maps, and every access to them locks clientList1.
 * sendStopServer ends the session by notifying clients, unregistering workers and closing the
 * listening socket.
 */
package com.fenlavia.safefolder.wifitransfer.communication;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.fenlavia.safefolder.wifitransfer.WifiTransferActivity;
import com.fenlavia.safefolder.wifitransfer.entity.ConnectedDeviceInfo;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class SocketMainServer extends Thread {

    private int SERVERPORT = 11555;
    private ServerSocket serverSocket;
    private Socket client = null;
    private OnMessageReceivedServer messageListener;
    /**
     * Checked by the accept loop only between accepts, so clearing it alone does not wake a
     * blocked accept; that is why sendStopServer also closes serverSocket.
     */
    public boolean running = false;
    /**
     * Registered workers, used for broadcasts; its monitor also guards both maps.
     */
    private ArrayList<WorkerThread> clientList1;
    /**
     * Workers keyed by an id that grows by one for each registered connection; nothing shown here
     * removes entries.
     */
    public HashMap<Integer, WorkerThread> clientThreadHashMap;
    /**
     * Workers keyed by the peer's numeric address without the slash, one per address; used for
     * targeted sends and removal.
     */
    public HashMap<String, WorkerThread> clientThreadHashMap1;

    /**
     * Constructor of the class. messageListener receives the messages sent by the clients
     */
    public SocketMainServer(OnMessageReceivedServer messageListener) {
        this.messageListener = messageListener;
        this.clientList1 = new ArrayList<>();
        clientThreadHashMap = new HashMap<>();
        clientThreadHashMap1 = new HashMap<>();
    }

    public interface OnMessageReceivedServer {
        public void messageReceivedServer(String message);
    }

    /**
     * Sends the message to all connected clients
     *
     * @param msg text to send
     */
    public void sendMessageAll(String msg) {

        // The lock is held for the whole loop so reader threads cannot remove workers during
        // iteration; sendMessage1 only queues, so the hold is short.
        synchronized (clientList1) {
            if (clientList1 != null && clientList1.size() > 0) {
                LogUtils.e("TAG", "Client List Size==>" + clientList1.size());
            }
            for (WorkerThread clientThread : clientList1) {
                LogUtils.v("Send Message client Local Address" + clientThread.client.getLocalAddress());
                LogUtils.v("Send Message client Innet Address" + clientThread.client.getInetAddress());
                clientThread.sendMessage1(msg);
            }
        }
    }

    public void sendMessageSpecificClientIP(String clientIP, String message) {
        WorkerThread servervar;
        synchronized (clientList1) {
            // Only the lookup is locked; the send runs outside the lock because it just enqueues a
            // write.
            servervar = clientThreadHashMap1.get(clientIP);
        }
        if (servervar != null) {
            servervar.sendMessage1(message);
        }
    }

    /**
     * Flags the worker to stop and unregisters it from the list and address map. Its reader stays
     * blocked until the next line or the socket closes, and it keeps its entry in the id map.
     */
    public void removeSpecificClient(String IP) {
        synchronized (clientList1) {
            for (Map.Entry<String, WorkerThread> map : clientThreadHashMap1.entrySet()) {
                System.out.println(map.getKey() + ", ");
            }
            WorkerThread clientThread = clientThreadHashMap1.get(IP);
            if (clientThread != null) {
                clientThread.runningClient = false;
                clientList1.remove(clientThread);
            }
            clientThreadHashMap1.remove(IP);
        }

    }

    /**
     * Appends this device's info as JSON, with the current
     * WifiTransferActivity.numberFileTransfer, directly after msg with nothing between, then sends
     * the result to every registered worker.
     */
    public void sendMessageWithIP(String msg) {
        Gson gson = new Gson();
        ConnectedDeviceInfo deviceInfo = new ConnectedDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setIp("192.168.43.1");
        deviceInfo.setSession_count_client(WifiTransferActivity.numberFileTransfer);
        Log.v("TAG", "=======>NumberFile In FileTransferActivity Server=====" + WifiTransferActivity.numberFileTransfer);
        String message = gson.toJson(deviceInfo);
        int count = 0;
        synchronized (clientList1) {
            for (WorkerThread clientThread : clientList1) {
                LogUtils.v("Send Message Count" + count);
                clientThread.sendMessage1(msg + message);
                count++;
            }
        }
    }

    public void run() {
        super.run();
        running = true;
        int clientId = 0;
        try {
            System.out.println("PA: Connecting...");
            serverSocket = new ServerSocket(SERVERPORT);
            serverSocket.setReuseAddress(true);
            try {
                while (running) {
                    //listen for incoming clients
                    System.out.println("S: While...");
                    // Blocks until a client connects; when sendStopServer closes serverSocket,
                    // this call throws and control goes to the catch below.
                    client = serverSocket.accept();
                    System.out.println("S: Receiving...");
                    // The worker starts its reader thread in its constructor, before the duplicate
                    // check. So a second connection from an already registered address still has
                    // its lines passed to the listener, but it never joins the list or maps and
                    // gets no broadcasts.
                    WorkerThread clientThread = new WorkerThread(client, messageListener);
                    synchronized (clientList1) {
                        // String.valueOf of an InetAddress puts a slash before the numeric
                        // address; stripping it gives the key used in clientThreadHashMap1
                        // throughout.
                        if (!clientThreadHashMap1.containsKey(String.valueOf(client.getInetAddress()).replace("/", ""))) {
                            clientList1.add(clientThread);
                            clientThreadHashMap.put(clientId, clientThread);
                            clientThreadHashMap1.put(String.valueOf(client.getInetAddress()).replace("/", ""), clientThread);
                            clientId++;
                        }
                    }
                }
                Log.v("TAG", "=============>While Loop is Closed===============>");
            } catch (Exception e) {
                System.out.println("PA: Error: " + e.getMessage());
                e.printStackTrace();
                // When the loop ends by exception, including the close done by sendStopServer, the
                // listener hears the session closed and the same notice is broadcast. After
                // sendStopServer the list is already empty, so nothing goes out.
                messageListener.messageReceivedServer("CLOSED_CONNECTION/");
                sendMessageAll("CLOSED_CONNECTION/");
            } finally {
                client.close();
                System.out.println("PA: Done.");
            }

        } catch (Exception e) {

            System.out.println("PA: Error");
            e.printStackTrace();

        } finally {
            //the socket must be closed. It is not possible to reconnect to this socket
            // after it is closed, which means a new socket instance has to be created.
            try {
                System.out.println("PA: Server Socket Close Upper");
                if (serverSocket != null) {
                    System.out.println("PA: Server Socket Close");
                    serverSocket.close();
                    serverSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * One per accepted socket: a reader thread reports incoming lines, and the sender executor
     * runs outgoing writes one at a time, in call order, off the caller's thread.
     */
    private class WorkerThread {
        protected Socket client;
        protected OnMessageReceivedServer messageListener;
        protected PrintWriter mOut;
        protected boolean runningClient;
        /**
         * Shut down when the reader ends; later sendMessage1 calls are rejected and the exception
         * is only logged.
         */
        protected final ExecutorService sender = Executors.newSingleThreadExecutor();

        public WorkerThread(Socket client, OnMessageReceivedServer messageListener) {
            this.client = client;
            this.messageListener = messageListener;
            runningClient = true;

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // mOut is assigned on the reader thread, so a write task that runs before
                        // this line sees null and drops its message.
                        mOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream())), true);
                        System.out.println("PA: Sent");
                        System.out.println("PA: Connecting Done.");
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        String line = null;
                        // Each client first gets this greeting and then a CONNECTED/ line with
                        // this device's info as JSON.
                        sendMessage1("Server connected with Android Client now you can chat with socket server.");
                        Gson gson = new Gson();
                        ConnectedDeviceInfo deviceInfo = new ConnectedDeviceInfo();
                        deviceInfo.setModel(Build.MODEL);
                        deviceInfo.setIp("192.168.43.1");
                        sendMessage1("CONNECTED/" + gson.toJson(deviceInfo));
                        String hello = "";
                        // runningClient is checked only between lines, so clearing it stops the
                        // loop after the next line or end of stream, not at once.
                        while (runningClient) {
                            line = in.readLine();
                            if (line == null) {
                                // End of stream: the device left without a goodbye, so it is
                                // reported as leaving with the info it announced.
                                if (messageListener != null && hello.length() > 0) {
                                    messageListener.messageReceivedServer("CLOSED_CONNECTION/" + hello);
                                }
                                break;
                            }
                            if (line.startsWith("CONNECTED/")) {
                                // Keeps the payload of the client's CONNECTED/ announcement so an
                                // end of stream can report which device left; a later CONNECTED/
                                // line replaces it.
                                hello = line.substring("CONNECTED/".length());
                            }
                            if (line != null) {
                                if (messageListener != null) {
                                    messageListener.messageReceivedServer(line);

                                }
                            }
                        }
                    } catch (Exception e) {
                        System.out.println("PA: Error: " + e.getMessage());
                        e.printStackTrace();
                        LogUtils.e("TAG", "===============>Client Close Catch================>");

                    } finally {
                        try {
                            synchronized (clientList1) {
                                if (clientList1 != null) {
                                    clientList1.remove(WorkerThread.this);
                                }
                                // Unregisters from the list and address map so broadcasts and
                                // targeted sends stop reaching this worker; the id map keeps it.
                                if (clientThreadHashMap1.containsKey(String.valueOf(client.getInetAddress()).replace("/", ""))) {
                                    clientThreadHashMap1.remove(String.valueOf(client.getInetAddress()).replace("/", ""));
                                }
                            }
                            sender.shutdown();
                            client.close();
                            System.out.println("PA: Done.");
                            LogUtils.e("TAG", "===============>Client Close================>");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

            t.start();
        }

        public void sendMessage1(final String message) {
            try {
                sender.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Skips the write when the stream is not set up yet or has already failed;
                        // PrintWriter reports errors only through checkError.
                        if (mOut != null && !mOut.checkError()) {
                            mOut.println(message);
                            mOut.flush();
                            System.out.println("===============Server Message Write===========:\n" + message + "\n============================");
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The close notice is queued to every client before the workers are flagged and unregistered.
     * Then running is cleared and the listening socket is closed, which wakes the blocked accept.
     */
    public void sendStopServer() {
        sendMessageAll("CLOSED_CONNECTION/");
        synchronized (clientList1) {
            Iterator<WorkerThread> iter = clientList1.iterator();
            while (iter.hasNext()) {
                iter.next().runningClient = false;
                iter.remove();
            }
        }
        running = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the same model-and-address info each worker announces on connect, without the
     * transfer count.
     */
    public ConnectedDeviceInfo getSeverDeviceName() {
        ConnectedDeviceInfo deviceInfo = new ConnectedDeviceInfo();
        deviceInfo.setModel(Build.MODEL);
        deviceInfo.setIp("192.168.43.1");
        return deviceInfo;
    }
}
