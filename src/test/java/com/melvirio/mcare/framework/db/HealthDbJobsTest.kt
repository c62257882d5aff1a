package com.melvirio.mcare.framework.db

import com.google.firebase.crashlytics.FirebaseCrashlytics
import config.StringRes
import com.melvirio.mcare.view.web.MainPage
import detector.variant.InvalidOwnerException
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The health-DB jobs of the page (ACTION, ALARM, HEALTH_DB_CHECK, READ_STEP_COUNT), sent through the main screen. */
@RunWith(RobolectricTestRunner::class)
class HealthDbJobsTest {
    @get:Rule
    val page = MainPage()

    @Before
    fun setUp() = MCareDBWrapper.clear()

    @After
    fun tearDown() = MCareDBWrapper.clear()

    private fun toNative(json: String): String = page.send(json)!!

    /**
     * values is spliced in after cipherKey, so it must start with a comma, e.g. ,"healthSeq":"3".
     */
    private fun action(name: String, values: String = "") = toNative(
        """{"type":"command","functionType":"action","value":{"actionName":"$name","callbackFn":"cb"},
           "actionValue":{"pId":"P001","cipherKey":"key-1"$values}}""")

    /**
     * For javascript:cb('{"success":true}') this gives {"success":true}. An answer without that
     * wrapper is left as is and must then parse as JSON on its own.
     */
    private fun result(js: String): JSONObject = JSONObject(js.removePrefix("javascript:cb('").removeSuffix("')"))

    private fun rows(js: String): JSONArray = result(js).getJSONArray("result")

