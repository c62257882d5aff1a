package com.melvirio.mcare.framework.db

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import app.bridge.DbListAddBridge
import app.bridge2.MessageParser
import app.message.ActionMessage
import app.message.AlarmMessage
import app.util.JsonResponse
import app.util.StringUtil
import backend.BackendStandIn
import detector.variant.NamedRectangleDetector
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerConfig

/** The health-DB jobs of the page (ACTION, ALARM, HEALTH_DB_CHECK), from the JSON the page sends. */
@RunWith(RobolectricTestRunner::class)
class HealthDbJobsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Before
    fun setUp() = MCareDBWrapper.clear()

    @After
    fun tearDown() = MCareDBWrapper.clear()

    /**
     * What WebActionHandler.invokeDbAction/invokeDbMethod and MessageDispatcher's ACTION/ALARM cases do
     * with the parsed message (they don't compile in this branch yet): the wrapper method named by
     * actionName, its result as the page's callback. To be replaced by JsBridge.toNative.
     */
    private fun toNative(json: String): String {
        val msg = MessageParser().parse(json)
        val (callbackFn, ret) = if (msg is ActionMessage) {
            val db = MCareDBWrapper.getInstance(activity, msg.values["pId"], msg.values["cipherKey"])
            msg.callbackFn to db.javaClass.getMethod(msg.actionName, Map::class.java).invoke(db, msg.values)
        } else {
            msg as AlarmMessage
            val db = MCareDBWrapper.getInstance(activity, msg.pId, msg.cipherKey)
            val arg = if (msg.actionName == "insertAlarm") msg.dataMap else msg.values
            msg.callbackFn to db.javaClass.getMethod(msg.actionName, Map::class.java).invoke(db, arg)
        }
        val result = if (ret is JSONArray) JsonResponse.buildArrayResult(true, ret) else JsonResponse.buildMessageResult(ret as Boolean, null)
        return StringUtil.buildJsCall(callbackFn, result.toString())
    }

    private fun action(name: String, values: String = "") = toNative(
        """{"type":"command","functionType":"action","value":{"actionName":"$name","callbackFn":"cb"},
           "actionValue":{"pId":"P001","cipherKey":"key-1"$values}}""")

    private fun result(js: String): JSONObject = JSONObject(js.removePrefix("javascript:cb('").removeSuffix("')"))

    private fun rows(js: String): JSONArray = result(js).getJSONArray("result")

    @Test
    fun healthRecordsInsertedSelectedUpdatedDeleted() {
        val ok = "javascript:cb('{\"success\":true}')"
        assertEquals(ok, action("insertHealth", ""","regDt":"2024-05-01 08:00:00","pressMaxValue":"120","pressMinValue":"80""""))
        assertEquals(ok, action("insertHealth", ""","regDt":"2024-05-02 08:00:00","heightValue":"170","weightValue":"65.5","bmiValue":"22.7""""))

        val both = rows(action("selectHealth"))
        assertEquals(2, both.length())
        assertEquals(120, both.getJSONObject(0).getInt("pressMaxValue"))
        assertEquals(65.5, both.getJSONObject(1).getDouble("weightValue"), 0.0)
        val first = both.getJSONObject(0).getString("healthSeq")

        assertEquals(ok, action("updateHealth", ""","healthSeq":"$first","pressMaxValue":"130""""))
        assertEquals(130, rows(action("selectHealthNote", ""","healthSeq":"$first"""")).getJSONObject(0).getInt("pressMaxValue"))

        val top = rows(action("selectHealthTopRow")).getJSONObject(0)
        assertEquals(130, top.getInt("pressMaxValue"))
        assertEquals(170, top.getInt("heightValue"))
        assertEquals("", top.getString("fastingSugarValue"))

        for (i in 0 until both.length()) {
            assertEquals(ok, action("deleteHealth", ""","healthSeq":"${both.getJSONObject(i).getString("healthSeq")}""""))
        }
        assertEquals("javascript:cb('{\"success\":\"noData\"}')", action("selectHealth"))
    }

    @Test
    fun topRowWithoutRowsHasTheSameKeys() {
        val top = rows(action("selectHealthTopRow")).getJSONObject(0)
        val keys = top.keys().asSequence().toSortedSet()
        assertEquals(sortedSetOf("pressMinValue", "pressMaxValue", "fastingSugarValue", "postSugarValue", "heightValue", "weightValue", "bmiValue"), keys)
    }

    private fun alarm(name: String, actionValue: String = "[]") = toNative(
        """{"type":"command","functionType":"alarm","value":{"actionName":"$name","callbackFn":"cb","pId":"P001",
           "cipherKey":"key-1","startDate":"2024-05-01","endDate":"2024-05-31","alarmCount":"2"},"actionValue":$actionValue}""")

    @Test
    fun alarmsInsertedSelectedDeleted() {
        assertEquals("javascript:cb('{\"success\":true}')", alarm("insertAlarm",
            """[{"alarmTime":"08:00","alarmTitle":"Morning pill","alarmEnable":"1"},{"alarmTime":"20:00","alarmTitle":"Evening pill","alarmEnable":"0"}]"""))
        val alarms = rows(alarm("selectAlarm"))
        assertEquals(2, alarms.length())
        assertEquals("Morning pill", alarms.getJSONObject(0).getString("alarmTitle"))
        assertEquals("2024-05-31", alarms.getJSONObject(1).getString("endDate"))
        assertEquals(0, alarms.getJSONObject(1).getInt("alarmEnable"))

        assertEquals("javascript:cb('{\"success\":true}')", alarm("deleteAlarm"))
        assertEquals("javascript:cb('{\"success\":\"noData\"}')", alarm("selectAlarm"))
    }

    @Test
    fun healthDbCheckUploadsRowsAndClearsThem() {
        val backend = BackendStandIn.start()
        System.setProperty("mcare.server", backend.baseUrl())
        try {
            action("insertHealth", ""","regDt":"2024-05-01 08:10:00","heightValue":"170","weightValue":"65.5","bmiValue":"22.7"""")
            action("insertHealth", ""","regDt":"2024-05-01 08:20:00","pressMaxValue":"120","pressMinValue":"80"""")
            action("insertHealth", ""","regDt":"2024-05-01 08:30:00","fastingSugarValue":"95","postSugarValue":"140"""")

            val webView = WebView(activity)
            val errors = mutableListOf<Exception>()
            DbListAddBridge(activity, webView, { errors.add(it) }, ServerConfig.getBaseUrl(), "35100010", MessageParser().parse(
                """{"type":"command","functionType":"healthDbCheck","value":{"lemonId":"L01","pId":"P001","cipherKey":"key-1","callbackFn":"cb"}}"""))
            val deadline = System.currentTimeMillis() + 10_000
            while (shadowOf(webView).lastLoadedUrl == null && errors.isEmpty() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }

            assertEquals(listOf<Exception>(), errors)
            assertEquals("javascript:cb('{\"success\":\"true\"}')", shadowOf(webView).lastLoadedUrl)
            val weight = backend.kept("weightListAdd").single()
            assertEquals("65.5", weight.get("weight").asString)
            assertEquals("22.7", weight.get("bodyMassIndex").asString)
            assertEquals("20240501", weight.get("measureDate").asString)
            assertEquals("081000", weight.get("measureTime").asString)
            assertEquals("120", backend.kept("bloodPressureListAdd").single().get("highBloodPressure").asString)
            assertEquals(listOf("95.0", "140.0"), backend.kept("bloodSugarListAdd").map { it.get("bloodSugar").asString })
            assertEquals("javascript:cb('{\"success\":\"noData\"}')", action("selectHealth"))
        } finally {
            System.clearProperty("mcare.server")
            backend.stop()
        }
    }

    @Test
    fun samePatientOpensAgainAfterClearAndAfterAWrongKey() {
        action("insertHealth", ""","regDt":"2024-05-01 08:00:00","pressMaxValue":"120","pressMinValue":"80"""")
        MCareDBWrapper.clear()
        assertThrows(NamedRectangleDetector::class.java) { MCareDBWrapper.getInstance(activity, "P001", "another key") }
        assertEquals(1, rows(action("selectHealth")).length())
    }
}
