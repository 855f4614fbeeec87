/*
 * Runs wifi file transfer as a bound Android service. On creation it starts a ServerThread on
 * Constants.PORT that saves incoming files under the app folder, and it gives bound clients a
 * ServerBinder. ServerBinder.sendFileList starts a StatusThread, which sends the listed files one
 * at a time, each through a SendThread, and polls it to broadcast name, progress, end and error
 * events. Each incoming connection reaches MyReceiveOper, which polls its ReceiveThread on a new
 * thread and broadcasts progress and the result. The isTransfer and isStopAll flags are shared by
 * all these threads, and the host name is kept in SharedPreferences under host_name.
 */
package com.fenlavia.safefolder.wifitransfer.control;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.fenlavia.safefolder.wifitransfer.WifiTransferActivity;
import com.fenlavia.safefolder.wifitransfer.conf.Constants;
import com.fenlavia.safefolder.wifitransfer.entity.UserFile;
import com.fenlavia.safefolder.wifitransfer.net.ReceiveThread;
import com.fenlavia.safefolder.wifitransfer.net.SendThread;
import com.fenlavia.safefolder.wifitransfer.net.ServerThread;
import com.fenlavia.safefolder.wifitransfer.utils.FileUtils;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 传输服务.
 */
public class TransferService extends Service {

  /**
   * Created in init and closed in onDestroy; the binder's host name methods delegate to it.
   */
  private ServerThread mServerThread;

  /**
   * The same ServerBinder instance is returned from every onBind.
   */
  private Binder mBinder;

  private File mFileSavePath;

  /**
   * Set true when a send or receive thread starts work and set back to false when that thread
   * finishes.
   */
  private boolean isTransfer;

  /**
   * Set by stopAllSend and cleared at the start of each StatusThread run; the send loop checks it
   * before each file and after each poll.
   */
  private boolean isStopAll;

  @Override
  public void onCreate() {
    super.onCreate();
    // onBind returns mBinder, which init assigns, and Android calls onCreate before onBind, so
    // init must stay here.
    init();

  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    mServerThread.close();
    super.onDestroy();
  }

  /**
   * 初始化
   */
  private void init() {
    isTransfer = false;
    mBinder = new ServerBinder();
    // 获得文件保存位置：
    mFileSavePath = new File(FileUtils.getFilePath() + "/" + Constants.APP_FOLDER_NAME);
    // 创建服务端线程：
    mServerThread =
        ServerThread.createServerThread(Constants.PORT, mFileSavePath.getAbsolutePath(),
            getLastHostName());
    // The receive handler is registered before start so the first incoming connection already
    // finds it.
    mReceiveOper = new MyReceiveOper();
    mServerThread.registerReceiveOper(mReceiveOper);
    mServerThread.start();

    // The intent carries no name, so a listener must call getHostName on the binder to read the
    // value.
    Intent intent = new Intent();
    intent.setAction(Constants.CHANGE_HOST_NAME);
    sendBroadcast(intent);
  }

