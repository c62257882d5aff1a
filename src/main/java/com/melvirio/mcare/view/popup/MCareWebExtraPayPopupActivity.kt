package com.melvirio.mcare.view.popup

import android.os.Bundle
import app.config.AppConfig

/**
 * The titled web popup (payments, payPopUpBrowsing): the web popup with the title it was given.
 */
class MCareWebExtraPayPopupActivity : MCareWebExtraPopupActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(AppConfig.ParamKey.TITLE.toString())?.let { title = it }
    }
}
