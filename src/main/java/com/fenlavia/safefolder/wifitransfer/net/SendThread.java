package com.fenlavia.safefolder.wifitransfer.net;

import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Send File in a new Thread
 * 
 */
public class SendThread extends TransferSocket implements Runnable {

    private Socket mSocket;

    private DataInputStream mFis;
    private DataOutputStream mDos;
    private DataInputStream mDis;

    private File mFile;

    /**
     * index is only logged, while session_send_count is sent to the receiver as the first int.
     */
    private int index;
    private int session_send_count;

    /**
     * 
     * @param ip
     *            the IP address of remote
     * @param port
     *            the port how to connect to remote
     * @param file
     *            the file object that will be transfered
     * @param index
     *            the current index of file will transfer in this session
     * @param session_send_count
     *            the total number file of this session
     * @param newName
     *            新文件名
     * @param md5Value
     *            the MD5 value of the file
     * @throws NoSuchFieldException
     *             if file not exit will throw this exception
     */
    public SendThread(String ip, int port, File file, int index, int session_send_count, String newName,
            String md5Value) throws NoSuchFieldException {
        this.mIp = ip;
        this.mPort = port;
        this.mFile = file;
        this.index = index;
        this.session_send_count = session_send_count;
        this.mFileName = newName;
        this.mFileMD5 = md5Value;
        if (!file.exists()) {
            throw new NoSuchFieldException("File does not Exit");
        }
        initParams();
    }

    /**
     * 
     * @param ip
     *            the IP address of remote
     * @param port
     *            the port how to connect to remote
     * @param file
     *            the file object that will be transfered
     * @param index
     *            the current index of file will transfer in this session
     * @param session_send_count
     *            the total number file of this session
     * @param md5Value
     *            the MD5 value of the file
     * @throws NoSuchFieldException
     *             if file not exit will throw this exception
     */
    public SendThread(String ip, int port, File file, int index, int session_send_count, String md5Value)
            throws NoSuchFieldException {
        this.mIp = ip;
        this.mPort = port;
        this.mFile = file;
        this.index = index;
        this.mFileMD5 = md5Value;
        this.session_send_count = session_send_count;
        if (!file.exists()) {
            throw new NoSuchFieldException("File does not Exit");
        }
        // mFileName stays null here, so initParams falls back to the file's own name.
        initParams();
    }

    /**
     * init thread and default params
     */
    private void initParams() {
        mCurrRate = mTransferLenght = 0;
        mFileLenght = mFile.length();
        if (mFileName == null)
            mFileName = mFile.getName();
        // TransferBase.start() runs this thread, which calls run() below.
        mThread = new Thread(this);
        // One 1024-byte buffer serves both the host name reply and every file chunk.
        data = new byte[1024];
        len = 0;
        isEnd = false;
    }

    /**
     * create socket and init data stream
     */
    private void initRun() throws IOException {
        mSocket = new Socket();
        // Gives up after 5000 ms with an IOException, which run() turns into isEnd.
        mSocket.connect(new InetSocketAddress(mIp, mPort), 5000);

        mDis = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
        mDos = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
        mFis = new DataInputStream(new BufferedInputStream(new FileInputStream(mFile)));
    }

    @Override
    public void run() {
        try {
            initRun();

            synchronized (this) {
                // The receiver speaks first: a single read takes up to 1024 bytes as its host name
                // in GBK.
                len = mDis.read(data);
                if (len < 0)
                    throw new IOException("Connection closed before host name was received");
                mHostName = new String(data, 0, len, "GBK");

                // Header order is fixed: int file count, long file length, then "md5:name" in GBK
                // with no length or terminator after it.
                mDos.writeInt(session_send_count);
                mDos.flush();

                LogUtils.e("TAG", "Successfully Write Index" + session_send_count + "-" + index);

                mDos.writeLong(mFileLenght);
                mDos.flush();

                String MD5AndName = mFileMD5 + ":" + mFileName;

                mDos.write(MD5AndName.getBytes("GBK"));
                mDos.flush();

                LogUtils.e("TAG", "Successfully Write File Name");
            }

            // Wait for one byte from the receiver before sending the body; its value is ignored.
            mDis.read();

            // Rate counting starts only here, so handshake time is not part of it.
            new CountRate().start();

            len = 0;
            while ((len = mFis.read(data)) != -1) {
                mDos.write(data, 0, len);
                // Counts bytes handed to the buffered stream, which can run ahead of what reached
                // the socket until the flush below.
                mTransferLenght += len;
            }

            mDos.flush();

        } catch (IOException e) {
            // Any I/O failure ends the transfer; isEnd also stops the CountRate loop.
            isEnd = true;
            mCurrRate = 0;
        } finally {
            try {
                // Closing the socket also closes mDis and mDos.
                if (mSocket != null)
                    mSocket.close();
                if (mFis != null) {
                    mFis.close();
                }
                isEnd = true;
            } catch (IOException e) {

            }
        }
    }

    /**
     * Closing the socket from another thread makes a blocked read or write in run() throw, ending
     * the transfer through its catch.
     */
    public void close() {
        try {
            if (mSocket != null)
                mSocket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Count Transfer Rate
     * 
     */
    private class CountRate extends Thread {
        public CountRate() {
        }

        @Override
        public void run() {
            super.run();
            // Rate is bytes per second over the last interval: 51200 bytes in 500 ms gives 1000 *
            // 51200 / 500 = 102400.
            long start = mTransferLenght;
            long startTime = System.currentTimeMillis();
            long endTime;
            long temp;
            while (mTransferLenght < mFileLenght) {
                if (isEnd)
                    break;
                endTime = System.currentTimeMillis();
                // Snapshot taken with endTime so the next interval starts where this one ended.
                temp = mTransferLenght;

                // 计算传输速率
                if ((endTime - startTime) != 0)
                    mCurrRate = 1000 * (mTransferLenght - start) / (endTime - startTime);
                else
                    mCurrRate = 0;

                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                start = temp;
                startTime = endTime;
            }

            // The reported rate drops to 0 once the file is done or the transfer has ended.
            mCurrRate = 0;
        }
    }
}
