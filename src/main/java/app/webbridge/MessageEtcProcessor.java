/*
 * Runs miscellaneous commands sent from a web page in a WebView: downloading a PDF to view or
 * share, passing a downloaded file to an external fax app, playing downloaded speech audio,
 * clearing cookies, starting an optional SDK class by reflection, and returning the last known
 * location to a JavaScript callback. Most handlers read their parameters from a CommandMessage
 * values map keyed by ParamKey names. The fax and download paths both block on
 * FileDownloadTask.get() and then expose the file through getFileUri. The downloadId field links
 * downloadFile to downloadReceiver. Permission-gated work runs later inside TedPermission
 * callbacks.
 */
package app.webbridge;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.processor.MessageProcessor;
import com.melvirio.mcare.view.web.MCareWebActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import app.config.AppConfig.ParamKey;
import app.gps.GpsEnabler;
import app.message.CommandMessage;
import app.message.Message;
import app.permission.PermissionCallback;
import com.gun0912.tedpermission.normal.TedPermission;
import dialog.DialogBuilder;
import app.speech.TtsDownloadTask;
import app.task.AudioPlayer;
import app.task.FileDownloadTask;
import app.util.AppUtil;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.StringUtil;

/**
 * This class handles miscellaneous bridge commands from the web page. Handlers cast their message
 * to CommandMessage, so another Message type throws ClassCastException.
 */
public class MessageEtcProcessor {

    /**
     * Supplies the context for resources, dialogs, toasts, receiver registration and every
     * startActivity call in this class.
     */
    private Activity activity;
    private WebView webView;
    /**
     * Id of the most recent DownloadManager request; null until downloadFile enqueues one, and
     * replaced on each new enqueue, so the receiver only matches the latest request.
     */
    private Long downloadId;

    public MessageEtcProcessor(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Downloads the file named in the message. If the fax app package is installed, it sends that
     * file with the recipient and flags from the message. If not, it shows a dialog that can open
     * the store page. Nothing happens when the reported size is zero or negative.
     */
    private void sendFax(Message sourceMessage) { // 모바일 팩스 - 팩스 보내기
        CommandMessage message = (CommandMessage) sourceMessage;
        // Only the name part of this path matters, because getFileUri rebuilds the file under
        // getFilesDir(); "docs/a.pdf" becomes files/a.pdf.
        String path = message.getValues().get(ParamKey.FILE_NAME.toString());

        try {
            File file = new File(path);

            // get() blocks the calling thread until the download task ends; ExecutionException and
            // InterruptedException land in the catch below.
            long fileSize = new FileDownloadTask(activity).execute(message).get();
            if (fileSize > 0) {
                if (AppUtil.isAppInstalled(activity.getApplicationContext(), "com.dho.mobilefax")) {

                    // A one-element array, although sendFaxIntent accepts any number of URIs.
                    Uri[] files = { getFileUri(file) };
                    String customerCode = message.getValues().get(ParamKey.CUSTOMER_CODE.toString());
                    // The customer name comes from a string resource, not from the message.
                    String customerName = activity.getString(R.string.mobile_fax_string);

                    String toNumber = message.getValues().get(ParamKey.TO_NUMBER.toString());
                    String notShowAd = message.getValues().get(ParamKey.NOT_SHOW_AD.toString());
                    String notStoreSent = message.getValues().get(ParamKey.NOT_STORE_AFTER_SENT.toString());
                    // The same launcher icon is decoded twice, once for each icon extra.
                    Bitmap customerIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
                    Bitmap customerSendIcon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);

                    sendFaxIntent(files, toNumber, customerCode, customerName, notShowAd, notStoreSent, customerIcon, customerSendIcon);
                } else {
                    // The negative button only dismisses the dialog; the positive button opens the
                    // store page.
                    DialogBuilder.create(activity,
                                    activity.getString(R.string.mobile_fax_install),
                                    activity.getString(R.string.mobile_fax_play_store),
                                    activity.getString(R.string.button_no),
                                    (dialog, which) -> dismissDialog(dialog, which),
                                    activity.getString(R.string.button_ok),
                                    (dialog, which) -> openMarket(dialog, which)
                            )
                            .show();
                }
            }
        } catch (Exception e) {
            // Any failure lands here, including a ClassCastException from the cast, a missing path
            // or ActivityNotFoundException from sendFaxIntent. It is only logged, and the page
            // gets no reply.
            LogUtil.errorWithThrowable(this.getClass(), "getFileDown error: " + e.getMessage(), e);
        }
    }

