/*
 * Downloads the URL named in a command message into a private app file, with a progress dialog and
 * a partial wake lock. The constructor shows the dialog on the creating thread, and onPreExecute
 * takes the wake lock. doInBackground copies the stream in chunks and releases the lock in its
 * finally block. onPostExecute closes the dialog.
 */
package app.task;

import resources.ResourceIds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import app.config.AppConfig;
import app.message.CommandMessage;
import app.util.LogUtil;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

@SuppressLint("StaticFieldLeak") public class FileDownloadTask extends AsyncTask<CommandMessage, String, Long> {

  private final ProgressDialog progressDialog;

  private final Activity activity;

  /**
   * Set in onPreExecute and released in doInBackground, so the task must be started through
   * execute(); otherwise the release below fails on a null lock.
   */
  private WakeLock wakeLock;

  public FileDownloadTask(Activity activity) {

    this.activity = activity;
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage(activity.getString(ResourceIds.downloadingMessage));
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // The bar stays indeterminate until the first progress update switches it to a determinate
    // 0–100 bar.
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(true);
    progressDialog.show();
  }

  @Override protected Long doInBackground(CommandMessage... messages) {

    // Only the first message is read. FILE_PATH holds the URL and FILE_NAME holds the local file
    // name.
    CommandMessage message = messages[0];

    String fileUrl = message.getValues().get(AppConfig.ParamKey.FILE_PATH.toString());
    String fileName = message.getValues().get(AppConfig.ParamKey.FILE_NAME.toString());

    int count;

    OutputStream output = null;
    InputStream input = null;

    // -1 is the result on any failure or cancellation.
    Long total = (long) -1;

    try {
      URL url = new URL(fileUrl);
      URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
      // Connecting before the output file is opened makes an unreachable host fail with
      // IOException before any file is created.
      connection.connect();

      input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

      // MODE_PRIVATE writes into the app's internal storage and replaces any existing file with
      // this name.
      output = activity.openFileOutput(fileName, Context.MODE_PRIVATE);

      byte data[] = new byte[1024];

      long received = 0;

      while ((count = input.read(data)) != -1) {

        // Cancellation is checked after each read. For example, cancelling after three full chunks
        // leaves 3072 bytes in the file and returns -1. The finally block still runs.
        if (isCancelled()) {
          input.close();
          return (long) -1;
        }

        received += count;
        output.write(data, 0, count);
      }

      // The byte count is reported only once the whole stream has been read; earlier failures report -1.
      total = received;

      output.flush();
    } catch (FileNotFoundException e) {
      LogUtil.errorWithThrowable(getClass(), "FILE NOTFOUND ERROR: " + e.getMessage(), e);
    } catch (IOException e) {
      LogUtil.errorWithThrowable(getClass(), "IO ERROR: " + e.getMessage(), e);
    } catch (Exception e) {
      LogUtil.errorWithThrowable(getClass(), "UNKNOWN ERROR: " + e.getMessage(), e);
    } finally {
      try {
        if (output != null) {
          output.close();
        }
        if (input != null) {
          input.close();
        }
      } catch (IOException e) {

      }
      // Releasing the lock in finally frees it after success, error or cancellation.
      wakeLock.release();
    }

    return total;
  }

  /**
   * total is either the byte count or -1. Here it only ends the dialog and does not otherwise
   * affect the UI.
   */
  @Override protected void onPostExecute(Long total) {

    super.onPostExecute(total);

    progressDialog.dismiss();
  }

  @Override protected void onProgressUpdate(String... values) {

    super.onProgressUpdate(values);

    progressDialog.setIndeterminate(false);
    progressDialog.setMax(100);
    // values[0] must be an integer percentage string, or NumberFormatException is thrown.
    // values[1] replaces the dialog text.
    progressDialog.setProgress(Integer.parseInt(values[0]));
    progressDialog.setMessage(values[1]);
  }

  @Override protected void onPreExecute() {
    super.onPreExecute();
    PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
    wakeLock.acquire();
  }
}
