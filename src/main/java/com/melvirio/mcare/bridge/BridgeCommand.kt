package com.melvirio.mcare.bridge

import org.json.JSONObject

/**
 * A command the page can call by name through the bridge; params is the page's whole message.
 */
interface BridgeCommand {
    fun getName(): String

    fun execute(params: JSONObject?)
}