    /**
     * Builds an ACTION_SEND intent limited to the fax app package. The first URI starts a ClipData
     * labelled "FaxData" and any later URIs are added as items. String extras are added only when
     * non-empty, and bitmaps only when non-null. Boolean.valueOf gives true only for "true" in any
     * case, so "1" or "yes" gives false.
     */
    private void sendFaxIntent(Uri[] paramUris, String toNumber, String customerCode, String customerName, String notShowAd, String notStoreSent, Bitmap customerIcon, Bitmap customerSendIcon) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setPackage("com.dho.mobilefax");
        if ((paramUris != null) && (0 < paramUris.length)) {
            // The URIs travel in ClipData so the grant flags below cover every item, not only the
            // first.
            ClipData clipData = ClipData.newRawUri("FaxData", paramUris[0]);
            for (int i = 1; i < paramUris.length; i++) {
                clipData.addItem(new ClipData.Item(paramUris[i]));
            }
            intent.setClipData(clipData);
            // The fax app may read and write the shared URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setType("*/*");

        if (!TextUtils.isEmpty(toNumber)) {
            intent.putExtra("toNumber", toNumber);
        }
        if (!TextUtils.isEmpty(customerCode)) {
            intent.putExtra("customerCode", customerCode);
        }
        if (!TextUtils.isEmpty(customerName)) {
            intent.putExtra("customerName", customerName);
        }
        if (!TextUtils.isEmpty(notShowAd)) {
            intent.putExtra("notShowAd", Boolean.valueOf(notShowAd));
        }
        if (!TextUtils.isEmpty(notStoreSent)) {
            intent.putExtra("notStoreSent", Boolean.valueOf(notStoreSent));
        }

        if (null != customerIcon) {
            intent.putExtra("customerIcon", customerIcon);
        }
        if (null != customerSendIcon) {
            intent.putExtra("customerSendIcon", customerSendIcon);
        }

        activity.startActivity(intent);
    }

    /**
     * When the music stream volume is 0 it only shows a toast. Otherwise it stops and resets the
     * shared AudioPlayer.player if it is playing, then runs a TtsDownloadTask for the message. The
     * stop happens before execute so the new task starts with an idle player.
     */
    public void runPlaybackTask(Message sourceMessage) {
        AudioManager am = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
        if(am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            Toast.makeText(activity, activity.getString(R.string.info_silent_mode), Toast.LENGTH_SHORT).show();
        } else {
            CommandMessage commandMessage = ((CommandMessage) sourceMessage);
            AsyncTask<Void, Void, Object> playbackTask = new TtsDownloadTask(activity, commandMessage);
            if (AudioPlayer.player.isPlaying()) {
                AudioPlayer.player.stop();
                AudioPlayer.player.reset();
            }
            playbackTask.execute();
        }
    }

