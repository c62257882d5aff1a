/*
 * Ties the host activity's callbacks to a lifecycle registry, a local push receiver, the shared
 * audio player, cookie sync and beacon scanning. The constructor moves the registry to CREATED and
 * creates the receiver, and start() moves it to STARTED and begins scanning. resume() and pause()
 * register and unregister that same receiver instance, so they are meant to run as a pair.
 * destroy() clears the beacon state, stops the player and scanning, and moves the registry to
 * DESTROYED.
 */
package app.beacon

import android.app.Activity
import android.content.Context
import android.content.IntentFilter
import android.webkit.CookieSyncManager
import androidx.lifecycle.Lifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.core.Launcher
import app.lifecycle.LifeCycleWrapperFactory
import app.push.PushReceiver
import app.state.AppState
import app.task.AudioPlayer
import com.melvirio.mcare.new_framework.kotlinExtension.LifeCycleWrapper
import java.lang.ref.WeakReference

/**
 * Beacon Lifecycle 및 BroadcastReceiver 관리
 */
class BeaconLifecycleManager(activity: Activity) {

    /**
     * Held weakly, so once the wrapper is collected every registry state change below is skipped
     * silently by the null-safe calls.
     */
    var wrapperRef: WeakReference<LifeCycleWrapper> = WeakReference(
        LifeCycleWrapperFactory.create(activity)
    )
    var broadcastReceiver: PushReceiver? = null

    init {
        wrapperRef.get()?.registry?.currentState = Lifecycle.State.CREATED
        broadcastReceiver = PushReceiver()
    }

    fun destroy(context: Context) {
        AppState.beaconState().setValue(false)
        AudioPlayer.player.stop()
        AudioPlayer.player.reset()
        // Stores an empty string rather than removing the key, so readers find "" instead of a
        // missing value; mode 0 is MODE_PRIVATE.
        context.getSharedPreferences("MCARE_PREF", 0).edit().putString("abilBeacon", "").apply()

        Launcher.instance.stopScan(context)

        wrapperRef.get()?.registry?.currentState = Lifecycle.State.DESTROYED
    }

    fun pause(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        broadcastReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
        if (AudioPlayer.player.isPlaying()) {
            AudioPlayer.player.pause()
        }
        CookieSyncManager.getInstance().stopSync()
    }

    fun resume(context: Context) {
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val broadcastIntentFilter = IntentFilter("MCARE_ACTION_PUSH")
        broadcastReceiver?.let {
            localBroadcastManager.registerReceiver(it, broadcastIntentFilter)
        }
        // Restarts only a player that is stopped partway through a track, since a position above 0
        // means something already played.
        if (!AudioPlayer.player.isPlaying() && AudioPlayer.player.getCurrentPosition() > 0) {
            AudioPlayer.player.start()
        }
        CookieSyncManager.getInstance().startSync()
    }

    fun start() {
        wrapperRef.get()?.registry?.currentState = Lifecycle.State.STARTED

        Launcher.instance.startScan()
    }
}
