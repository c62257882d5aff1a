/*
 * Fetches synthesized speech in the background and plays it on the web activity. doInBackground
 * posts the text, speaker and speed from the message's values to the speech API. A 200 reply is
 * saved as an mp3 in the app's files directory and the File is returned; any other status or
 * caught I/O error yields null. onPostExecute plays the file, shows the speaker panel with an
 * animation and a pause/resume button, and hides the panel when playback completes.
 */
package app.speech;

import static app.config.AppConfig.ParamKey.SPEAKER_KINDS;
import static app.config.AppConfig.ParamKey.SPEECH_SPEED;
import static app.config.AppConfig.ParamKey.SPEECH_TEXT;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import app.message.CommandMessage;
import app.task.AudioPlayer;
import app.util.LogUtil;
import server.ServerConfig;

public class TtsDownloadTask extends AsyncTask<Void, Void, Object> {

    private CommandMessage message = null;

    /**
     * Held from construction until onPostExecute, which needs it on the main thread to find views
     * and resources.
     */
    @SuppressLint("StaticFieldLeak")
    private MCareWebActivity activity;

    /**
     * The activity must be an MCareWebActivity; any other Activity makes this cast throw
     * ClassCastException at construction.
     */
    public TtsDownloadTask(Activity activity, CommandMessage message) {
        this.activity = (MCareWebActivity) activity;
        this.message =message;
    }

    /**
     * 백그라운드 스레드와 함께 처리될 비동기화 함수.
     */
    @Override
    protected Object doInBackground(Void... voids) {
        // API 게이트웨이 서버 (음성 합성 API)
        String speechUrl = ServerConfig.getTtsUrl();
        // API 인증정보
        String clientId = "";     // NCP ID
        String clientSecret = "";   // NCP ID CODE

        String path;
        InputStream is = null;
        OutputStream os = null;
        DataOutputStream ds = null;

        try {
            // 음성 합성할 문장
            final String speechText = message.getValues().get(SPEECH_TEXT.toString());
            // 화자 음성 종류
            final String speakerKinds = message.getValues().get(SPEAKER_KINDS.toString());
            // 음성 속도
            final String speechSpeed = message.getValues().get(SPEECH_SPEED.toString());

            // A missing SPEECH_TEXT value makes URLEncoder.encode below throw
            // NullPointerException, which no catch block handles. Speaker and speed go into the
            // body as read, without encoding.
            URL url = new URL(speechUrl);

            // 음성 합성 문장으로 변경 및 UTF-8 변환
            final String speechTextUtf8 = URLEncoder.encode(speechText, "UTF-8");

            // 음성 합성 URL 설정
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-NCP-APIGW-API-KEY-ID", clientId);
            conn.setRequestProperty("X-NCP-APIGW-API-KEY", clientSecret);
            conn.setDoOutput(true);

            // 음성 합성 요청 문자열
            String params = "speaker=" + speakerKinds + "&speed=" + speechSpeed + "&text=" + speechTextUtf8;

            ds = new DataOutputStream(conn.getOutputStream());
            ds.writeBytes(params);
            ds.flush();

            int responseCode = conn.getResponseCode();

            // 파일명 구분을 위해 Date().getTime() 을 사용함.
            Long time = new Date().getTime();
            // The millisecond time names the file: a time of 123456 gives <files dir>/123456.mp3.
            // Two tasks in the same millisecond would share that name.
            String fileNm = time.toString();

            File f = null;
            // 음성 합성 성공
            if (responseCode == 200) {
                is = conn.getInputStream();
                int read = 0;
                // The response is copied in chunks of up to 1024 bytes; read holds the count
                // filled in each pass and is -1 at end of stream.
                byte[] bytes = new byte[1024];

                // 파일명 및 경로 변경
                path = activity.getApplication().getFilesDir().getPath();
                String filePath = path + "/" + fileNm + ".mp3";
                f = new File(filePath);
                // Its boolean result is ignored; FileOutputStream creates or truncates the file
                // either way.
                f.createNewFile();
                os = new FileOutputStream(f);
                while ((read = is.read(bytes)) != -1) {
                    os.write(bytes, 0, read);
                }

                // 음성 합성 실패
            } else {
                return null;
            }
            // The finally block runs before this return, so the file is fully written and closed
            // when onPostExecute receives it.
            return f;
        } catch (UnsupportedEncodingException e) {
            LogUtil.errorWithThrowable(getClass(), "UNSUPPORTED ENCODING EXCEPTION: " + e.getMessage(), e);
        } catch (MalformedURLException e) {
            LogUtil.errorWithThrowable(getClass(), "MALFORMED URL EXCEPTION: " + e.getMessage(), e);
        } catch (ProtocolException e) {
            LogUtil.errorWithThrowable(getClass(), "PROTOCOL EXCEPTION: " + e.getMessage(), e);
        } catch (FileNotFoundException e) {
            LogUtil.errorWithThrowable(getClass(), "FILE NOT FOUND EXCEPTION: " + e.getMessage(), e);
        } catch (IOException e) {
            LogUtil.errorWithThrowable(getClass(), "IO Exception: " + e.getMessage(), e);
        } finally {
            // Closes whichever of the response, file and request streams were opened; close
            // failures are logged, not rethrown.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
                if (ds != null) {
                    ds.close();
                }
            } catch (IOException e) {
                LogUtil.errorWithThrowable(getClass(), "STREAM CLOSE EXCEPTION: " + e.getMessage(), e);
            }
        }
        // Reached only after one of the logged exceptions, so callers see null just as for a
        // non-200 reply.
        return null;
    }

    /**
     * doInBackground 가 종료된 직후 수행되는 함수
     */
    @Override
    protected void onPostExecute(Object f) {
        // Runs on the main thread with either the saved File or null; null (the speech could not be
        // fetched) plays and shows nothing.
        if (f == null) {
            return;
        }
        AudioPlayer.play(f);

        // Reveals the speaker panel that the completion listener below hides again.
        RelativeLayout relativeLayout = activity.findViewById(R.id.tts_rl);
        relativeLayout.setVisibility(View.VISIBLE);

        // The button background and both listeners share this one AnimationDrawable, so starting
        // or stopping it anywhere affects the same animation.
        AnimationDrawable speaker = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.tts_animation);
        ImageView ibTtsPlay = activity.findViewById(R.id.tts_play_button);
        ibTtsPlay.setBackground(speaker);
        speaker.start();

        ibTtsPlay.setOnClickListener((view) -> {
            // Branches on the player's current state. If it is playing: pause, stop the animation
            // and show the pause icon. Otherwise: restore the animation and the speaker icon, then
            // resume.
            if(AudioPlayer.player.isPlaying()){
                AudioPlayer.pause();
                speaker.stop();
                ibTtsPlay.setBackgroundResource(android.R.color.transparent);
                ibTtsPlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.m02_pause));
            }else {
                ibTtsPlay.setBackground(speaker);
                ibTtsPlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.m02_sp01));
                speaker.start();
                AudioPlayer.resume();
            }
        });

        // When playback ends, the animation stops and the panel is made invisible rather than
        // gone, so it keeps its layout space.
        AudioPlayer.player.setOnCompletionListener((mP) -> {
            speaker.stop();
            relativeLayout.setVisibility(View.INVISIBLE);
            AudioPlayer.stop();
        });

        super.onPostExecute(f);
    }
}