    /**
     * The message is ignored. All cookies are removed without a completion callback, then flush()
     * writes the cookie store to storage.
     */
    public void clearCookies(Message message) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * After a positive download size it shows a toast with the size. It then shares the PDF when
     * the purpose is "share" and opens it for viewing otherwise. In view mode it also enqueues a
     * DownloadManager copy of fileUrl into the public Downloads folder, but only when the name
     * stays inside that folder.
     */
    public void downloadFile(Message sourceMessage) {
        CommandMessage message = (CommandMessage) sourceMessage;
        // These reads use sourceMessage, which is the same object as the cast message above.
        String path = sourceMessage.getValues().get(ParamKey.FILE_NAME.toString());
        String type = sourceMessage.getValues().get(ParamKey.FILE_POU.toString());
        String fileUrl = sourceMessage.getValues().get(ParamKey.FILE_PATH.toString());

        try {
            File file = new File(path);
            long fileSize = new FileDownloadTask(activity).execute(message).get();
            if (fileSize > 0) {
                // The byte count is appended to the resource text, for example the label followed
                // by 2048.
                Toast.makeText(activity, activity.getString(R.string.download_complete_file_size) + fileSize, Toast.LENGTH_LONG).show();
                Intent target = new Intent();
                Uri uri = getFileUri(file);
                // The match is exact and case-sensitive; null or any other value takes the view
                // branch.
                if ("share".equals(type)) {
                    target.setAction(Intent.ACTION_SEND);
                    target.setType("application/pdf");
                    // setFlags replaces all flags, leaving only the read grant.
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    target.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    target.setAction(Intent.ACTION_VIEW);
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    target.setDataAndType(uri, "application/pdf");

                    // Rejects names that resolve outside Downloads, such as "../x.pdf", so the
                    // public copy cannot be written elsewhere.
                    if (isInsideDownloadsDir(path)) {
                        Uri fileuri = Uri.parse(fileUrl);
                        DownloadManager.Request request = new DownloadManager.Request(fileuri);
                        // The name is relative to the public Downloads folder, for example "a.pdf"
                        // lands at Download/a.pdf.
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, path);
                        request.setTitle(path);
                        request.setDescription(activity.getString(R.string.download_string) + "...");
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        DownloadManager dManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The id is kept so the receiver can ignore completions of other
                        // downloads. The receiver is registered on every enqueue and unregistered
                        // when that download completes.
                        downloadId = dManager.enqueue(request);
                        activity.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    } else {
                        LogUtil.debug(MessageEtcProcessor.class, "download destination outside downloads directory: " + path);
                    }
                }
                // 파일 확인
                activity.startActivity(target);
            }
        } catch(ExecutionException e) {
            // Only these two checked exceptions are caught; each is logged and reported to
            // Crashlytics, while runtime exceptions reach the caller.
            LogUtil.errorWithThrowable(this.getClass(), "재증명 파일 다운로드 실패 ExecutionException: " + e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch(InterruptedException e) {
            LogUtil.errorWithThrowable(this.getClass(), "재증명 파일 다운로드 실패 InterruptedException: " + e.getMessage(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Reads the outer downloadId. For a matching broadcast it unregisters itself, looks up the
     * download by id, stops on any status other than success, and otherwise logs the decoded local
     * URI.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses 0 when the broadcast carries no id extra.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // Broadcasts for other downloads are ignored and leave the receiver registered.
            if (downloadId == MessageEtcProcessor.this.downloadId) {
                // Unregistering happens for every outcome of the matched download, including
                // failure.
                activity.unregisterReceiver(this);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor c = downloadManager.query(query);
                // The cursor is empty when the id no longer exists; then it is only closed.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL != status) {
                        // The cursor is closed here because the early return skips the close
                        // below.
                        c.close();
                        return;
                    }
                    String downloadedPackageUriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // The decoded value is used only for the log line.
                    String fileName = StringUtil.urlDecode(downloadedPackageUriString);

                    LogUtil.debug(MessageProcessor.class, "downloadedPackageUriString: " + fileName);
                }
                c.close();
            }
        }
    };

    /**
     * Loads the SDK class by name at runtime, so builds without it still run. It builds an
     * instance with (Context, WebView, Message) and calls its no-argument showIBot. Each
     * reflection failure is logged with its own code from -1 to -5. An exception thrown inside the
     * constructor or the method arrives as InvocationTargetException.
     */
    public void showIBot(Message message) {
        try {
            Class<?> ibotSDKclass = Class.forName("com.melvirio.mcare.ibot.IBotSDKConnect");

            Constructor<?> constructor = ibotSDKclass.getConstructor(Context.class, WebView.class, Message.class);

            Object ibotInstance = constructor.newInstance(webView.getContext(), webView, message);
            Method showIBot = ibotSDKclass.getMethod("showIBot");
            showIBot.invoke(ibotInstance);
        } catch (ClassNotFoundException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -1");
        } catch (NoSuchMethodException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -2");
        } catch (IllegalAccessException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -3");
        } catch (InvocationTargetException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -4");
        } catch (InstantiationException e) {
            Log.e("MessageETCProcessor", "정의되지 않음 -5");
        }
    }

    /**
     * Asks for coarse and fine location through TedPermission and reports the result to the page
     * as JSON passed to the named callback. On grant it uses the network fix, falling back to the
     * passive fix. The JSON has success "true" with latitude and longitude as strings, or success
     * "false" with a message. On denial it shows a toast and sends the same failure JSON.
     */
    public void getGpsLocation(final Message message) {

        Log.d("GPSLocation", "## start");
        CommandMessage commandMessage = ((CommandMessage) message);
        final String callBackFn = commandMessage.getValues().get(ParamKey.CALLBACK_FN.toString());

        PermissionCallback callback = new PermissionCallback() {
            @SuppressLint("MissingPermission")
            @Override
            public void onPermissionGranted() {

                Log.d("GPSLocation", "## onPermissionGranted");
                LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                // On API 28 and up with GPS off, it asks the user to enable GPS. The code below
                // does not wait for that answer and reads the cached locations at once.
                if (!gpsEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    GpsEnabler gpsEnabler = new GpsEnabler(activity);
                    gpsEnabler.requestGpsEnable(enableGps -> handleGpsResult(enableGps));
                }

                // getLastKnownLocation returns a cached fix or null; the GPS provider itself is
                // never read here.
                Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                Location passiveLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                Log.d("GPSLocation", "## networkLocation" + networkLocation);
                Log.d("GPSLocation", "## passiveLocation" + passiveLocation);
                Location currentLocation = null;

                if(networkLocation == null) {
                    currentLocation = passiveLocation;
                } else {
                    currentLocation = networkLocation;
                }

                // This literal remains only if JSONObject.put throws.
                String result = "{\"success\" : \"false\"}";

                try {
                    if(currentLocation != null) {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("success", "true");
                        // Coordinates are sent as strings, so latitude 37.5 arrives as "37.5".
                        jsonData.put("latitude", String.valueOf(currentLocation.getLatitude()));
                        jsonData.put("longitude", String.valueOf(currentLocation.getLongitude()));
                        result = jsonData.toString();
                    } else {
                        JSONObject jsonData = new JSONObject();
                        jsonData.put("success", "false");
                        jsonData.put("message", activity.getString(R.string.location_use_fail));
                        result = jsonData.toString();
                    }
                } catch (Exception e) {
                }

                // buildJsCall combines the callback name and the JSON; loadUrl runs the result in
                // the page.
                final String jsCallBackFn = StringUtil.buildJsCall(callBackFn, result);
                webView.loadUrl(jsCallBackFn);
            }

            // GPS 활성화 요청 결과는 사용하지 않음
            private static void handleGpsResult(boolean enabled) {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermission) {
                Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show();

                String result = "{\"success\" : \"false\"}";

                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("success", "false");
                    jsonData.put("message", activity.getString(R.string.location_use_fail));
                    result = jsonData.toString();
                } catch (Exception e) {
                }

                final String jsCallBackFn = StringUtil.buildJsCall(callBackFn, result);
                webView.loadUrl(jsCallBackFn);

            }
        };

        String[] requestPermissions = new String[] {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // check() returns at once and the callback fires later, so nothing after this waits for
        // the permission result.
        TedPermission.create()
                .setPermissionListener(callback)
                .setRationaleTitle(R.string.permission_require)
                .setRationaleMessage(R.string.permission_require_message)
                .setDeniedTitle(R.string.permission_denied)
                .setDeniedMessage(R.string.permission_denied_message)
                .setGotoSettingButtonText(R.string.permission_go_to_setting)
                .setPermissions(requestPermissions)
                .check();

        // Runs right after check(), whatever the permission outcome; LiveData.setValue must be
        // called on the main thread.
        MCareWebActivity.foregroundLiveData.setValue(true);
    }

    // 팩스 보내기 전에 저장소 권한 확인
    public void requestStorageThenSendFax(final Message message) {
        // API 29 and up skips the storage permission request; older versions request read and
        // write external storage and send only when granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // 안드로이드 10 (API 29) 이상이면
            sendFax(message); // 모바일 팩스 호출
        } else {
            PermissionCallback callback = new PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    sendFax(message); // 모바일 팩스 호출
                }

                @Override
                public void onPermissionDenied(List<String> deniedPermission) {
                    Toast.makeText(activity, R.string.permission_denied_popup, Toast.LENGTH_SHORT).show();
                }
            };

