/*
 * Shows a full-screen lock overlay in a window added through WindowManager, and checks the PIN or
 * pattern the user enters against the stored values. Callers start the service with a compare
 * intent that names the target package. onStartCommand then runs showView, which calls
 * beforeInflate, inflateRootView, WindowManager.addView and afterInflate in that order. A correct
 * entry either opens the main activity or asks the bound AppListService to unlock the package,
 * then removes the overlay and stops the service. When the intruder preference is on, a front
 * camera preview is kept running so that failed attempts can take a photo, which is saved to a
 * file and recorded as an Intruder row.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenlavia.adsload.PreferenceUtils;
import com.fenlavia.safefolder.vault.MainActivity;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.model.AppListInfo;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.receiver.SafeFolderBackupService;
import com.fenlavia.safefolder.vault.settings.ForgotPasswordActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;
import com.fenlavia.safefolder.vault.widget.PasswordView;
import com.fenlavia.safefolder.vault.widget.PatternView;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A started service that also acts as click and key listener for its own overlay views; onBind
 * returns null, so it is only driven through intents and never bound.
 */
public class LockerService extends Service implements View.OnClickListener, View.OnKeyListener, ComponentCallbacks {
   public static final String CLASSNAME = "com.fenlavia.safefolder.vault.appLock.LockerService";
   /**
    * Action for intents built by getLockIntent; afterInflate and the pattern and number listeners
    * only compare input when the current action equals this value.
    */
   public static final String ACTION_COMPARE = CLASSNAME + ".action.compare";
   public static final String ACTION_NOTIFY_PACKAGE_CHANGED = CLASSNAME + ".action.notify_package_changed";
   public static final String EXTRA_LOCK = CLASSNAME + ".action.extra_lock";
   public static final String EXTRA_PACKAGENAME = CLASSNAME + ".extra.target_packagename";
   public static final String EXTRA_PREFERENCES = CLASSNAME + ".extra.options";
   /**
    * Private action sent only by hide(); onStartCommand answers it by removing the overlay and
    * stopping the service.
    */
   private static final String ACTION_HIDE = CLASSNAME + ".action.hide";
   private static final boolean DEBUG_BIND = false;
   private static final boolean DEBUG_VIEW = false;
   /**
    * Delay in milliseconds before a wrong pattern is cleared, so the Wrong display mode stays
    * visible for a short time.
    */
   private static final long PATTERN_DELAY = 600L;
   private static final String TAG = LockerService.class.getSimpleName();
   /**
    * Limit on how many digits are kept; updatePassword and onNumberButton use the literal 8 rather
    * than this constant.
    */
   public static final int MAX_PASSWORD_LENGTH = 8;
   private static final int MIN_PASSWORD_LENGTH = 4;
   PreferenceUtils prefUtils;
   /**
    * Counts failed submissions; it returns to 0 after a success or as soon as it goes above 1.
    */
   public int wrongAttemptCount = 0;
   String deviceId = null;
   String mInterstitialAd = null;
   String mUnlockIntertitialAd = null;

   private static final int REQUEST_CODE_OVERLAY = 1234;
   LinearLayout linear_lock_advertise;
   private Intent intent;
   private String action;
   private WindowManager mWindowManager;
   private View mRootView;
   private PatternView patternLock;
   private PasswordView passwordLock;
   private PasswordView.OnNumberListener mPasswordListener;
   private PatternView.OnPatternListener mPatternListener;
   private ImageView mViewBackground;
   private TextView mViewTitle;
   private TextView mViewMessage;
   private EditText mSecurityEmailEdit;
   private TextView mTextViewPassword;
   private RelativeLayout mForgotPasswordLayout;
   private ImageView appIcon;

   /**
    * Tracks the overlay: showView sets SHOWING, onViewShown sets SHOWN, and onViewHidden sets
    * HIDDEN.
    */
   private LockerService.ViewState viewState = ViewState.HIDDEN;
   /**
    * Tracks the connection to AppListService, which beforeInflate starts and mConnection updates
    * when it connects or disconnects.
    */
   private LockerService.ServiceState serviceState = ServiceState.NOT_BOUND;
   private AppListService appListService;
   private LinearLayout footerButton;
   private WindowManager.LayoutParams layoutParams;
   private ViewGroup lockView;
   /**
    * Lock settings for the current overlay, set in beforeInflate; password and pattern are always
    * copied from stored preferences.
    */
   private AppLockPreferences options;
   /**
    * Time in nanoseconds from System.nanoTime, set by onViewShown and read by exitSuccessCompare.
    */
   private long Timeshown ;
   /**
    * Target of the current lock request; the values "Wifi" and "Bluetooth" name the toggles
    * handled in passwordPatternCheck and the picture callback.
    */
   private String mPackageName;
   private Camera mCamera;
   /**
    * Picture callback built in onStartCommand and passed to takePicture by the openCamera task.
    */
   Camera.PictureCallback mCall;
   private Camera.Parameters parameters;
   private float mFingerDistance;
   /**
    * Time in nanoseconds of the first touch on the pattern or keypad, used by exitSuccessCompare
    * to measure how long entry took.
    */
   private long mTimeFingerDown;
   private View mFingerPrintView;

