package com.fenlavia.safefolder.wifitransfer.net;

/**
 * State shared by the two ends of one file transfer: name, id, length, bytes moved so far and the
 * current rate.
 */
public class TransferSocket extends TransferBase {

    protected String mFileName;

    protected String mFileMD5;

    protected volatile long mFileLenght;

    protected volatile long mTransferLenght;

    /** bytes per second */
    protected volatile long mCurrRate;

    protected byte[] data;

    protected int len;

    protected volatile boolean isEnd;

    /**
     * @return the part of the file moved so far, 1.0 once every byte has been moved
     */
    public double getProgress() {
        if (mFileLenght == 0) {
            return isEnd ? 1.0 : 0.0;
        }
        return mTransferLenght / (double) mFileLenght;
    }

    public long getRate() {
        return mCurrRate;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFileMD5() {
        return mFileMD5;
    }
}