            String[] requestPermissions = new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };

            TedPermission.create()
                    .setPermissionListener(callback)
                    .setRationaleTitle(R.string.permission_require)
                    .setRationaleMessage(R.string.permission_require_message)
                    .setDeniedTitle(R.string.permission_denied)
                    .setDeniedMessage(R.string.permission_denied_message)
                    .setGotoSettingButtonText(R.string.permission_go_to_setting)
                    .setPermissions(requestPermissions)
                    .check();
        }
    }


    // 모바일 팩스 설치하러 플레이 스토어로 이동
    private void openMarket(DialogInterface dialog, int which) {
        // Opens the store listing for the fax app package.
        Intent marketIntent = IntentUtil.newMarketIntent("market://details?id=com.dho.mobilefax");
        activity.startActivity(marketIntent);
    }

    /**
     * Used as the negative-button listener of the install dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Returns false for null or on IOException. Both Downloads and Downloads joined with the name
     * are made canonical, which resolves ".." and symbolic links. Then the target must start with
     * the base path plus a separator: "a.pdf" passes and "../x" fails.
     */
    private static boolean isInsideDownloadsDir(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The separator stops a sibling such as Downloads2 from matching the prefix Downloads.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Uses only the file's name and points the URI at that name under getFilesDir(), with the
     * authority set to the package name plus ".provider". getUriForFile throws
     * IllegalArgumentException when the provider's configured paths do not cover that file.
     */
    private Uri getFileUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider",
                new File(activity.getFilesDir(), file.getName()));
    }
}
