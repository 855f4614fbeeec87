/*
 * Accept loop on the receiving device. run binds the port and accepts until close, giving each
 * connection its own short thread that builds a ReceiveThread and reads its header. A good header
 * goes to the registered ReceiveOper, which then decides when to start the transfer; with none
 * registered the transfer starts at once. close sets the flag and closes the server socket, which
 * makes accept throw and ends the loop.
 */
package com.fenlavia.safefolder.wifitransfer.net;

import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listens for senders on the transfer port; every connection is one file, handed to the
 * registered ReceiveOper once its header has been read.
 */
public class ServerThread extends TransferBase implements Runnable {

    private ServerSocket mServerSocket;

    private String mSavePath;

    private ReceiveOper mReceiveOper;

    /**
     * volatile because close is called from a thread other than the accept loop.
     */
    private volatile boolean isClose;

    public interface ReceiveOper {
        void operate(ReceiveThread receive);
    }

    private ServerThread(int port, String savePath, String hostName) {
        this.mPort = port;
        this.mSavePath = savePath;
        this.mHostName = hostName;
        mThread = new Thread(this);
    }

    public static ServerThread createServerThread(int port, String savePath, String hostName) {
        return new ServerThread(port, savePath, hostName);
    }

    public void registerReceiveOper(ReceiveOper receiveOper) {
        this.mReceiveOper = receiveOper;
    }

    @Override
    public void run() {
        try {
            mServerSocket = new ServerSocket();
            // Address reuse lets a new server bind the port while old connections on it are still
            // closing.
            mServerSocket.setReuseAddress(true);
            mServerSocket.bind(new InetSocketAddress(mPort));
            while (!isClose) {
                final Socket socket = mServerSocket.accept();
                // The header is read off the accept thread, so one slow sender does not hold up
                // the next connection.
                new Thread() {
                    @Override
                    public void run() {
                        ReceiveThread receive = new ReceiveThread(socket, mSavePath, mHostName);
                        try {
                            receive.readHeader();
                        } catch (IOException e) {
                            LogUtils.e("ServerThread", "Bad header " + e);
                            receive.close();
                            return;
                        }
                        if (mReceiveOper != null) {
                            mReceiveOper.operate(receive);
                        } else {
                            receive.start();
                        }
                    }
                }.start();
            }
        } catch (IOException e) {
            LogUtils.e("ServerThread", "Server closed " + e);
        } finally {
            // Runs on every exit, including a failed bind, so the server socket is always closed.
            close();
        }
    }

    public void close() {
        isClose = true;
        if (mServerSocket != null) {
            try {
                mServerSocket.close();
            } catch (IOException e) {
            }
        }
    }
}
