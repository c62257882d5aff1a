/*
 * Plays audio files through one static MediaPlayer shared by every caller. pause stores the
 * playback position, and resume seeks back to that position before starting again. play loads a
 * new file and starts it right away, and stop returns the player to the idle state.
 */
package app.task;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.util.LogUtil;

public class AudioPlayer {

  public static MediaPlayer player = new MediaPlayer();

  /**
   * Position in milliseconds. Only pause sets it, and resume reads it; play and stop leave it
   * unchanged.
   */
  private static int position;

  public static void pause() {
    if (player.isPlaying()) {
      position = player.getCurrentPosition();
      player.pause();
    }
  }

  /**
   * The argument is cast to File, so any other type throws ClassCastException, which the catches
   * below do not handle.
   */
  public static void play(Object filePath) {

    FileInputStream inputStream = null;

    try {
      inputStream = new FileInputStream((File) filePath);

      // A paused or finished player must go back to idle before it takes a new data source.
      player.reset();
      player.setDataSource(inputStream.getFD());

      if (player.isPlaying()) {
        player.stop();
      }

      // prepare() is synchronous, so the calling thread blocks until the file is ready to play.
      player.prepare();

      player.start();
    } catch (FileNotFoundException e) {
      LogUtil.errorWithThrowable(AudioPlayer.class, "FILE NOT FOUND EXCEPTION: " + e.getMessage(), e);
    } catch (IOException e) {
      LogUtil.errorWithThrowable(AudioPlayer.class, "IO EXCEPTION: " + e.getMessage(), e);
    } finally {
      // The stream is closed whether or not playback started. A close failure is logged and not
      // rethrown.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          LogUtil.errorWithThrowable(AudioPlayer.class, "FILE CLOSE EXCEPTION: " + e.getMessage(), e);
        }
      }
    }
  }

  public static void resume() {
    if (!player.isPlaying()) {
      player.seekTo(position);
      player.start();
    }
  }

  public static void stop() {
    // reset() after stop() leaves the player idle, so the next play can set a data source again.
    player.stop();
    player.reset();
  }

}
