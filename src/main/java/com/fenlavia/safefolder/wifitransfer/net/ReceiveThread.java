/*
 * Receives one file on an accepted socket. readHeader must run first, on the caller's thread: it
 * exchanges the handshake and fixes the target file. run, on mThread, then sends the go-ahead,
 * copies exactly the announced length into the save folder, and closes the socket. A CountRate
 * thread started by run samples the shared byte counter every half second into mCurrRate, which
 * getRate and getProgress read from other threads.
 */
package com.fenlavia.safefolder.wifitransfer.net;

import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Receives one file on an accepted socket, speaking the receiver's side of SendThread's protocol:
 * host name (GBK) out; int index, long length and "md5:name" (GBK) in; one go-ahead byte out; then
 * exactly length bytes in.
 */
public class ReceiveThread extends TransferSocket implements Runnable {

    private Socket mSocket;

    private DataInputStream mDis;
    private DataOutputStream mDos;

    private String mSavePath;

    private File mFile;

    private int mFileIndex;

    public ReceiveThread(Socket socket, String savePath, String hostName) {
        this.mSocket = socket;
        this.mSavePath = savePath;
        this.mHostName = hostName;
        this.mIp = socket.getInetAddress().getHostAddress();
        this.mPort = socket.getPort();
        // The counters start at zero. One 1024-byte buffer serves both for the name and for the
        // file body.
        mCurrRate = mTransferLenght = 0;
        data = new byte[1024];
        len = 0;
        isEnd = false;
        mThread = new Thread(this);
    }

    /**
     * Reads the header the sender writes before it waits for the go-ahead byte.
     */
    public void readHeader() throws IOException {
        mDis = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
        mDos = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));

        mDos.write(mHostName.getBytes("GBK"));
        mDos.flush();

        mFileIndex = mDis.readInt();
        mFileLenght = mDis.readLong();

        // "md5:name" comes with no length or terminator, and nothing follows until the go-ahead.
        len = mDis.read(data);
        // A result of -1 means the sender closed before sending the name; the exception makes
        // ServerThread close the socket.
        if (len <= 0) {
            throw new IOException("No file name");
        }
        String md5AndName = new String(data, 0, len, "GBK");
        // The split is at the first colon, so the name part may itself hold colons; e.g.
        // "ab12:dir/x.txt" gives md5 "ab12" and name "x.txt".
        int split = md5AndName.indexOf(':');
        if (split < 0) {
            throw new IOException("No file name");
        }
        mFileMD5 = md5AndName.substring(0, split);
        // getName keeps only the last path segment, so the file always lands directly inside
        // mSavePath.
        mFileName = new File(md5AndName.substring(split + 1)).getName();
        mFile = new File(mSavePath, mFileName);
    }

    @Override
    public void run() {
        FileOutputStream fos = null;
        try {
            // The folder is created before opening, since FileOutputStream fails when the parent
            // is missing; a folder that already exists is fine.
            new File(mSavePath).mkdirs();
            fos = new FileOutputStream(mFile);
            BufferedOutputStream out = new BufferedOutputStream(fos);

            // The go-ahead is written only after the file opened, so a file that cannot be created
            // ends the connection before the sender starts the body.
            mDos.write(1);
            mDos.flush();

            new CountRate().start();

            // Each read asks for at most the bytes still due, so nothing past the announced length
            // is taken; e.g. length 2500 reads up to 1024, 1024, then 452. An early end of stream
            // stops the loop and leaves a short file.
            while (mTransferLenght < mFileLenght
                    && (len = mDis.read(data, 0, (int) Math.min(data.length, mFileLenght - mTransferLenght))) != -1) {
                out.write(data, 0, len);
                mTransferLenght += len;
            }
            out.flush();
            LogUtils.i("ReceiveThread", "Received " + mTransferLenght + "/" + mFileLenght + " " + mFileName);
        } catch (IOException e) {
            LogUtils.e("ReceiveThread", "Receive failed " + e);
        } finally {
            try {
                if (fos != null) fos.close();
                mSocket.close();
            } catch (IOException e) {
            }
            // isEnd is set last, after the socket is closed, so getProgress of an empty file
            // reports 1.0 only once the transfer is over, and CountRate leaves its loop within one
            // 500 ms tick.
            mCurrRate = 0;
            isEnd = true;
        }
    }

    /**
     * Used when readHeader fails, before run ever opens a file.
     */
    public void close() {
        try {
            mSocket.close();
        } catch (IOException e) {
        }
    }

    /** Index of this file in the sender's session, as text. */
    public String getFileIndex() {
        return String.valueOf(mFileIndex);
    }

    public String getFilePath() {
        return mFile == null ? null : mFile.getAbsolutePath();
    }

    private class CountRate extends Thread {
        @Override
        public void run() {
            long start = mTransferLenght;
            long startTime = System.currentTimeMillis();
            while (mTransferLenght < mFileLenght && !isEnd) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    break;
                }
                long now = System.currentTimeMillis();
                long temp = mTransferLenght;
                // The rate is bytes since the last sample per elapsed second; e.g. 256000 bytes in
                // 500 ms gives 512000. An equal timestamp yields 0 instead of dividing by zero.
                mCurrRate = now == startTime ? 0 : 1000 * (temp - start) / (now - startTime);
                start = temp;
                startTime = now;
            }
            mCurrRate = 0;
        }
    }
}