    @Test
    fun healthRecordsInsertedSelectedUpdatedDeleted() {
        val ok = "javascript:cb('{\"success\":true}')"
        assertEquals(ok, action("insertHealth", ""","regDt":"2024-05-01 08:00:00","pressMaxValue":"120","pressMinValue":"80""""))
        assertEquals(ok, action("insertHealth", ""","regDt":"2024-05-02 08:00:00","heightValue":"170","weightValue":"65.5","bmiValue":"22.7""""))

        // Rows come back with the 2024-05-01 row first, which the index-based checks below rely
        // on.
        val both = rows(action("selectHealth"))
        assertEquals(2, both.length())
        assertEquals(120, both.getJSONObject(0).getInt("pressMaxValue"))
        assertEquals(65.5, both.getJSONObject(1).getDouble("weightValue"), 0.0)
        // healthSeq is the row's key, used by update, note and delete.
        val first = both.getJSONObject(0).getString("healthSeq")

        assertEquals(ok, action("updateHealth", ""","healthSeq":"$first","pressMaxValue":"130""""))
        assertEquals(130, rows(action("selectHealthNote", ""","healthSeq":"$first"""")).getJSONObject(0).getInt("pressMaxValue"))

        // The top row takes, for each measure, the value from the rows that hold it: 130 from the
        // updated blood-pressure row and 170 from the body row. A measure no row has comes out as
        // an empty string.
        val top = rows(action("selectHealthTopRow")).getJSONObject(0)
        assertEquals(130, top.getInt("pressMaxValue"))
        assertEquals(170, top.getInt("heightValue"))
        assertEquals("", top.getString("fastingSugarValue"))

        for (i in 0 until both.length()) {
            assertEquals(ok, action("deleteHealth", ""","healthSeq":"${both.getJSONObject(i).getString("healthSeq")}""""))
        }
        // An empty table is answered as success "noData", not as an empty result array.
        assertEquals("javascript:cb('{\"success\":\"noData\"}')", action("selectHealth"))
    }

    @Test
    fun topRowWithoutRowsHasTheSameKeys() {
        val top = rows(action("selectHealthTopRow")).getJSONObject(0)
        val keys = top.keys().asSequence().toSortedSet()
        // Even with no rows, the top row carries all seven measure keys.
        assertEquals(sortedSetOf("pressMinValue", "pressMaxValue", "fastingSugarValue", "postSugarValue", "heightValue", "weightValue", "bmiValue"), keys)
    }

    /**
     * Shared fields (period, count) sit in value, and each alarm row sits in the actionValue
     * array, which defaults to empty.
     */
    private fun alarm(name: String, actionValue: String = "[]") = toNative(
        """{"type":"command","functionType":"alarm","value":{"actionName":"$name","callbackFn":"cb","pId":"P001",
           "cipherKey":"key-1","startDate":"2024-05-01","endDate":"2024-05-31","alarmCount":"2"},"actionValue":$actionValue}""")

    @Test
    fun alarmsInsertedSelectedDeleted() {
        // Both rows take the start and end dates from value, as the endDate check on the second
        // row shows.
        assertEquals("javascript:cb('{\"success\":true}')", alarm("insertAlarm",
            """[{"alarmTime":"08:00","alarmTitle":"Morning pill","alarmEnable":"1"},{"alarmTime":"20:00","alarmTitle":"Evening pill","alarmEnable":"0"}]"""))
        val alarms = rows(alarm("selectAlarm"))
        assertEquals(2, alarms.length())
        assertEquals("Morning pill", alarms.getJSONObject(0).getString("alarmTitle"))
        assertEquals("2024-05-31", alarms.getJSONObject(1).getString("endDate"))
        // The text "0" for alarmEnable is read back as 0. In the next insert, "on" is the value
        // that makes the second row fail.
        assertEquals(0, alarms.getJSONObject(1).getInt("alarmEnable"))

        // A list whose second row fails replaces nothing.
        val failed = alarm("insertAlarm",
            """[{"alarmTime":"09:00","alarmTitle":"Vitamin","alarmEnable":"1"},{"alarmTime":"21:00","alarmTitle":"Night pill","alarmEnable":"on"}]""")
        assertTrue(failed, failed.startsWith("javascript:cb('{\"success\":false,"))
        val kept = rows(alarm("selectAlarm"))
        // The earlier two alarms survive in their original order.
        assertEquals(listOf("Morning pill", "Evening pill"), (0 until kept.length()).map { kept.getJSONObject(it).getString("alarmTitle") })

        assertEquals("javascript:cb('{\"success\":true}')", alarm("deleteAlarm"))
        assertEquals("javascript:cb('{\"success\":\"noData\"}')", alarm("selectAlarm"))
    }

    @Test
    fun healthDbCheckUploadsRowsAndClearsThem() {
        action("insertHealth", ""","regDt":"2024-05-01 08:10:00","heightValue":"170","weightValue":"65.5","bmiValue":"22.7"""")
        action("insertHealth", ""","regDt":"2024-05-01 08:20:00","pressMaxValue":"120","pressMinValue":"80"""")
        action("insertHealth", ""","regDt":"2024-05-01 08:30:00","fastingSugarValue":"95","postSugarValue":"140"""")

        // This job answers with the string "true", not the boolean the other actions use.
        assertEquals("javascript:cb('{\"success\":\"true\"}')", toNative(
            """{"type":"command","functionType":"healthDbCheck","value":{"lemonId":"L01","pId":"P001","cipherKey":"key-1","callbackFn":"cb"}}"""))
        val backend = page.backend
        // regDt "2024-05-01 08:10:00" is split into measureDate 20240501 and measureTime 081000.
        val weight = backend.kept("weightListAdd").single()
        assertEquals("65.5", weight.get("weight").asString)
        assertEquals("22.7", weight.get("bodyMassIndex").asString)
        assertEquals("20240501", weight.get("measureDate").asString)
        assertEquals("081000", weight.get("measureTime").asString)
        assertEquals("120", backend.kept("bloodPressureListAdd").single().get("highBloodPressure").asString)
        // Fasting and post-meal sugar become two separate entries, and the values 95 and 140 are
        // sent as "95.0" and "140.0".
        assertEquals(listOf("95.0", "140.0"), backend.kept("bloodSugarListAdd").map { it.get("bloodSugar").asString })
        // After the upload, the uploaded rows are gone from the database.
        assertEquals("javascript:cb('{\"success\":\"noData\"}')", action("selectHealth"))
    }

    @Test
    fun alarmWithoutActionNameIsAnsweredAsAFailure() {
        // A missing actionName is answered with success false and the db_action_failed text, not
        // left unanswered.
        val answer = result(toNative("""{"type":"command","functionType":"alarm","value":{"callbackFn":"cb","pId":"P001","cipherKey":"key-1"}}"""))
        assertEquals(false, answer.getBoolean("success"))
        assertEquals(page.activity.getString(StringRes.db_action_failed), answer.getString("result"))
    }

    @Test
    fun healthDbCheckWithADateWithoutTimeReportsTheFailureAndKeepsTheRow() {
        // The recorder is shared, so it is emptied before this test adds to it.
        val recorded = FirebaseCrashlytics.getInstance().recorded()
        recorded.clear()
        action("insertHealth", ""","regDt":"2024-05-01","heightValue":"170","weightValue":"65.5","bmiValue":"22.7"""")

        // A regDt with no time part stops the upload; no callback is loaded within the 200 ms
        // given to send.
        assertNull(page.send("""{"type":"command","functionType":"healthDbCheck","value":{"lemonId":"L01","pId":"P001","cipherKey":"key-1","callbackFn":"cb"}}""", 200))
        // The report is recorded off the calling thread, so the test waits for it.
        page.until("the failure reported") { recorded.isNotEmpty() }
        assertTrue(recorded.single().message!!.startsWith("MCareDBListAddManager\n-998:::msg "))
        // The row that failed to upload stays in the database.
        assertEquals(1, rows(action("selectHealth")).length())
    }

    @Test
    fun withoutPatientOrKeyThePageIsToldToLogIn() {
        // actionValue has no cipherKey, so the page is answered with AUTH_REQUIRED_MESSAGE.
        val answer = result(toNative("""{"type":"command","functionType":"action","value":{"actionName":"selectHealth","callbackFn":"cb"},
           "actionValue":{"pId":"P001"}}"""))
        assertEquals(false, answer.getBoolean("success"))
        assertEquals(page.activity.getString(StringRes.AUTH_REQUIRED_MESSAGE), answer.getString("result"))
    }

    @Test
    fun stepCountsOfThePeriodAnswerAtOnceOrWhenTheProviderConnects() {
        val steps = File.createTempFile("steps", ".json").apply { deleteOnExit() }
        steps.writeText("""{"P001":[{"date":"2024-04-30","stepCount":100},{"date":"2024-05-01","stepCount":4200},{"date":"2024-05-02","stepCount":5300}]}""")
        // The property points the step source at this file and is cleared in finally so later
        // tests do not read it.
        System.setProperty("mcare.steps", steps.path)
        try {
            // The page sends local times; the period is the days they fall on here.
            val (start, end) = listOf(DateTime(2024, 5, 1, 0, 0), DateTime(2024, 5, 2, 23, 59)).map { it.toString("yyyyMMdd'T'HHmmssZ") }
            // The answer must be the same whether the provider is read at once or after
            // connecting.
            for (connect in listOf("false", "true")) {
                val answer = result(toNative("""{"type":"command","functionType":"readStepCount","value":{"patientId":"P001",
                   "dtstart":"$start","dtend":"$end","connect":"$connect","callbackFn":"cb"}}"""))
                assertEquals("true", answer.getString("success"))
                assertEquals(listOf(4200, 5300), answer.getJSONArray("result").let { a -> (0 until a.length()).map { a.getJSONObject(it).getInt("stepCount") } })
            }
        } finally {
            System.clearProperty("mcare.steps")
        }
    }

    @Test
    fun samePatientOpensAgainAfterClearAndAfterAWrongKey() {
        action("insertHealth", ""","regDt":"2024-05-01 08:00:00","pressMaxValue":"120","pressMinValue":"80"""")
        MCareDBWrapper.clear()
        // Once the instance is cleared, opening P001 with another key throws
        // InvalidOwnerException. Reopening with the right key afterwards still finds the row, so
        // neither the clear nor the refused key removed it.
        assertThrows(InvalidOwnerException::class.java) { MCareDBWrapper.getInstance(page.activity, "P001", "another key") }
        assertEquals(1, rows(action("selectHealth")).length())
    }
}
