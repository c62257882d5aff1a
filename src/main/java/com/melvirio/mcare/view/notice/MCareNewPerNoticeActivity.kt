/*
 * Shows the per-notice layout. recyclerView is looked up lazily on first access, so touching it
 * before setContentView runs would make findViewById return null and the !! throw.
 */
package com.melvirio.mcare.view.notice

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.melvirio.mcare.view.HostActivity
import com.melvirio.mcare.cuh.R

class MCareNewPerNoticeActivity : HostActivity() {

    private val recyclerView : RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerViewPer)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcare_new_per_notice)
    }
}
