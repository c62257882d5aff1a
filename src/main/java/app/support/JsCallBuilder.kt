package app.support

import org.json.JSONObject

class JsCallBuilder {
    fun buildJsCall(callBackName: String, vararg args: Any?): String {
        val param = args.joinToString(", ") {
            when (it) {
                // Quoted and escaped so the value stays a JS string literal
                is String -> JSONObject.quote(it)
                is JSONObject -> it.toString()
                else -> it.toString()
            }
        }

        // Example: buildJsCall("cb", "a", 1) gives javascript:cb("a", 1); a null argument prints
        // as null.
        return "javascript:$callBackName($param)"
    }
}