  /**
   * 获取名字：
   */
  private String getLastHostName() {
    String hostName;
    // Default name is model and release joined by a dash, e.g. model ABC on release 9 gives ABC-9.
    hostName = Build.MODEL + "-" + Build.VERSION.RELEASE;

    try {
      SharedPreferences sp =//获得sp对象：
          getApplicationContext().getSharedPreferences(Constants.PROPERTIES_FILE_NAME,
              Context.MODE_PRIVATE);

      // A name saved earlier by setHostName replaces the default; if reading the preferences
      // throws, the default is kept.
      hostName = sp.getString("host_name", hostName);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return hostName;
  }

  /**
   * 服务器状态类
   * 
   */
  public class ServerBinder extends Binder {

    /**
     * 文件的发送开始
     * @param ip 使用的IP地址
     * @param port 使用的端口
     * @param file_paths 文件的路径
     * @param session_send_count 发送计数的起始值
     * @param offset 偏移量
     *
     */
    public void sendFileList(String ip, int port, ArrayList<UserFile> file_paths,
        int session_send_count, int offset, ArrayList<UserFile> _tempUndoFile) {
      LogUtils.e("TAG", "######Server OffSet=>" + offset);
      // Each call starts its own StatusThread and returns at once, so two calls can send at the
      // same time and share isStopAll and isTransfer.
      new StatusThread(ip, port, file_paths, session_send_count, offset, _tempUndoFile).start();
      // The static counter grows by the number of files in this call.
      WifiTransferActivity.file_session_thread = WifiTransferActivity.file_session_thread + file_paths.size();
    }

    /**
     * 发送文件的线程类
     * 
     */
    public class StatusThread extends Thread {
      String ip;

      int port;

      /**
       * Base for the session number each SendThread gets: session_send_count + i, e.g. base 5 and
       * i 2 give 7.
       */
      int session_send_count;

      /**
       * Position of file_paths' first entry inside tempFile; broadcasts use offset + i as their
       * index.
       */
      int offset;

      ArrayList<UserFile> file_paths;

      /**
       * Must hold at least offset + file_paths.size() entries, because md5 values for broadcasts
       * are read from tempFile at offset + i.
       */
      ArrayList<UserFile> tempFile;

      SendThread mSendThread;

      public StatusThread(String ip, int port, ArrayList<UserFile> file_paths,
          int session_send_count, int offset, ArrayList<UserFile> _tempFile) {
        super();
        this.ip = ip;
        this.port = port;
        this.session_send_count = session_send_count;
        this.offset = offset;
        this.file_paths = file_paths;
        this.tempFile = _tempFile;
        LogUtils.v("TAG", "%%%% Sender Offset " + offset);
      }

      @Override
      public void run() {
        LogUtils.msgStartTime("Thread Start");
        isTransfer = true;
        isStopAll = false;
        // 发送开始广播
        Intent intent = new Intent();
        intent.setAction(Constants.FILE_SEND);
        sendBroadcast(intent);
        /** 遍历file_paths */
        for (int i = 0; i < file_paths.size(); i++) {
          LogUtils.e("####==>Sender Thread is Runnable Size==>" + file_paths.size());
          UserFile file = file_paths.get(i);
          File sendFile = new File(file.getData());
          // 判断文件是否存在
          if (!sendFile.exists()) {
            // A missing file is only logged, with no broadcast, but still uses up its i, so the
            // next file keeps its own index and session number.
            LogUtils.e("TAG", "File Not Exist");
          } else {
            if (!isStopAll) {// 如果没有全部停止
              try {
                // 类型 4 的文件以 .apk 名称发送
                if (file.getType() == 4) {
                  // Type 4 files go out under their name plus .apk, e.g. name game is sent as
                  // game.apk.
                  mSendThread =
                      new SendThread(ip, port, sendFile, i, session_send_count + i, file.getName()
                          + ".apk", file_paths.get(i).getMd5());
                } else {

                  // 如果没有退出（没有全部停止），创建SendThread:
                  mSendThread =
                      new SendThread(ip, port, sendFile, i, session_send_count + i, file_paths
                          .get(i).getMd5());
                }
                // 发送将要发送的文件名广播：
                intent.setAction(Constants.FILE_SEND_NAME);
                // The list position is offset + i, the same entry of tempFile as the md5. For
                // example, offset 2 and i 1 give 3.
                intent.putExtra("index", offset + i);

                intent.putExtra("md5", tempFile.get(offset + i).getMd5());
                LogUtils.e("TAG", "##Send Name Offset=>" + tempFile.get(offset + i).getMd5());

                // The whole UserFile is put as the extra, not just a name, so UserFile must be
                // Serializable or Parcelable for this call to compile.
                intent.putExtra("file_name", file);
                sendBroadcast(intent);
                LogUtils.i("SendThread", "Send Name=>" + (offset + i));
                // The sender starts only after FILE_SEND_NAME is broadcast, so listeners get the
                // name before any progress.
                mSendThread.start();
              } catch (Exception e) {
                e.printStackTrace();
                // If building or starting the sender throws, the file is skipped without an error
                // broadcast.
                continue;
              }
              // 文件开始发送广播
              intent.setAction(Constants.FILE_SEND_PROGRESS);
              // Polls every 700 ms. The same intent is reused, so extras from earlier broadcasts,
              // such as file_name, ride along on later ones.
              while (!isStopAll) {// 没有终止则循环执行
                try {
                  Thread.sleep(700);
                  LogUtils.v("TAG", "Thread Is Alive");
                } catch (InterruptedException e1) {
                  e1.printStackTrace();
                }
                intent.putExtra("index", offset + i);

                intent.putExtra("md5", tempFile.get(offset + i).getMd5());
                LogUtils.e("TAG", "##Progress Name Offset=>" + tempFile.get(offset + i).getMd5());

                // The fraction is scaled and truncated by the int cast, e.g. 0.456 gives 45.
                intent.putExtra("progress", (int) (mSendThread.getProgress() * 100));
                intent.putExtra("rate", mSendThread.getRate());
                LogUtils.i("SendThread", "Progress=>" + (offset + i));
                sendBroadcast(intent);
                if (mSendThread.isEnd()) {
                  // An end below 100 leaves the poll loop without FILE_SEND_END; the error block
                  // below reports it. Because of truncation, 0.999 counts as 99 and is an error.
                  if ((int) (mSendThread.getProgress() * 100) != 100) break;
                  LogUtils.i("File Succes Transfer");
                  intent.putExtra("index", offset + i);

                  intent.putExtra("md5", tempFile.get(offset + i).getMd5());
                  LogUtils.e("TAG", "##File Complete Name Offset=>"
                    + tempFile.get(offset + i).getMd5());

                  intent.setAction(Constants.FILE_SEND_END);
                  sendBroadcast(intent);
                  LogUtils.i("SendThread", "Complete=>" + (offset + i));
                  break;
                }
              }

              if (isStopAll) {
                // A stop closes the current sender and leaves the file loop without sending
                // TRANSFER_COMPLETE.
                mSendThread.close();
                isTransfer = false;
                break;
              }

              /** 没有完成 */
              if (mSendThread.isEnd()) {
                // Only a sender that has ended below 100 lands here; after FILE_SEND_ERROR the
                // break means the rest of the list is not attempted.
                if ((int) (mSendThread.getProgress() * 100) != 100) {
                  LogUtils.e("SENDER", "####==>File is not complete");

                  intent.putExtra("index", offset + i);

                  intent.putExtra("md5", tempFile.get(offset + i).getMd5());
                  LogUtils.e("TAG", "##File Transfer Not Complete Offset=>"
                    + tempFile.get(offset + i).getMd5());

                  intent.setAction(Constants.FILE_SEND_ERROR);
                  sendBroadcast(intent);
                  LogUtils.i("SendThread", "Error=>" + (i + offset));
                  // break loop
                  break;
                }
              }

              // 一个文件结束需要结束广播
              intent.setAction(Constants.TRANSFER_COMPLETE);
              // Reached once for each file that finished at 100, so TRANSFER_COMPLETE is sent per
              // file, not once per batch.
              LogUtils.elapsed("Thread Close");
              LogUtils.i("Thread is Closed File Bunch Send End");
              sendBroadcast(intent);
              mSendThread = null;
              isTransfer = false;
            } else {
              LogUtils.i("STOP ALL FILE SENDING");
              // Reached when the stop flag was already set before this file's sender was built.
              if (mSendThread != null) mSendThread.close();
            }
          }
        }
        LogUtils.sf("All File Complete Outer For Loop");
      }
    }

    /**
     * 获得hostname的方法
     * @return 返回当前使用的hostname
     */
    public String getHostName() {
      return mServerThread.getHostName();
    }

    /**
     * 改变服务端主机名的方法
     * @param name 改变的hostName
     */
    public void setHostName(String name) {// 修改服务器的终端名称：
      // The server gets the new name first; if saving the preference fails the error is only
      // logged and the server keeps the new name. commit writes at once and its result is ignored.
      mServerThread.setHostName(name);

      // 保存配置文件：
      try {
        SharedPreferences sp =
            getApplicationContext().getSharedPreferences(Constants.PROPERTIES_FILE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("host_name", name);
        edit.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 发送广播
      Intent intent = new Intent();
      intent.setAction(Constants.CHANGE_HOST_NAME);
      sendBroadcast(intent);
    }

    public void stopAllSend() {
      // A running StatusThread sees this within one 700 ms poll, but the next StatusThread run
      // clears it again.
      isStopAll = true;
    }

    public void stopSend() {

    }
  }

  /**
   * Created and registered with mServerThread in init.
   */
  private MyReceiveOper mReceiveOper;

  /**
   * 接收广播类.
   */
  public class MyReceiveOper implements ServerThread.ReceiveOper {
    @Override
    public void operate(final ReceiveThread receive) {
      Intent intent = new Intent();
      intent.setAction(Constants.CONNECT_RECEIVER);
      sendBroadcast(intent);
      // 新建一个线程，处理接收文件
      Thread rt = new Thread() {
        @Override
        public void run() {
          super.run();
          isTransfer = true;
          // 发送广播：开始接收文件
          Intent intent = new Intent();
          intent.setAction(Constants.FILE_RECEIVE);
          // Index, md5 and name are read from the ReceiveThread before it is started.
          intent.putExtra("index", receive.getFileIndex());

          intent.putExtra("md5", receive.getFileMD5());
          intent.putExtra("file_name", receive.getFileName());
          sendBroadcast(intent);

          intent.setAction(Constants.FILE_RECEIVE_PROGRESS);

          receive.start();// 线程启动
          // The loop sleeps before checking, so at least one progress broadcast goes out even if
          // the receive ends at once.
          do {
            // 进度条提示
            try {
              Thread.sleep(1000);

            } catch (Exception e) {
              e.printStackTrace();
            }
            intent.putExtra("progress", (int) (receive.getProgress() * 100));
            intent.putExtra("rate", receive.getRate());
            sendBroadcast(intent);

          } while (!receive.isEnd());// 没有结束则循环
          // 发送广播：文件接收结果：
          if (receive.isEnd() && (int) (receive.getProgress() * 100) != 100) {
            LogUtils.v("TAG", "File Receive Error==>" + receive.getFileName());
            intent.putExtra("index", receive.getFileIndex());
            intent.putExtra("md5", receive.getFileMD5());
            intent.putExtra("file_name", receive.getFileName());

            intent.setAction(Constants.FILE_RECEIVE_ERROR);
          } else {
            // On success the index and md5 still come from the extras put earlier on this reused
            // intent.
            intent.putExtra("filePath", receive.getFilePath());
            intent.setAction(Constants.FILE_RECEIVE_END);
            intent.putExtra("rate", 0);
          }

          // At 100 the progress extra is forced to 100; on an error it keeps the last polled
          // value.
          if ((int) (receive.getProgress() * 100) == 100) {
            intent.putExtra("index", receive.getFileIndex());
            intent.putExtra("md5", receive.getFileMD5());
            intent.putExtra("progress", 100);
          }
          sendBroadcast(intent);
          try {
            // 等待：
            Thread.sleep(1000);
          } catch (Exception e) {
            e.printStackTrace();
          }
          // isTransfer is cleared only after a further one-second wait following the result
          // broadcast.
          isTransfer = false;
        }
      };
      rt.start();
    }
  }
}