   /**
    * Returns the largest power-of-two sample size for which halving both sides still gives at
    * least the requested size. Width is halved first, then height, and the loop stops as soon as
    * either drops below its target. For 4000x3000 with a target of 1000x1000: 2000 and 1500 both
    * fit, so the size becomes 2; next 1000 fits but 750 does not, so 2 is returned.
    */
   public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
      int height = options.outHeight;
      int width = options.outWidth;
      int inSampleSize = 1;
      while (true) {
         width /= 2;
         if (width < reqWidth) {
            return inSampleSize;
         }

         height /= 2;
         if (height < reqHeight) {
            return inSampleSize;
         }

         inSampleSize *= 2;
      }
   }

   /**
    * Builds the compare intent that showCompare starts; the package extra becomes mPackageName in
    * beforeInflate.
    */
   public static Intent getLockIntent(Context context, String packageName) {
      Log.d(TAG, "getLockIntent: " + packageName);
      Intent intent = new Intent(context, LockerService.class);
      intent.setAction(ACTION_COMPARE);
      intent.putExtra(EXTRA_PACKAGENAME, packageName);
      return intent;
   }

   /**
    * On Android O and later a background app may only start a service as a foreground service,
    * which is why onCreate calls startForeground. Any failure to start is printed and ignored.
    */
   public static final void hide(Context context) {
      Intent intent = new Intent(context, LockerService.class);
      intent.setAction(ACTION_HIDE);

      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
         } else {
            context.startService(intent);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Uses plain startService on every API level, unlike hide().
    */
   public static void showCompare(Context context, String packageName) {
      context.startService(getLockIntent(context, packageName));
   }

   /**
    * Below Gingerbread the function returns 0; otherwise it returns 6. getScreenOrientation uses
    * it for the landscape preference.
    */
   private static int getLandscapeCompat() {
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
         return 0;
      } else {
         return 6;
      }
   }

   /**
    * Only the forgot-password area is handled. It logs an analytics event, opens
    * ForgotPasswordActivity as a new task because a service has no task of its own, and then
    * removes the overlay.
    */
   public void onClick(View view) {

      switch (view.getId()) {
         case R.id.lock_forgot_password:

            createLockScreenForgotAnalyticsEvent(mViewTitle.getText().toString());
            Intent in = new Intent(LockerService.this, ForgotPasswordActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_LockerService_startActivity(this,in);
            hideView();
            break;

      }
   }

   /**
    * While the overlay is showing, showView removes it and inflates it again, so layouts and the
    * orientation in layoutParams are built again for the new configuration.
    */
   public void onConfigurationChanged(Configuration newConfig) {
      if (viewState == ViewState.SHOWING || viewState == ViewState.SHOWN) {
         showView();
      }

   }

   /**
    * Starts a backup, releases the camera, unbinds from AppListService and releases the database
    * helper, in that order. On Android M and later the camera is released only while the camera
    * permission is still granted.
    */
   public void onDestroy() {

      try {
         SafeFolderBackupService.startActionBackup(this);
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
         }
      } else if (mCamera != null) {
         mCamera.stopPreview();
         mCamera.release();
         mCamera = null;
      }

      // BINDING also counts here, so a connection that is still pending is unbound as well.
      if (serviceState != LockerService.ServiceState.NOT_BOUND) {
         unbindService(mConnection);
         serviceState = ServiceState.NOT_BOUND;
      }

      // Each getHelper that obtains a helper is matched by one releaseHelper here.
      if (dbHelper != null) {
         OpenHelperManager.releaseHelper();
         dbHelper = null;
      }

      super.onDestroy();
   }

   /**
    * Every key is consumed so that it never reaches the app behind the overlay. Back calls
    * finish(false), which sends the user to the home screen instead of revealing the locked app.
    */
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      switch (keyCode) {
         case KeyEvent.KEYCODE_BACK:
            finish(false);
            return true;

         default:
            return true;

      }
   }

   @Override
   public void onLowMemory() {
      super.onLowMemory();

   }

   public IBinder onBind(Intent intent) {
      return null;
   }

   /**
    * On Android O and later it creates the notification channel and promotes the service to the
    * foreground, which startForegroundService in hide() requires. On older versions the service
    * stays in the background.
    */
   public void onCreate() {
      super.onCreate();

      try {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notificationChannel);

            Notification notification = new NotificationCompat.Builder(this, channelId).setContentText("AppLock is Running")
                    .setContentTitle("")
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(R.drawable.ic_lock_notificaion)
                    .setPriority(NotificationCompat.PRIORITY_HIGH).build();
            startForeground(101, notification);
         }
      } catch (NullPointerException e) {
         e.printStackTrace();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Handles three kinds of start: ACTION_HIDE closes the overlay, ACTION_NOTIFY_PACKAGE_CHANGED
    * stops unless it names this app, and any other action shows the lock overlay. When the
    * intruder preference is on, the last two paths then open the front camera preview and compute
    * the device id. Every path returns START_NOT_STICKY, so the system does not restart the
    * service with a null intent after it is killed.
    */
   public int onStartCommand(Intent intent, int flags, int startId) {

      // The photo callback is built only when both storage read and camera permissions are
      // granted; otherwise mCall keeps its earlier value.
      if (ContextCompat.checkSelfPermission(this,
              android.Manifest.permission.READ_EXTERNAL_STORAGE)
              == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
         mCall = new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
               // takePicture stops the preview, so it is started again for the next capture.
               try {
                  camera.startPreview();
               } catch (Exception e) {
                  e.printStackTrace();
               }
               try {
                  // Files are named by time to the millisecond, so each capture keeps its own file.
                  File pictureFileDir = Utility.createAppDir("/.SafeFolderVaultApplock/.intruder");
                  SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS");
                  String format = s.format(new Date());

                  String picturePath = pictureFileDir.getPath() + File.separator + format + ".jpg";
                  File f = new File(picturePath);
                  FileOutputStream fos = new FileOutputStream(f);
                  try {
                     fos.write(data);
                  } finally {
                     fos.close();
                  }

                  try {
                     String appLabel;
                     // Wifi and Bluetooth are locked under pseudo package names, so they get fixed
                     // labels instead of a PackageManager lookup.
                     if (mPackageName.equals("Bluetooth")) {
                        appLabel = "Bluetooth";
                     } else if (mPackageName.equals("Wifi")) {
                        appLabel = "Wifi";
                     } else {
                        ApplicationInfo labelInfo = Utility.getaApplicationInfo(mPackageName,LockerService.this);
                        // Falls back to the raw package name when the app info cannot be found.
                        appLabel = labelInfo != null ? labelInfo.loadLabel(getPackageManager()).toString() : mPackageName;
                     }
                     Intruder intruder = new Intruder(
                             mPackageName,
                             appLabel,
                             "image/jpeg",
                             f.getAbsolutePath(),
                             "",
                             f.length(),
                             System.currentTimeMillis(),
                             0.0,
                             0.0
                     );
                     // Once there are more than 20 rows, each new photo replaces the row with the
                     // lowest id, which the query sorts first, and that row's image file is
                     // deleted as well. For example, with 21 rows the oldest is removed and the
                     // new one added, so the count stays at 21.
                     Dao<Intruder, Integer> intruderDao = getHelper().getIntruderDao();
                     if (intruderDao.countOf() <= 20) {
                        intruderDao.create(intruder);
                     } else {
                        // Keep the list bounded: drop the oldest intruder photo first
                        try {
                           new File(intruderDao.queryBuilder().orderBy("id", true).query().get(0).getFilePath()).delete();
                           intruderDao.delete(intruderDao.queryBuilder().orderBy("id", true).query().get(0));
                           intruderDao.create(intruder);
                        } catch (SQLException e) {
                           Log.e(TAG, "onPictureTaken: " + e.getMessage());
                        }
                     }
                     try {
                        // Runs after the new row is stored, so the backup includes the latest
                        // photo.
                        SafeFolderBackupService.startActionBackup(LockerService.this);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } catch (Exception e) {
                     Log.e(TAG, "Failed to write MediaStore" + e.getMessage());
                     e.printStackTrace();
                  }
               } catch (FileNotFoundException e) {
                  Log.e("CAMERA", e.getMessage());
                  e.printStackTrace();
               } catch (IOException e) {
                  Log.e("CAMERA", e.getMessage());
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }

            }
         };
      }

      if (intent == null) {
         return START_NOT_STICKY;
      } else {

         if (ACTION_HIDE.equals(intent.getAction())) {
            finish(true);
            return START_NOT_STICKY;
         } else {

            // A package-changed notice that names another app, or no app, ends the service. One
            // that names this app skips showView and goes on to the camera setup below.
            if (ACTION_NOTIFY_PACKAGE_CHANGED.equals(intent.getAction())) {
               String target = intent.getStringExtra(EXTRA_PACKAGENAME);
               if (target == null || !getPackageName().equals(target)) {
                  finish(true);
                  return START_NOT_STICKY;
               }
            } else {
               // Kept in a field because beforeInflate reads the action and extras from it during
               // showView.
               this.intent = intent;
               this.showView();
            }
         }

         if (PrefUtils.getPrefIntruder(this)) {
            boolean cameraPermission = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                  cameraPermission = true;
               } else {
                  cameraPermission = false;
               }

            } else {

               cameraPermission = true;
            }


            if (cameraPermission) {
               int cameraId = -1;

               try {
                  // Search for the front facing camera
                  int numberOfCameras = Camera.getNumberOfCameras();
                  for (int i = 0; i < numberOfCameras; i++) {
                     Camera.CameraInfo info = new Camera.CameraInfo();
                     Camera.getCameraInfo(i, info);
                     if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        cameraId = i;
                        break;
                     }
                  }


                  // The earlier camera is released before opening again, because a camera that is
                  // still open cannot be opened a second time, for example after a second start
                  // command.
                  if (mCamera != null) {
                     mCamera.stopPreview();
                     mCamera.release();
                     mCamera = null;
                  }

                  mCamera = Camera.open(cameraId);

                  Camera.CameraInfo camInfo = new Camera.CameraInfo();

                  Camera.getCameraInfo(cameraId, camInfo);
                  int cameraRotationOffset = camInfo.orientation;
                  // The preview needs a target surface even though nothing is displayed; an
                  // unattached SurfaceTexture provides one so that startPreview, and later
                  // takePicture, can run.
                  SurfaceTexture st = new SurfaceTexture(0);

                  WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                  int rotation = windowManager.getDefaultDisplay().getRotation();
                  int degrees = 0;
                  switch (rotation) {
                     case Surface.ROTATION_0:
                        degrees = 0;
                        break;
                     case Surface.ROTATION_90:
                        degrees = 90;
                        break;
                     case Surface.ROTATION_180:
                        degrees = 180;
                        break;
                     case Surface.ROTATION_270:
                        degrees = 270;
                        break;
                  }

                  // The front camera preview is mirrored, so the display orientation is the sensor
                  // offset plus the screen rotation, subtracted from 360. For example, an offset
                  // of 270 at ROTATION_0 gives 270, then (360 - 270) % 360 = 90.
                  int result = (cameraRotationOffset + degrees) % 360;
                  result = (360 - result) % 360;
                  mCamera.setDisplayOrientation(result);

                  // Try to fix picture rotation
                  result = (cameraRotationOffset + 360 + degrees) % 360;

                  // The JPEG rotation adds the offset and the screen angle without mirroring. With
                  // the same offset of 270 and 0 degrees, (270 + 360 + 0) % 360 = 270.
                  parameters = mCamera.getParameters();
                  parameters.setRotation(result);

                  mCamera.setParameters(parameters);
                  mCamera.setPreviewTexture(st);
                  mCamera.startPreview();
               } catch (java.io.IOException e) {
                  e.printStackTrace();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         // The device id is the upper-case MD5 hex of Settings.Secure.ANDROID_ID, worked out again
         // on every start command.
         deviceId = Utility.md5(Settings.Secure.getString(getContentResolver(),
                 Settings.Secure.ANDROID_ID)).toUpperCase();


         ActivityManager.MemoryInfo mi = getAvailableMemory();

         // Under system low-memory pressure both interstitial fields are cleared, so the
         // wrong-attempt and unlock paths act as if no ad were loaded.
         if (mi.lowMemory) {
            Log.e(TAG, "==============================onStartCommand: Low Memoer ===========================");
            mInterstitialAd = null;
            mUnlockIntertitialAd = null;
         }

         return START_NOT_STICKY;
      }


   }

   /**
    * Runs after every keypad digit with countFailure false, so a partial entry never counts as a
    * failure. Only the OK button passes true. On a match, passwordPatternCheck may toggle Wifi or
    * Bluetooth before exitSuccessCompare unlocks.
    */
   private void doComparePassword(boolean countFailure) {
      String password = passwordLock.getPassword();
      if (password.equals(this.options.password)) {
         passwordPatternCheck();
      }
      if (password.equals(this.options.password)) {
         mFingerDistance = passwordLock.getFingerDistance();
         exitSuccessCompare();
         wrongAttemptCount = 0;
         return;
      }
      // Trace of the counter: the first wrong submission makes it 1, and the second makes it 2,
      // which is above 1. If an interstitial is held, the overlay is hidden 200 ms later; in every
      // case the counter goes back to 0.
      if (countFailure) {
         wrongAttemptCount++;
         if (wrongAttemptCount > 1) {
            if (mInterstitialAd != null) {
               Utility.IsOpenAd = true;
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (viewState != ViewState.HIDDEN) {
                        viewState = ViewState.HIDDEN;
                        mRootView.setVisibility(View.GONE);
                     }
                  }
               }, 200);
            }

            wrongAttemptCount = 0;
         }
         // The entry is cleared and the display updated before the toast, so the next attempt
         // starts empty; a photo is taken only when the intruder preference is on.
         passwordLock.clearPassword();
         updatePassword();
         Toast.makeText(LockerService.this, "Wrong password", Toast.LENGTH_SHORT).show();
         if (PrefUtils.getPrefIntruder(this)) {
            new openCamera().execute();
         }

      }
   }

   /**
    * Called only once a full pattern is detected. It uses the same counting rules as
    * doComparePassword, but every mismatch counts. A correct pattern may toggle Wifi or Bluetooth
    * through passwordPatternCheck before unlocking.
    */
   private void doComparePattern() {
      String pattern = patternLock.getPatternString();
      if (pattern.equals(this.options.pattern)) {
         Log.i("NetworkChangeReceiver", "onReceive: doComparePattern if");
         passwordPatternCheck();
      }
      if (pattern.equals(options.pattern)) {
         mFingerDistance = patternLock.getFingerDistance();
         exitSuccessCompare();
         wrongAttemptCount = 0;

      } else {
         wrongAttemptCount++;
         if (wrongAttemptCount > 1) {
            if (mInterstitialAd != null) {
               Utility.IsOpenAd = true;
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (viewState != ViewState.HIDDEN) {
                        viewState = ViewState.HIDDEN;
                        mRootView.setVisibility(View.GONE);
                     }
                  }
               }, 200);
            }

            wrongAttemptCount = 0;
         }
         if (PrefUtils.getPrefIntruder(this)) {
            new openCamera().execute();
         }

         // In error-stealth mode a toast is shown and the pattern is cleared at once. Otherwise
         // the cells are drawn as Wrong and cleared after PATTERN_DELAY.
         if (this.options.patternErrorStealth) {
            Toast.makeText(this, R.string.locker_invalid_pattern, Toast.LENGTH_SHORT).show();
            patternLock.clearPattern();


         } else {
            patternLock.setDisplayMode(PatternView.DisplayMode.Wrong);
            patternLock.clearPattern(PATTERN_DELAY);
         }
      }
   }

   /**
    * When the locked target is the Wifi or Bluetooth pseudo entry, this switches that radio to its
    * opposite state. It then tells a bound AppListService to stop its receiver for that radio and
    * stores the new state. contains relies on AppListInfo equality, matching the probe objects
    * built here against the locked rows. Database errors are printed and the unlock goes on.
    */
   private void passwordPatternCheck() {

      try {
         QueryBuilder<AppListInfo, Integer> reminderQueryBuilder = getHelper().getAppListInfoDao().queryBuilder();
         reminderQueryBuilder.where().eq("islocked", true);
         ArrayList<AppListInfo> appListInfos = (ArrayList) reminderQueryBuilder.query();
         if (appListInfos.size() > 0) {


            Log.i(TAG, "doComparePattern:appListInfos Size wifi->" + appListInfos.size());
            AppListInfo wifi = new AppListInfo();
            wifi.setAppName("Wifi");
            wifi.setPackageName("setting.wifi");

            AppListInfo bluetooth = new AppListInfo();
            bluetooth.setAppName("Bluetooth");
            bluetooth.setPackageName("setting.bluetooth");

            Log.i(TAG, "doComparePattern: " + appListInfos.indexOf(wifi) + "--" + appListInfos.indexOf(bluetooth) + "---" + appListInfos.contains(wifi) + "---" + appListInfos.contains(bluetooth));

            if (appListInfos.contains(wifi) && mPackageName.equals("Wifi")) {
               Log.i(TAG, "doComparePattern: appListInfos title w-->" + appListInfos.toString());
               WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
               if (wifiManager != null) {
                  if (wifiManager.isWifiEnabled()) {
                     wifiManager.setWifiEnabled(false);
                  } else {
                     wifiManager.setWifiEnabled(true);
                  }

                  if (serviceState == ServiceState.BOUND) {
                     appListService.unregisterReceiver(true, false);
                     appListService.isWifiOn = wifiManager.isWifiEnabled();
                  }
               }
            }

            if (appListInfos.contains(bluetooth) && mPackageName.equals("Bluetooth")) {

               Log.i(TAG, "doComparePattern: appListInfos title B-->" + appListInfos.toString());
               BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
               if (mBluetoothAdapter.isEnabled()) {
                  mBluetoothAdapter.disable();
               } else {
                  mBluetoothAdapter.enable();
               }

               if (serviceState == LockerService.ServiceState.BOUND) {
                  appListService.unregisterReceiver(false, true);
                  appListService.isBluetoothOn = mBluetoothAdapter.isEnabled();
               }
            }
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   /**
    * Counts successful unlocks in preferences; on the fifth the counter goes back to 0 (4 becomes
    * 5, which is stored as 0). For a null target or this app's own package, MainActivity is opened
    * and the overlay closed. For any other package, a bound AppListService is told to unlock it
    * before the overlay closes.
    */
   private void exitSuccessCompare() {

      long end = System.nanoTime();
      long took = (end - Timeshown) / 1000000L;
      long fingertook = (end - mTimeFingerDown) / 1000000L;
      PrefUtils prefUtils = new PrefUtils(LockerService.this);
      int showinter = prefUtils.getInteger(R.string.pref_key_unlock_count, 0);
      showinter++;
      prefUtils.put(R.string.pref_key_unlock_count, showinter);
      prefUtils.apply();
      if (showinter >= 5) {
         prefUtils.put(R.string.pref_key_unlock_count, 0);
         prefUtils.apply();
         // On a fifth unlock with an unlock interstitial held, the MainActivity branch is skipped,
         // so control reaches the unlockApp call below even for this app's own package.
         if (mUnlockIntertitialAd != null) {
            Utility.IsOpenAd = true;
         } else {
            if (mPackageName == null || mPackageName.equals(getPackageName())) {
               Intent intent = new Intent(this, MainActivity.class);
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               safedk_LockerService_startActivity(this,intent);
               finish(true);
               return;
            }
         }
      } else {
         if (mPackageName == null || mPackageName.equals(getPackageName())) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_LockerService_startActivity(this,intent);
            finish(true);
            return;
         }
      }

      if (serviceState == LockerService.ServiceState.BOUND) {
         appListService.unlockApp(mPackageName);
      }
      finish(true);
   }

   /**
    * fromUser is false only for the Back key. In that case, during a compare, the user is sent to
    * the home screen so the app under the overlay is not shown once it is removed.
    */
   private void finish(boolean fromUser) {
      if (!fromUser && ACTION_COMPARE.equals(action)) {
         Intent intent = new Intent(Intent.ACTION_MAIN);
         intent.addCategory(Intent.CATEGORY_HOME);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         safedk_LockerService_startActivity(this,intent);
      }
      hideView();



   }

   /**
    * Maps the stored orientation string to an ActivityInfo constant; an unknown or null value
    * gives UNSPECIFIED.
    */
   private int getScreenOrientation() {
      String orientationPortrait = getString(R.string.pref_val_orientation_portrait);
      String orientationAutoRotate = getString(R.string.pref_val_orientation_auto_rotate);
      String orientationLandscape = getString(R.string.pref_val_orientation_landscape);

      if (orientationPortrait.equals(options.orientation)) {
         return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
      } else if (orientationLandscape.equals(options.orientation)) {
         return getLandscapeCompat();
      } else if (orientationAutoRotate.equals(options.orientation)) {
         return ActivityInfo.SCREEN_ORIENTATION_SENSOR;
      } else {
         return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      }
   }

   /**
    * Fills the format with whole minutes and the seconds left over. For example, 125000 ms gives 2
    * minutes and 125 - 120 = 5 seconds.
    */
   private String getPrettyTime(String format, long millis) {
      return String.format(format, TimeUnit.MILLISECONDS.toMinutes(millis),
              TimeUnit.MILLISECONDS.toSeconds(millis) -
                      TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
   }

   /**
    * Before HONEYCOMB_MR2, Display.getSize does not exist, so the older width and height getters
    * are used.
    */
   private Point getSizeCompat(Display display) {
      Point point = new Point();
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
         point.x = display.getWidth();
         point.y = display.getHeight();
      } else {
         display.getSize(point);
      }

      return point;
   }

   private void hideView() {
      this.onViewHidden();
   }

   /**
    * Removes the overlay only if it is still attached; removal errors are ignored and mRootView is
    * always set to null. stopSelf runs even when the view was already hidden, so every hide
    * request ends the service.
    */
   private void onViewHidden() {
      if (viewState != ViewState.HIDDEN) {
         viewState = ViewState.HIDDEN;

         try {
            if (mRootView != null && mRootView.isShown()) {
               mWindowManager.removeView(mRootView);
            }
         } catch (Exception e) {
         } finally {
            mRootView = null;
         }
      }
      stopSelf();

   }

   @SuppressLint("ClickableViewAccessibility")
   private View inflateRootView() {
      WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
      mWindowManager = windowManager;
      LayoutInflater inflater = LayoutInflater.from(this);
      setTheme(R.style.LockActivityTheme);
      View rootView = inflater.inflate(R.layout.activity_locker, null);
      final RelativeLayout mContainer = (RelativeLayout) rootView.findViewById(R.id.lock_container);
      mViewBackground = (ImageView) rootView.findViewById(R.id.lock_iv_background);
      rootView.setOnKeyListener(this);
      rootView.setFocusable(true);
      rootView.setFocusableInTouchMode(true);

      mViewTitle = (TextView) rootView.findViewById(R.id.lock_tv_title);
      mViewMessage = (TextView) rootView.findViewById(R.id.lock_tv_footer);
      appIcon = (ImageView) rootView.findViewById(R.id.lock_iv_app_icon);
      lockView = (ViewGroup) rootView.findViewById(R.id.lock_lockview);

      mForgotPasswordLayout = (RelativeLayout) rootView.findViewById(R.id.lock_forgot_password);
      linear_lock_advertise = (LinearLayout) rootView.findViewById(R.id.linear_lock_advertise);
      linear_lock_advertise.setVisibility(View.VISIBLE);
      prefUtils = new PreferenceUtils(this);
      final LinearLayout fake_layout = (LinearLayout) rootView.findViewById(R.id.fake_cover);

      PrefUtils p = new PrefUtils(LockerService.this);
      // Fake cover choice, defaulting to 3, which shows the real lock container at once. Value 1
      // shows a dialog claiming the target app has stopped, and value 2 shows a fingerprint panel;
      // in both cases the lock container starts hidden.
      int layout = p.getInteger(R.string.pref_is_fake_cover_selected, 3);


      TextView tv_cover_text = (TextView) rootView.findViewById(R.id.text_fake_cover_text);
      tv_cover_text.setVisibility(View.GONE);

      if (layout != 3) {
         fake_layout.setVisibility(View.VISIBLE);
         switch (layout) {
            case 1:
               rootView.findViewById(R.id.layout_finger).setVisibility(View.GONE);
               rootView.findViewById(R.id.layout_dialog).setVisibility(View.VISIBLE);
               // mPackageName was set in beforeInflate, which showView calls first, so the label
               // is that of the current target.
               ApplicationInfo crashInfo = Utility.getaApplicationInfo(mPackageName,this);
               String app_lable = crashInfo != null ? crashInfo.loadLabel(getPackageManager()).toString() : mPackageName;
               ((TextView) rootView.findViewById(R.id.text_app_crash)).setText("Unfortunately, " + app_lable + " has Stopped.");
               break;
            case 2:
               rootView.findViewById(R.id.layout_finger).setVisibility(View.VISIBLE);
               rootView.findViewById(R.id.layout_dialog).setVisibility(View.GONE);
               break;
         }
         mContainer.setVisibility(View.GONE);
      } else {
         fake_layout.setVisibility(View.GONE);
         mContainer.setVisibility(View.VISIBLE);
      }


      // A long press on the dialog button, or a tap on the fingerprint image below, slides the
      // cover down over 500 ms and shows the real lock container. Returning false lets a normal
      // click handler run as well.
      final Button btn_force_close = (Button) rootView.findViewById(R.id.btn_force_close);
      btn_force_close.setOnLongClickListener(new View.OnLongClickListener() {
         @Override
         public boolean onLongClick(View view) {
            fake_layout.animate().translationY(fake_layout.getHeight()).setDuration(500).setListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  fake_layout.setVisibility(View.GONE);
               }
            });

            mContainer.setVisibility(View.VISIBLE);

            return false;
         }
      });

      ImageView img_fingerprint = (ImageView) rootView.findViewById(R.id.img_finger);
      img_fingerprint.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            fake_layout.animate().translationY(fake_layout.getHeight()).setDuration(500).setListener(new AnimatorListenerAdapter() {
               @Override
               public void onAnimationEnd(Animator animation) {
                  super.onAnimationEnd(animation);
                  fake_layout.setVisibility(View.GONE);
               }
            });
            mContainer.setVisibility(View.VISIBLE);
         }
      });


      footerButton = (LinearLayout)rootView.findViewById(R.id.lock_footer_buttons);

      mForgotPasswordLayout.setOnClickListener(this);

      // Both listeners are created on every inflate, and the password or pattern view made in
      // afterInflate is attached to one of them.
      mPasswordListener = new MyOnNumberListener();
      mPatternListener = new MyOnPatternListener();

      return rootView;
   }

   /**
    * Must run after the root view is added, because it fills views that inflateRootView found.
    * Type 1 builds the keypad and type 2 builds the pattern grid. During a compare it shows the
    * target's icon and label, and replaces %s in the message with that label, so "Unlock %s" for
    * an app labelled Notes becomes "Unlock Notes".
    */
   private void afterInflate() {
      setBackground();

      switch (options.type) {
         case 1:
            showPasswordView();
            break;
         case 2:
            showPatternView();
            break;
      }

      if (ACTION_COMPARE.equals(action)) {
         appIcon.setVisibility(View.VISIBLE);
         footerButton.setVisibility(View.GONE);
         ApplicationInfo info = Utility.getaApplicationInfo(mPackageName,LockerService.this);
         if (info != null) {
            String title = info.loadLabel(getPackageManager()).toString();
            Drawable icon = info.loadIcon(getPackageManager());
            Utility.setBackgroundDrawable(appIcon, icon);
            mViewTitle.setText(title);

            if (options.message != null && options.message.length() != 0) {
               mViewMessage.setVisibility(View.VISIBLE);
               mViewMessage.setText(options.message.replace("%s", title));
            } else {
               mViewMessage.setVisibility(View.GONE);
            }
         } else {
            appIcon.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Reads the action, options and target package from the saved intent, starts binding to
    * AppListService for foreign packages, and builds the overlay window parameters. It returns
    * false when there is no intent or action; showView goes on regardless.
    */
   private boolean beforeInflate() {
      if (intent == null) {
         return false;
      } else {
         if ((this.action = this.intent.getAction()) == null) {
            return false;
         } else {
            AppLockPreferences storedOptions = new AppLockPreferences(LockerService.this);
            // Options passed as an extra keep their display settings, but password and pattern are
            // always overwritten with the stored values, so an intent cannot supply its own
            // secret.
            if (intent.hasExtra(EXTRA_PREFERENCES)) {
               options = (AppLockPreferences) this.intent.getSerializableExtra(EXTRA_PREFERENCES);
               if (options == null) {
                  options = storedOptions;
               } else {
                  options.password = storedOptions.password;
                  options.pattern = storedOptions.pattern;
               }
            } else {
               options = storedOptions;
            }

            this.mPackageName = intent.getStringExtra(EXTRA_PACKAGENAME);
            // AppListService is only needed to unlock other apps, so no binding is made when the
            // target is this app itself. Binding starts only from NOT_BOUND, which avoids a second
            // bind while one is pending or active.
            if (!getPackageName().equals(mPackageName)) {
               Intent bindIntent = new Intent(this, AppListService.class);
               if (serviceState == LockerService.ServiceState.NOT_BOUND) {
                  serviceState = ServiceState.BINDING;
                  bindService(bindIntent, mConnection, 0);
               }
            }

            // From Android O, apps may only add windows of type TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_PHONE. Both windows fill the screen and are translucent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               layoutParams = new WindowManager.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT,
                       WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                       WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                               | WindowManager.LayoutParams.FLAG_FULLSCREEN
                               | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                               | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                       PixelFormat.TRANSLUCENT);
            } else {
               layoutParams = new WindowManager.LayoutParams(
                       ViewGroup.LayoutParams.MATCH_PARENT,
                       ViewGroup.LayoutParams.MATCH_PARENT,
                       WindowManager.LayoutParams.TYPE_PHONE,
                       WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                               | WindowManager.LayoutParams.FLAG_FULLSCREEN
                               | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                               | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                       PixelFormat.TRANSLUCENT);
            }

            layoutParams.screenOrientation = getScreenOrientation();

            return true;
         }
      }
   }

   /**
    * A local theme loads the mipmap named after the theme plus "_bg"; getIdentifier gives 0 if
    * none exists. Any other theme uses the default background, and a null theme leaves the
    * layout's own image.
    */
   private void setBackground() {
      if (options.theme != null) {
         if (options.theme.isLocal()) {
            mViewBackground.setImageResource(getMipmapResourcesId(options.theme.getName() + "_bg"));
         } else {
            mViewBackground.setImageResource(R.mipmap.t0_bg);
         }
      }

   }

   /**
    * Replaces the lock area with a digit text view and a keypad, and drops the pattern view so
    * that later calls cannot reach it. For local themes, the shared num_norm shape is tinted with
    * the theme colour. A theme error is printed and the default buttons stay. Setting type to 1
    * records which input is active.
    */
   private final boolean showPasswordView() {
      this.lockView.removeAllViews();
      this.patternLock = null;
      LayoutInflater inflater = LayoutInflater.from(this);
      this.mTextViewPassword = (TextView) inflater.inflate(R.layout.view_lock_number_textview, null);
      this.lockView.addView(this.mTextViewPassword);
      this.passwordLock = (PasswordView) inflater.inflate(R.layout.view_lock_number, null);
      this.lockView.addView(this.passwordLock);


      try {
         if (options.theme.isLocal()) {
            GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.num_norm);

            drawable.setColor(Color.parseColor(options.theme.getThemeColor()));
            drawable.invalidateSelf();
            this.passwordLock.setButtonBackgrounds(R.drawable.num_button);
         } else {
            this.passwordLock.setButtonBackgrounds(R.drawable.num_button);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }


      this.passwordLock.setListener(this.mPasswordListener);
      this.passwordLock.setTactileFeedbackEnabled(this.options.vibration);
      this.passwordLock.setSwitchButtons(this.options.passwordSwitchButtons);

      this.passwordLock.setVisibility(View.VISIBLE);
      this.options.type = 1;
      return true;
   }


   /**
    * The pattern layout is inflated straight into lockView, and the PatternView is then found
    * there by id. For local themes the cell images come from mipmaps named with the theme plus
    * "_selected", "_normal" and "_wrong". Setting type to 2 records which input is active.
    */
   private final boolean showPatternView() {
      this.lockView.removeAllViews();
      this.passwordLock = null;
      LayoutInflater inflater = LayoutInflater.from(this);
      inflater.inflate(R.layout.view_lock_pattern, this.lockView, true);
      View patternview = this.lockView.findViewById(R.id.patternView);
      this.patternLock = (PatternView) patternview;
      this.patternLock.setOnPatternListener(this.mPatternListener);

      try {
         if (options.theme.isLocal()) {
            this.patternLock.setSelectedBitmap(getMipmapResourcesId(options.theme.getName() + "_selected"),
                    getMipmapResourcesId(options.theme.getName() + "_normal"),
                    getMipmapResourcesId(options.theme.getName() + "_wrong")
            );
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.patternLock.setSize(this.options.patternSize);
      this.patternLock.setTactileFeedbackEnabled(this.options.vibration);
      this.patternLock.setInStealthMode();
      this.patternLock.setInErrorStealthMode(this.options.patternErrorStealth);

      this.patternLock.onShow();
      this.patternLock.setVisibility(View.VISIBLE);
      this.options.type = 2;
      return true;
   }

   /**
    * Shows the overlay only when overlay permission is granted; without it the call does nothing.
    * An overlay that is already showing is removed first, so a new request rebuilds it instead of
    * stacking a second window. Any failure is printed and the state is left as it was.
    */
   private void showView() {
      try {

         if (canDrawOverlayViews(this)) {
            if (viewState != ViewState.HIDDEN) {
               mWindowManager.removeView(mRootView);
            }

            beforeInflate();
            mRootView = inflateRootView();
            mWindowManager.addView(mRootView, layoutParams);
            afterInflate();
            createLockScreenAnalyticsEvent(mViewTitle.getText().toString());
            viewState = ViewState.SHOWING;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Below API 21 the permission is assumed. Above 23, Settings.canDrawOverlays is used. For 21 to
    * 23, and whenever that method is missing, the app-op check by reflection decides.
    */
   public boolean canDrawOverlayViews(Context con) {
      if (Build.VERSION.SDK_INT < 21) {
         return true;
      } else {
         try {
            if (Build.VERSION.SDK_INT > 23) {
               return Settings.canDrawOverlays(con);
            } else {
               return canDrawOverlaysUsingReflection(con);
            }
         } catch (NoSuchMethodError e) {
            return canDrawOverlaysUsingReflection(con);
         }
      }
   }

   /**
    * A checkOp result of 0 means the app op is allowed; any exception, including a null class
    * below API 19, leaves the result false.
    */
   public boolean canDrawOverlaysUsingReflection(Context context) {
      boolean allowed = false;

      try {
         AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(APP_OPS_SERVICE);
         Class appOpsClass = Build.VERSION.SDK_INT >= 19 ? AppOpsManager.class : null;
         // 24 is the system-alert-window app op
         Method checkOp = appOpsClass.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
         allowed = ((Integer) checkOp.invoke(appOpsManager, Integer.valueOf(24), Integer.valueOf(Binder.getCallingUid()), context.getApplicationContext().getPackageName())).intValue() == 0;
      } catch (Exception e) {
      }

      return allowed;
   }

   private void onViewShown() {
      Timeshown = System.nanoTime();
      viewState = ViewState.SHOWN;
   }

   /**
    * Keeps at most 8 digits. For example, "123456789" is cut to "12345678" and written back to the
    * keypad before the text view shows it.
    */
   private void updatePassword() {
      String password = this.passwordLock.getPassword();
      if (password.length() >= 8) {
         password = password.substring(0, 8);
         this.passwordLock.setPassword(password);
      }

      updatePasswordTextView(passwordLock.getPassword());
   }

   private void updatePasswordTextView(String password) {
      this.mTextViewPassword.setText(password);
   }

   private enum ViewState {
      SHOWING,
      SHOWN,
      HIDING,
      HIDDEN;

      private ViewState() {
      }
   }

   /**
    * Returns 0 when the name is not found or the lookup throws; callers pass that straight to the
    * views.
    */
   public int getMipmapResourcesId(String identifierName) {
      try {
         return getResources().getIdentifier(identifierName, "mipmap", getPackageName());
      } catch (Exception e) {
         e.printStackTrace();
      }

      return 0;
   }

   public enum LeftButtonAction {
      BACK,
      CANCEL;
   }

   public enum RightButtonAction {
      CONFIRM,
      CONTINUE;
   }

   public enum ServiceState {
      NOT_BOUND,
      BINDING,
      BOUND,
      UNBINDING;
   }

   /**
    * Records the AppListService instance once binding completes; unlockApp and the radio toggles
    * only use it while the state is BOUND.
    */
   private final ServiceConnection mConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName className, IBinder service) {
         AppListService.LocalBinder binder = (AppListService.LocalBinder) service;
         appListService = binder.getInstance();

         serviceState = ServiceState.BOUND;
      }

      public void onServiceDisconnected(ComponentName name) {
         serviceState = ServiceState.NOT_BOUND;
      }
   };

   /**
    * Forwards pattern events: the first touch stores the start time, cancels any pending clear and
    * resets the display mode. A finished pattern is compared only during a compare request.
    */
   private class MyOnPatternListener implements PatternView.OnPatternListener {
      private MyOnPatternListener() {
      }

      public void onPatternStart() {
         mTimeFingerDown = System.nanoTime();
         patternLock.cancelClearDelay();
         patternLock.setDisplayMode(PatternView.DisplayMode.Correct);
      }

      public void onPatternCellAdded(List<PatternView.Cell> pattern) {
      }

      public void onPatternCleared() {
      }

      public void onPatternDetected(List<PatternView.Cell> pattern) {
         if (LockerService.ACTION_COMPARE.equals(action)) {
            LockerService.this.doComparePattern();
         }

      }
   }

   /**
    * Forwards keypad events: every digit updates the text and tries a silent match, while OK
    * submits and counts a failure on mismatch. Back presses only refresh the shown digits.
    */
   private class MyOnNumberListener implements PasswordView.OnNumberListener {
      private MyOnNumberListener() {
      }

      public void onStart() {
         mTimeFingerDown = System.nanoTime();
      }

      public void onBackButton() {
         updatePassword();
      }

      public void onBackButtonLong() {
         updatePassword();
      }

      /**
       * Input longer than 8 digits is cut and written back before it is shown or compared.
       */
      public void onNumberButton(String number) {
         if (number.length() > 8) {
            number = number.substring(0, 8);
            passwordLock.setPassword(number);
         }

         updatePasswordTextView(number);
         if (LockerService.ACTION_COMPARE.equals(action)) {
            LockerService.this.doComparePassword(false);
         }

      }

      public void onOkButton() {
         if (LockerService.ACTION_COMPARE.equals(action)) {
            LockerService.this.doComparePassword(true);
         }

      }

      public void onOkButtonLong() {
      }
   }

   /**
    * Takes the intruder photo off the main thread, using the preview opened in onStartCommand and
    * the mCall callback, which saves the file and database row. On Android M and later either the
    * camera or the storage-write permission is enough to try; a null camera skips the capture.
    */
   private class openCamera extends AsyncTask<Void, Void, Void> {

      @Override
      protected Void doInBackground(Void... voids) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
               try {
                  if (mCamera != null) {
                     mCamera.takePicture(null, null, mCall);
                  }
               } catch (Exception e) {
                  Log.e(TAG, "openCamera: Image Capture Exception");
                  e.printStackTrace();
               }
            }
         } else {
            try {
               if (mCamera != null) {
                  mCamera.takePicture(null, null, mCall);
               }
            } catch (Exception e) {
               Log.e(TAG, "openCamera: Image Capture Exception");
               e.printStackTrace();
            }
         }
         return null;
      }
   }

   private DatabaseHelper dbHelper = null;

   /**
    * Gets the ORMLite helper lazily and caches it; onDestroy releases it once.
    */
   private DatabaseHelper getHelper() {
      if (dbHelper == null) {
         dbHelper = OpenHelperManager.getHelper(LockerService.this, DatabaseHelper.class);
      }
      return dbHelper;
   }

   /**
    * Fills a MemoryInfo snapshot from ActivityManager; onStartCommand reads its lowMemory flag.
    */
   private ActivityManager.MemoryInfo getAvailableMemory() {
      ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
      activityManager.getMemoryInfo(memoryInfo);
      return memoryInfo;
   }


   @Override
   public void onTrimMemory(int level) {
      super.onTrimMemory(level);
   }

   /**
    * Sends a lock-screen event with the app title. lock_type is added only for type 1 or 2, so
    * other types send just the app name.
    */
   public void createLockScreenAnalyticsEvent(String appName) {
      TrackerModel trackerModel = new TrackerModel();
      trackerModel.setEvent_category("LockScreen");
      trackerModel.setEvent_names("Lock-Screen");
      HashMap<String, String> props = new HashMap<>();
      props.put("app", appName);

      switch (options.type) {
         case 2:
            props.put("lock_type", "Pattern");
            break;
         case 1:
            props.put("lock_type", "Password");
            break;
      }

      trackerModel.setEvent_properties(props);
      new AnalyticsTrackerManager(this, trackerModel);
   }

   /**
    * Sends a forgot-password event with the title shown when the link was tapped and a fixed click
    * value.
    */
   public void createLockScreenForgotAnalyticsEvent(String appName) {
      TrackerModel trackerModel = new TrackerModel();
      trackerModel.setEvent_category("Lock Screen");
      trackerModel.setEvent_names("LockScreenForgot");
      HashMap<String, String> props = new HashMap<>();
      props.put("app", appName);
      props.put("click", "true");
      trackerModel.setEvent_properties(props);
      new AnalyticsTrackerManager(this, trackerModel);
   }

   /**
    * Logs the call and starts the activity on the given service; a null intent is ignored without
    * starting anything.
    */
   public static void safedk_LockerService_startActivity(LockerService p0, Intent p1) {
      Logger.d("SafeDK-Special|SafeDK: Call> Lcom/fenlavia/safefolder/vault/appLock/LockerService;->startActivity(Landroid/content/Intent;)V");
      if (p1 == null) {
         return;
      }
      p0.startActivity(p1);
   }
}
