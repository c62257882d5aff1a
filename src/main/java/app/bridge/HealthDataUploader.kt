/*
 * Turns a JSON object of stored health readings into server requests and chains the uploads of
 * weight, blood pressure and blood sugar. Work starts at uploadWeightsAsync, which runs
 * uploadWeights on a new thread. When a list is empty the chain moves on to the next one in that
 * order; when a list has entries, it is uploaded through HealthDataRepository and this class sends
 * nothing further. The wrapper callbacks turn the repository's success into onTableSynced with the
 * list's key and pass failures through unchanged. Parse errors get a code per list: -998 weight,
 * -997 blood pressure, -996 blood sugar.
 */
package app.bridge

import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import org.json.JSONObject

class HealthDataUploader(defaultDomain: String, hospitalCd: String) {

    /**
     * One repository, built from the same domain and hospital code, serves every upload of this
     * uploader.
     */
    private val repository: HealthDataRepository =
        HealthDataRepository(defaultDomain, hospitalCd)

    /**
     * 혈압 업로드 처리 (JSON -> 리스트 파싱 -> API 호출)
     */
    fun uploadBloodPressures(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: Callback
    ) {
        try {
            // getJSONArray throws when the key is missing, so input without bloodPressureListAdd
            // is reported as -997 instead of moving on to blood sugar.
            val bloodPressureListArray = jsonObject.getJSONArray("bloodPressureListAdd")
            if (bloodPressureListArray.length() > 0) {
                val bloodPressureList = ArrayList<BloodPressureListAddReq>()
                for (i in 0 until bloodPressureListArray.length()) {
                    val entry = bloodPressureListArray.getJSONObject(i)
                    // Turns "yyyy-MM-dd HH:mm:ss" into ["yyyyMMdd", "HHmmss"]. A value without a
                    // space has no index 1 and throws ArrayIndexOutOfBoundsException, which the
                    // catch below reports like a JSON error.
                    val regDt = entry.getString("regDt").replace("-", "").replace(":", "").split(" ").toTypedArray()
                    val bloodPressure = BloodPressureListAddReq(
                        lemonId,
                        pId,
                        hospitalCode,
                        entry.getString("pressMaxValue"),
                        entry.getString("pressMinValue"),
                        "",
                        regDt[0],
                        regDt[1],
                        "device"
                    )
                    bloodPressureList.add(bloodPressure)
                }
                // On success the caller gets onTableSynced(jsonObject, "bloodPressureListAdd");
                // blood sugars are not sent by this call.
                repository.uploadBloodPressures(bloodPressureList, BloodPressureCallback(callback, jsonObject))
            } else {
                // An empty blood pressure list goes straight to blood sugars with the same
                // arguments and callback.
                uploadBloodSugars(jsonObject, hospitalCode, lemonId, pId, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailure("-997", e.localizedMessage ?: e.toString())
        }
    }

    /**
     * 혈당 업로드 처리 (JSON -> 리스트 파싱 -> API 호출)
     */
    fun uploadBloodSugars(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: Callback
    ) {
        try {
            val bloodSugarListArray = jsonObject.getJSONArray("bloodSugarListAdd")
            if (bloodSugarListArray.length() > 0) {
                val bloodSugarList = ArrayList<BloodSugarListAddReq>()
                for (i in 0 until bloodSugarListArray.length()) {
                    val entry = bloodSugarListArray.getJSONObject(i)
                    // This is the same date and time split as for blood pressure; a regDt without
                    // a space throws, and the whole list is reported as -996.
                    val regDt = entry.getString("regDt").replace("-", "").replace(":", "").split(" ").toTypedArray()

                    // Fasting sugar
                    val bloodSugarFast = BloodSugarListAddReq(
                        lemonId,
                        pId,
                        hospitalCode,
                        entry.getString("fastingSugarValue"),
                        "1",
                        "",
                        regDt[0],
                        regDt[1],
                        "device"
                    )
                    // Each entry yields two requests that share its date and time: fasting with
                    // type "1" and post-meal with type "2". Three entries therefore send six
                    // requests.
                    bloodSugarList.add(bloodSugarFast)

                    // Post sugar
                    val bloodSugarPost = BloodSugarListAddReq(
                        lemonId,
                        pId,
                        hospitalCode,
                        entry.getString("postSugarValue"),
                        "2",
                        "",
                        regDt[0],
                        regDt[1],
                        "device"
                    )
                    bloodSugarList.add(bloodSugarPost)
                }
                // On success the caller gets onTableSynced(jsonObject, "bloodSugarListAdd").
                repository.uploadBloodSugars(bloodSugarList, BloodSugarCallback(callback, jsonObject))
            } else {
                // An empty list ends the chain with onSuccess rather than onTableSynced, since no
                // table was sent.
                callback.onSuccess()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onFailure("-996", e.localizedMessage ?: e.toString())
        }
    }

    /**
     * 체중 업로드 처리 (JSON -> 리스트 파싱 -> API 호출)
     */
    private fun uploadWeights(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: Callback
    ) {
        try {
            val weightListArray = jsonObject.getJSONArray("weightListAdd")
            if (weightListArray.length() > 0) {
                val weightList = ArrayList<WeightListAddReq>()
                for (i in 0 until weightListArray.length()) {
                    val entry = weightListArray.getJSONObject(i)
                    // WeightListAddReq takes the date and time parts last, after "device", unlike
                    // the other two request types.
                    val regDt = entry.getString("regDt").replace("-", "").replace(":", "").split(" ").toTypedArray()

                    // Weight, height and BMI are read as strings; a missing key throws, and the
                    // list is reported as -998.
                    val weightRequest = WeightListAddReq(
                        lemonId,
                        pId,
                        hospitalCode,
                        entry.getString("weightValue"),
                        entry.getString("heightValue"),
                        entry.getString("bmiValue"),
                        "",
                        "device",
                        regDt[0],
                        regDt[1]
                    )
                    weightList.add(weightRequest)
                }
                // On success the caller gets onTableSynced(jsonObject, "weightListAdd"); blood
                // pressure and sugar are not sent from here.
                repository.uploadWeights(weightList, WeightCallback(callback, jsonObject))
            } else {
                // An empty weight list continues with blood pressure, which may in turn continue
                // with blood sugar.
                uploadBloodPressures(jsonObject, hospitalCode, lemonId, pId, callback)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only errors raised before the repository call land here, because the repository
            // reports its own errors as -9999 or as the server's returnCd.
            callback.onFailure("-998", e.localizedMessage ?: e.toString())
        }
    }

    // ──────────────────────────────────────────────
    // Callback 인터페이스
    // ──────────────────────────────────────────────
    interface Callback {
        /**
         * In this class, it is called only when a chain ends with nothing to upload; an uploaded
         * list reports through onTableSynced instead.
         */
        fun onSuccess()
        /**
         * Receives the local parse codes (-996 to -998) as well as the repository's -9999 or a
         * server returnCd with its message.
         */
        fun onFailure(errorCode: String, errorMessage: String)
        /**
         * tableName is the JSON key of the list just uploaded, and jsonObject is the whole input
         * object given to the upload method.
         */
        fun onTableSynced(jsonObject: JSONObject, tableName: String)
    }

    // ──────────────────────────────────────────────
    // 각 업로드 완료 후 Callback 처리
    // ──────────────────────────────────────────────
    class WeightCallback(
        private val callback: Callback,
        private val jsonObject: JSONObject
    ) : Callback {
        /**
         * Converts the repository's success into a table-synced notice for weightListAdd, carrying
         * the original input object.
         */
        override fun onSuccess() {
            callback.onTableSynced(jsonObject, "weightListAdd")
        }
        /**
         * Failures reach the caller with the repository's code and message unchanged.
         */
        override fun onFailure(errorCode: String, errorMessage: String) {
            callback.onFailure(errorCode, errorMessage)
        }
        override fun onTableSynced(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

    class BloodPressureCallback(
        private val callback: Callback,
        private val jsonObject: JSONObject
    ) : Callback {
        override fun onSuccess() {
            // Reports the blood pressure table as synced, with the same input object that was
            // parsed.
            callback.onTableSynced(jsonObject, "bloodPressureListAdd")
        }
        override fun onFailure(errorCode: String, errorMessage: String) {
            callback.onFailure(errorCode, errorMessage)
        }
        override fun onTableSynced(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

    class BloodSugarCallback(
        private val callback: Callback,
        private val jsonObject: JSONObject
    ) : Callback {
        override fun onSuccess() {
            // Reports the blood sugar table as synced, with the same input object that was parsed.
            callback.onTableSynced(jsonObject, "bloodSugarListAdd")
        }
        override fun onFailure(errorCode: String, errorMessage: String) {
            callback.onFailure(errorCode, errorMessage)
        }
        override fun onTableSynced(jsonObject: JSONObject, tableName: String) {
            TODO("Not yet implemented")
        }
    }

    /**
     * 백그라운드 스레드에서 업로드
     */
    fun uploadWeightsAsync(
        jsonObject: JSONObject,
        hospitalCode: String,
        lemonId: String,
        pId: String,
        callback: Callback
    ) {
        // Starts a new thread per call, so parsing, the blocking network call and every callback
        // run off the caller's thread.
        Thread {
            uploadWeights(jsonObject, hospitalCode, lemonId, pId, callback)
        }.start()
    }
}
