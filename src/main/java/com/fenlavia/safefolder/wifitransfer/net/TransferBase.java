package com.fenlavia.safefolder.wifitransfer.net;

public class TransferBase {

    protected Thread mThread;

    protected String mIp;

    /**
     * The port should be connected to
     */
    protected int mPort;

    protected String mHostName;

    public TransferBase() {

    }

    /**
     * The subclass must set mThread first; a Thread can be started only once.
     */
    public void start(){
        mThread.start();
    }

    public void setHostName(String mhostName) {
        this.mHostName = mhostName;
    }

    /**
     * @return the name of remote
     */
    public String getHostName() {
        return mHostName;
    }
}
