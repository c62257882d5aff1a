/*
 * Hosts a web page in a WebView for an activity: it checks the installed app's signature against a
 * hash from the server, picks and loads a start URL, and forwards key, intent and lifecycle events
 * to the page. openPage creates a single WebViewController on its first call, and the other
 * handlers reuse it; until then they leave the page alone.
 */
package app.beacon

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.core.widget.ContentLoadingProgressBar
import com.melvirio.mcare.cuh.R
import com.melvirio.mcare.new_framework.http.Model.HashCheckReq
import com.melvirio.mcare.new_framework.http.Model.HashCheckRes
import com.melvirio.mcare.new_framework.model.BaseVaccineManager
import com.melvirio.mcare.view.web.MCareWebActivity
import com.melvirio.mcare.view.HostActivity
import app.config.AppConfig
import app.core.Launcher
import api.ApiInterface as ApiService
import app.util.AppUtil
import app.util.IntentUtil
import app.util.LogUtil
import app.util.PreferenceStore
import app.util.StringUtil
import server.ServerConfig
import app.webview2.WebViewController
import retrofit2.Call as b_2
import retrofit2.Callback as d_2
import retrofit2.Response as x_2

class WebPageController {
    companion object{
        const val MAX_RETRY_COUNT=8;
    }

    @JvmField
    var webView: WebView? = null
    @JvmField
    var webController: WebViewController? = null

  /**
   * Sends the platform, package name and store type to the hash-check endpoint and enqueues the
   * call, so this method returns at once; if the API returns no call, nothing is checked.
   */
  fun verifyAppHash(activity: Activity, apiInterface: ApiService) {
      val packageName=activity.packageName
      val appType= AppConfig.StoreType.APPSTORE.value
      //Check valid .apk file signature
      val call: b_2<HashCheckRes>? = apiInterface.checkAppHash(HashCheckReq("ANDROID",packageName,appType))
      if (call != null) {
          call.enqueue(AppHashCallback(activity))
      }
  }

    /**
     * If the server hash differs from AppUtil.getAppSignature, the callback throws; a missing body
     * or a failed request leaves the app running with no check.
     */
    class AppHashCallback(private val activity:Activity) : d_2<HashCheckRes> {
        override fun onResponse(call: b_2<HashCheckRes>, response: x_2<HashCheckRes>) {
            val res: HashCheckRes? = response.body()
            if(res?.body!=null) {
                val o_hash = res.body.hash
                val d_hash = AppUtil.getAppSignature(activity)
                val isEqual: Boolean = o_hash == d_hash
                if (!isEqual) {
                    throw RuntimeException("Invalid app infomation exception.")
                }
            }
        }

        override fun onFailure(call: b_2<HashCheckRes>, t: Throwable) {
        }
    }

    /**
     * The stored start page, which defaults to the server's start URL, is replaced only by a
     * non-blank intent extra: BROWSING_URL for the browsing action, and the start-URL extra
     * otherwise. For example, a browsing intent with a blank BROWSING_URL keeps the stored page.
     */
    fun  openPage(context:Context,intent: Intent?,webView: WebView,progBar: ContentLoadingProgressBar?){
        var startUrl=PreferenceStore.getInstance(context).getStartPage(ServerConfig.DEFAULT.getStartUrl());
        if(intent != null && intent!!.extras != null) {
            if("MCARE_ACTION_BROWSING" == intent!!.extras!!.getString("MCARE_ACTION_KEY")) {
                val param = intent!!.extras!!.getString(AppConfig.ParamKey.BROWSING_URL.toString())
                if(!StringUtil.isBlank(param)) {
                    startUrl = param;                }
            }else {
                val param = intent!!.extras!!.getString("MCARE_PARAM_START_URL")
                if(!StringUtil.isBlank(param)) {
                    startUrl = param;                }
            }
        }

        // the web view controller is created only once and reused afterwards
        if (this.webController == null) {
            // The cast requires a HostActivity context; any other context throws
            // ClassCastException on the first call.
            this.webController= WebViewController(context as HostActivity,progBar, webView)
            this.webController?.setupWebView();
        }
        // The URL is loaded on every call, even when the controller already existed, and the
        // controller is then passed to Launcher.
        this.webController?.loadUrl(startUrl)
        Launcher.launch(context, webController)
    }

