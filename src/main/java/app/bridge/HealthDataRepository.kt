/*
 * Sends lists of blood pressure, blood sugar and weight readings to the server and turns each
 * reply into one call on a HealthDataUploader.Callback. All three upload methods share one API
 * proxy and follow the same path: run the call synchronously, check the HTTP status, parse the
 * JSON reply, then report onSuccess or a code and message. The calling thread waits for the reply;
 * HealthDataUploader reaches these methods from the thread it starts in uploadWeightsAsync.
 */
package app.bridge

import com.melvirio.mcare.new_framework.http.Model.BloodPressureListAddReq
import com.melvirio.mcare.new_framework.http.Model.BloodSugarListAddReq
import com.melvirio.mcare.new_framework.http.Model.WeightListAddReq
import org.json.JSONObject
import app.api.ApiFactory
import api.ApiInterface

class HealthDataRepository(
    private val defaultDomain: String,
    hospitalCd: String
) {
    /**
     * Built once, so every upload reaches the same domain with the same hospital code.
     */
    private val api: ApiInterface = ApiFactory.create(defaultDomain, hospitalCd)
        .create(ApiInterface::class.java)

    fun uploadBloodPressures(
        listRequest: List<BloodPressureListAddReq>,
        callback: HealthDataUploader.Callback
    ) {
        try {
            // execute() blocks until the server answers; a transport failure throws and is
            // reported by the catch below.
            val response = api.addBloodPressureList(listRequest).execute()
            if (response.isSuccessful) {
                val res = response.body()
                val result = JSONObject(res?.string())
                // Only the first element of the reply's "body" array is read:
                // {"body":[{"returnCd":"0000"}]} gives onSuccess, while
                // {"body":[{"returnCd":"E01","returnMsg":"bad"}]} gives onFailure("E01", "bad"). A
                // missing array or key, or a body that is not JSON, throws and becomes a -9999
                // failure.
                val resultCd = result.getJSONArray("body").getJSONObject(0)["returnCd"]
                // The value is untyped, so only a string equal to "0000" counts as success.
                if (resultCd == "0000") {
                    callback.onSuccess()
                } else {
                    val errCd = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val errMsg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onFailure(errCd, errMsg)
                }
            } else {
                // A non-2xx status skips parsing and reports the HTTP code, e.g. "NETWORK ERROR :
                // 500".
                callback.onFailure("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (error: Exception) {
            error.printStackTrace()
            // This also catches an exception thrown by the callback's own onSuccess and reports it
            // as -9999; an exception with no message falls back to its toString().
            callback.onFailure("-9999", error.localizedMessage ?: error.toString())
        }
    }

    /**
     * Same flow as uploadBloodPressures, sending blood sugar readings through addBloodSugarList.
     */
    fun uploadBloodSugars(
        listRequest: List<BloodSugarListAddReq>,
        callback: HealthDataUploader.Callback
    ) {
        try {
            val response = api.addBloodSugarList(listRequest).execute()
            if (response.isSuccessful) {
                val res = response.body()
                val result = JSONObject(res?.string())
                val resultCd = result.getJSONArray("body").getJSONObject(0)["returnCd"]
                if (resultCd == "0000") {
                    callback.onSuccess()
                } else {
                    val errCd = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val errMsg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onFailure(errCd, errMsg)
                }
            } else {
                callback.onFailure("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (error: Exception) {
            error.printStackTrace()
            callback.onFailure("-9999", error.localizedMessage ?: error.toString())
        }
    }

    /**
     * Same flow as uploadBloodPressures, sending weight readings through addWeightList.
     */
    fun uploadWeights(
        listRequest: List<WeightListAddReq>,
        callback: HealthDataUploader.Callback
    ) {
        try {
            val response = api.addWeightList(listRequest).execute()
            if (response.isSuccessful) {
                val res = response.body()
                val result = JSONObject(res?.string())
                val resultCd = result.getJSONArray("body").getJSONObject(0)["returnCd"]
                if (resultCd == "0000") {
                    callback.onSuccess()
                } else {
                    val errCd = result.getJSONArray("body").getJSONObject(0).getString("returnCd")
                    val errMsg = result.getJSONArray("body").getJSONObject(0).getString("returnMsg")
                    callback.onFailure(errCd, errMsg)
                }
            } else {
                callback.onFailure("-9999", "NETWORK ERROR : " + response.code())
            }
        } catch (error: Exception) {
            error.printStackTrace()
            callback.onFailure("-9999", error.localizedMessage ?: error.toString())
        }
    }
}
