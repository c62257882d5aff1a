/*
 * Displays an HTML document and title passed in the launching intent and lets the user confirm it.
 * onCreate reads "index", "title" and "contents" from the extras. Confirm returns the index to the
 * caller with result code 1818. Close finishes with no result set, so the caller gets
 * RESULT_CANCELED.
 */
package com.melvirio.common.ui.telecom.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import common.CommonColor
import common.CommonDrawable
import databinding.LhToSContentsBinding

class LHToSContentsActivity : AppCompatActivity() {

    private lateinit var binding : LhToSContentsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = ContextCompat.getColor(this, CommonColor.statusBar)

        binding = LhToSContentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        var selectedIndex = 0
        // With no extras, selectedIndex stays 0 and the WebView stays blank.
        intent?.extras?.let { bundle ->
            selectedIndex = bundle.getInt("index")
            binding.titleText.text = bundle.getString("title")
            binding.webView.loadDataWithBaseURL(null, bundle.getString("contents") ?: "", "text/html; charset=utf-8", "utf-8", null)
        }

        binding.scrollTopButton.setOnClickListener {
            binding.webView.scrollY = 0
        }
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.confirmButton.setOnClickListener {
            it.setBackgroundResource(CommonDrawable.confirmButtonPressed)
            val intent = Intent()
            // The index was read as an Int but goes back as a String, so callers must read it with
            // getStringExtra.
            intent.putExtra("index", selectedIndex.toString())
            setResult(1818, intent)
            finish()
        }
    }
}