    /**
     * Codes 778, 777 and 132 are consumed here and return false; any other code is logged and
     * returns true. For 778 the intent reaches Launcher only when both it and the webView field
     * are non-null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?,vaccineManager: BaseVaccineManager):Boolean {
        if(requestCode == 778) {
            if(null != intent) {
                webView?.let { Launcher.handleResult(intent, it) }
            }
            return false;
        }
        if(requestCode == 777) {
            vaccineManager.onActivityResult(requestCode, resultCode, intent);
            return false;
        }
        if(requestCode == 132){
            return false
        }
        Log.e("testLog", "requestCode33 : " + "" + requestCode)
        Log.e("testLog", "resultCode33 : " + "" + resultCode)
        return true
    }

    /**
     * Launcher's first-run flag is cleared on every call, but the intro appears only while the
     * stored isFirst flag reads true, which is its default. The flag is committed as false
     * synchronously before the layout is shown, so later calls leave the layout untouched.
     */
    fun showIntroOnFirstRun(context:Context,introRL:RelativeLayout) {
        Launcher.setFirstRun(false) // first run false
        val pref = context.getSharedPreferences("isFirst", Activity.MODE_PRIVATE)
        val first = pref.getBoolean("isFirst", true)
        if (first) { //if running for first time
            val editor = pref.edit()
            editor.putBoolean("isFirst", false)
            editor.commit()
            introRL.visibility= View.VISIBLE
        }
    }

    /**
     * Menu, back and home return true to consume the key, and every other key returns false; menu
     * and back become JavaScript calls on the page.
     */
    fun onKeyDown(activity: Activity,keyCode: Int):Boolean {
        var result=false;
        when (keyCode) {
            KeyEvent.KEYCODE_MENU -> {
                result=true;
                webController?.loadUrl("javascript:triggerSidebarBtn()")
            }
            KeyEvent.KEYCODE_BACK -> {
                // landscape -> portrait
                val config = activity.getResources().getConfiguration()
                // A landscape screen is switched to portrait, and the same press still sends the
                // back call to the page.
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //보고있는 화면이 가로상태인지 점검한뒤에
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                }

                webController?.loadUrl("javascript:triggerBackBtn();")
                result=true;
            }
            KeyEvent.KEYCODE_HOME -> {
                result=true;
            }
        }
        return result;
    }

    /**
     * The three push actions rerun openPage with the activity's R.id.webView. An EVENT_URL extra
     * is then handled separately: if it contains nameKey=ibot, it only sets the web activity's
     * static foreground flag, and any other value is loaded after any openPage load from the same
     * intent.
     */
    fun onNewIntent(activity: Activity,intent: Intent,progressBar: ContentLoadingProgressBar){
        val pushState: String = IntentUtil.describeIntent(intent)
        LogUtil.error(WebPageController::class.java, "ON NEW INTENT - $pushState")
        LogUtil.error(WebPageController::class.java, "ON NEW INTENT ACTION - " + intent.action)
        when (intent.action ?: "") {
            "MCARE_ACTION_URL_PUSH_KNUH","MCARE_ACTION_URL_PUSH","MCARE_MENU_WAITING_ORDER" -> {
                val webView = activity.findViewById<WebView>(R.id.webView)
                openPage(activity,intent,webView,progressBar);
            }
        }

        if (intent.extras?.getString("EVENT_URL") != null && intent.extras?.getString(
                "EVENT_URL"
            )!!.contains("nameKey=ibot")
        ) {
            MCareWebActivity.isForeground = true
        } else if (intent.extras?.getString("EVENT_URL") != null) {
            webController?.loadUrl(intent.extras?.getString("EVENT_URL")!!)
        }
    }

    /**
     * Pauses the webView field's JavaScript timers if it is set, then pauses through the
     * controller; onResume undoes both steps in the same order.
     */
    fun onPause() {
        if (webView != null) {
            webView!!.pauseTimers()
        }
        webController?.pauseWebView()
    }

    fun onResume() {
        if (webView != null) {
            webView!!.resumeTimers()
        }
        webController?.resumeWebView()
    }

    fun onDestroy(){

    }

}
