/*
 * Turns incoming Message value maps into native actions on the activity given to the constructor.
 * Every handler reads its inputs from message.getValues() under AppConfig.ParamKey names, and keys
 * that are absent come back as null. The FIDO handlers pass those values straight to Launcher. The
 * popup handlers set a result intent and finish the activity. handlePrescriptionRequest decodes
 * base64 QR images through decodeQrCode, which calls rotateBitmap between failed attempts, and
 * sends the decoded list to an external app in one JSON envelope.
 */
package com.melvirio.mcare.processor.model;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;

import app.message.Message;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import app.config.AppConfig;

import app.core.Launcher;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.AppUtil;
import app.util.IntentUtil;
import app.util.LogUtil;
import app.util.StringUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CallbackModel {
    /**
     * The activity every handler acts on: it starts other activities from it, sets its result and
     * finishes it.
     */
    private Activity activity;
    private WebView webView;

    public CallbackModel(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Qr코드를 디코딩합니다. ( 최대 4차례의 회전, 스캔을 시도합니다. )
     * @param bitmap 비트맵이미지
     * @return result 디코딩값
     */

    private String decodeQrCode(Bitmap bitmap) {
        final int MAX_TRIES = 4;
        String result = null;
        // Each pass decodes the current bitmap, and a failed pass rotates it by 90 degrees, so
        // four passes cover 0, 90, 180 and 270 degrees. Passes keep running after a success, so
        // result holds the text of the last successful pass, or null when all four fail.
        for (int i=0; i<MAX_TRIES; i++) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] pixels = new int[w * h];
                // Copies every pixel as an ARGB int with row stride w, the layout
                // RGBLuminanceSource expects for a w by h image.
                bitmap.getPixels(pixels, 0, w,0,0, w, h);
                RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
                BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));

                // decode the barcode
                // 에러발생하는 부분
                MultiFormatReader decoder = new MultiFormatReader();
                Result dResult = decoder.decode(bBitmap);
                // The reader's text is turned back into ISO-8859-1 bytes and decoded as EUC-KR, so
                // content stored as EUC-KR bytes comes out as Korean text instead of Latin-1
                // characters.
                result = new String(dResult.getText().getBytes("ISO-8859-1"), "EUC-KR");
            } catch (Exception e) {
                System.out.println("exception");
                // Any exception, including the reader finding no code, lands here, and the rotated
                // copy replaces bitmap for the next pass.
                bitmap = rotateBitmap(bitmap, 90f);
            }

        }
        return result;
    }

    /**
     * 비트맵 이미지를 회전합니다.
     * @param bitmap  비트맵이미지
     * @param degree 각도
     * @return Bitmap 비트맵 이미지
     */

    private Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix mat = new Matrix();
        mat.postRotate(degree);
        // Returns a new bitmap drawn through the rotation matrix with filtering on; a 90 degree
        // turn swaps the sides, so 300x500 becomes 500x300.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
    }


    /**
     * 후이도 디바이스인증 프로세스를 요청합니다.
     * @param message
     */

    public void requestFidoAuth(Message message) {
        Map<String,String> values = message.getValues();
        String callbackFn = values.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String fidoId     = values.get(AppConfig.ParamKey.FIDO_ID.toString());
        String fidoTid    = values.get(AppConfig.ParamKey.FIDO_TID.toString());
        // The three values are passed on unchecked, so a key missing from the map reaches Launcher
        // as null.
        Launcher.INSTANCE.processFidoAuth(activity, callbackFn, fidoId, fidoTid);
    }

    /**
     * 본인인증 결과값을 처리합니다. 웹뷰팝업을 닫습니다.
     * @param message
     */
    public void handleAuthPopupResult(Message message) {
        String browsingUrl =  message.getValues().get(AppConfig.ParamKey.BROWSING_URL.toString());
        LogUtil.debug(this.getClass(), "본인인증결과 : " + browsingUrl );
        Intent intent = new Intent();
        // The caller gets the URL under this extra key, with the AppConfig code as the result code
        // rather than RESULT_OK, so it must match on that code.
        intent.putExtra("MCARE_PARAM_START_URL", browsingUrl);
        activity.setResult(AppConfig.RequestCode.AFTER_EXTRA_AUTHPOPUP.getCode(), intent);
        activity.finish();
    }

    /**
     * 후이도 발급프로세스를 요청합니다.
     * @param message
     */

    public void requestFidoWithToken(Message message) {
        Map<String,String> values = message.getValues();
        // Declared final because the anonymous listener reads them after this method has already
        // returned.
        final String callbackFn = values.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        final String hospitalCode = values.get(AppConfig.ParamKey.FIDO_HOSPITAL_CODE.toString());
        final String userId = values.get(AppConfig.ParamKey.FIDO_USER_ID.toString());
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
                new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When the token fetch fails, only a warning is logged and Launcher is
                        // never called.
                        if (!task.isSuccessful()) {
                            Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        final String token = task.getResult();
                        // Runs on completion of the asynchronous token fetch and sends the token
                        // with the fixed endpoint, callback name, hospital code and user id.
                        Launcher.INSTANCE.sendFidoWithToken(activity, "https://fido.service.example/iop", token, callbackFn, hospitalCode, userId);
                    }
        });
    }

    /**
     * 후이도 재발급 프로세스를 요청합니다.
     * @param message
     */

    public void requestFidoReset(Message message) {
        Map<String,String> values = message.getValues();
        String callbackFn = values.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String fidoId     = values.get(AppConfig.ParamKey.FIDO_ID.toString());
        Launcher.INSTANCE.sendFidoReset(this.activity, callbackFn, fidoId);
    }

    /**
     * 전자봉투 데이터를 받아서  Qr리더기 App을 실행하고 데이터를 전송한다.
     * @param message
     */

    public void handlePrescriptionRequest(Message message) {
        Map<String,String> values = message.getValues();
        String PRES_DATA =  values.get(AppConfig.ParamKey.PRES_DATA.toString());
        String PRES_HEADER = values.get(AppConfig.ParamKey.PRES_HEADER.toString());
        String PRES_VERSION = values.get(AppConfig.ParamKey.PRES_VERSION.toString());
        String PARTNER_DIV = values.get(AppConfig.ParamKey.PARTNER_DIV.toString());
        String PARTNER_CODE = values.get(AppConfig.ParamKey.PARTNER_CODE.toString());
        String PRES_IS_SELF = values.get(AppConfig.ParamKey.PRES_IS_SELF.toString());
        String PRES_COUNT = values.get(AppConfig.ParamKey.PRES_COUNT.toString());

        // PRES_DATA must be JSON array text whose elements are objects holding a "qr" image and an
        // optional "department".
        JsonArray jArray = (JsonArray) new JsonParser().parse(PRES_DATA);
        JSONObject jObj = null;
        ArrayList<JSONObject> list = new ArrayList<>();
        JSONArray MyArray = new JSONArray(list);
        // A missing PRES_COUNT means one entry. The count must not exceed the array size, or
        // jArray.get throws, and a non-numeric count throws NumberFormatException.
        int count = Integer.parseInt(StringUtil.defaultIfNull(PRES_COUNT, "1"));
        for (int i=0; i<count; i++) {
            jObj = new JSONObject();
            com.google.gson.JsonObject sObject = (com.google.gson.JsonObject) jArray.get(i);
            String qr = String.valueOf(sObject.get("qr"));
            com.google.gson.JsonElement deptment = sObject.get("department");
            // Only the text after the first comma is decoded, which strips a prefix such as
            // "data:image/png;base64,". With no comma, indexOf returns -1 and the whole string is
            // used.
            byte[] byteArr = Base64.decode(qr.substring(qr.indexOf(",")+1), Base64.DEFAULT);
            Bitmap bitmap = null;
            bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
            // Null when none of the four rotations decodes.
            String ecode = decodeQrCode(bitmap);

            try {
                jObj.put("data", ecode);
                // A missing department becomes an empty string, so that field is always a string.
                jObj.put("department", deptment != null  ? deptment.getAsString() : "");
                MyArray.put(jObj);
            }catch (JSONException e) {
                System.out.println("exception");
            }
        }
        // The decoded list is sent only when the target package is installed; otherwise it is
        // dropped and the package's store page opens instead.
        if(AppUtil.isAppInstalled(activity, "kr.spacesoft.rxpass")) {

            JSONObject jSubObj = null;
            jSubObj = new JSONObject();
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("kr.spacesoft.rxpass");
            try {
                // Each envelope field falls back to a fixed default when the message lacks it;
                // prs_count uses the same default of 1 as the loop count.
                jSubObj.put("header", StringUtil.defaultIfNull(PRES_HEADER, "SSERX"));
                jSubObj.put("version", StringUtil.defaultIfNull(PRES_VERSION, "001"));
                jSubObj.put("partner_div", StringUtil.defaultIfNull(PARTNER_DIV, "1"));
                jSubObj.put("partner_code", StringUtil.defaultIfNull(PARTNER_CODE, "91"));
                jSubObj.put("is_self", StringUtil.defaultIfNull(PRES_IS_SELF, "1"));
                jSubObj.put("prs_count", StringUtil.defaultIfNull(PRES_COUNT, "1"));
                jSubObj.put("prs_data", MyArray);
            } catch (JSONException e) {
                System.out.println("exception");
            }
            LogUtil.debug(this.getClass(), "ELECTRONIC PRESCRIPTION REQUEST DATA : " + jSubObj.toString());
            // The whole envelope travels as one JSON string under the "SS_ERX" extra.
            intent.putExtra("SS_ERX", jSubObj.toString());
            // Request code 555 identifies this launch when its result comes back to the activity.
            activity.startActivityForResult(intent, 555);
        }else {
            String url = "https://play.google.com/store/apps/details?id=" + "kr.spacesoft.rxpass";
            activity.startActivity(IntentUtil.newMarketIntent(url));
        }
    }

    /**
     * 디바이스 등록코드를 발급받는다
     * @param message
     */

    public void requestFidoIssueCode(Message message) {
        Map<String,String> values = message.getValues();
        String callbackFn = values.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String fidoId     = values.get(AppConfig.ParamKey.FIDO_ID.toString());
        String fidoIssueCode = values.get(AppConfig.ParamKey.FIDO_ISSUE_CODE.toString());
        Launcher.INSTANCE.sendFidoIssueCode(activity, callbackFn, fidoId, fidoIssueCode);
    }

    /**
     * toastPopup 콜백, 액티비티 종료 및 콜백함수를 실행합니다.
     * @param message
     */

    public void processCloseAndCallback(Message message) {
        LogUtil.debug(this.getClass(), "processClosePopup : " + message.toString());
        Map<String,String> values = message.getValues();
        // An empty map closes the activity without setting any result.
        if(values.isEmpty()) {
            activity.finish();
            return;
        }
        String callbackFn   = values.get(AppConfig.ParamKey.CALLBACK_FN.toString());
        String callbackArgs = values.get(AppConfig.ParamKey.CALLBACK_ARGS.toString());
        // Starts as an empty object, so without a CALLBACK_ARGS key the callback receives {}.
        JSONObject  result = new JSONObject();
        if(values.containsKey(AppConfig.ParamKey.CALLBACK_ARGS.toString())) {
            String resultStr = null;
            boolean argsInvalid = false;
            try {
                if(!callbackArgs.isEmpty()) {
                    // For example, args {"ok":true} give result {"ok":true}; an empty string
                    // leaves result as {}.
                    result = new JSONObject(callbackArgs);
                    resultStr  = result.toString();
                }
            }catch (JSONException e) {
                // resultStr feeds only the debug log below.
                resultStr = "{\"error\" : \"callbackArgs "     + activity.getString(R.string.error_creating) + "\"}";
                argsInvalid = true;
            }
            if(argsInvalid) {
                try {
                    result.put("error", "callbackArgs " + activity.getString((R.string.error_creating)));
                }catch (JSONException e) {
                    LogUtil.debug(this.getClass(), "JSONException: " + e.getMessage());
                }
            }
            LogUtil.debug(this.getClass(), "결과 : " + resultStr);
        }
        // The string built from callbackFn and result is the only payload of the result intent,
        // carried under the "closeCallback" extra.
        String closeCallback = StringUtil.buildJsCall(callbackFn, result);
        Intent intent = new Intent(activity, MCareWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra("closeCallback", closeCallback);
        // The caller tells this result apart by the AFTER_EXTRA_CLOSE_CALLBACK code.
        activity.setResult(AppConfig.RequestCode.AFTER_EXTRA_CLOSE_CALLBACK.getCode(), intent);
        activity.finish();

    }

}
