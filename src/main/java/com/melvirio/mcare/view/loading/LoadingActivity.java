/*
 * Startup screen: it sets its layout, passes the launch intent to a StartupController, initialises
 * Bootstrap, then either starts the launcher flow or checks for a server notice. The notice check
 * runs asynchronously. When the fixed hospital code is covered, it opens a web popup and the
 * activity finishes when that popup returns. Otherwise, or on any error, it calls the controller's
 * proceed. A SUCCESS result for request 7001 restarts the notice check.
 */
package com.melvirio.mcare.view.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import bootstrap.Bootstrap;

import com.melvirio.mcare.cuh.R;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import com.melvirio.mcare.view.HostActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import server.ServerConfig;

import app.startup.StartupController;

import app.util.PreferenceStore;

import app.common.IntentFactory;

public class LoadingActivity extends HostActivity {

    /**
     * One controller serves every lifecycle callback, from intent handling to release in
     * onDestroy.
     */
    private StartupController presenter = new StartupController();
    /**
     * Marks the notice popup launch; onActivityResult finishes the activity when the popup
     * returns.
     */
    public final int requestCode = 1005;

    /**
     * 공지사항 팝업
     *
     * @param _this Activity
     * @param url   url
     */
    private void startNoticePopupActivity(Activity _this, String url) {

        Intent intent = IntentFactory.createWebPopupIntent(_this, url, "GET", null);

        intent.putExtra("NOTICE_POPUP", true);
        _this.startActivityForResult(intent, requestCode);
    }



    /**
     * 서버 공지사항 등록여부 확인 ( 비동기 통신 )
     */
    public void checkHospitalNotice()
    {
        PreferenceStore store = PreferenceStore.getInstance(this);
        // Asynchronous request; either onResponse or onFailure carries startup on.
        ServerConfig.getApiService().getHospitalNotice("35100010").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Stays true unless a popup is started, so finally proceeds only when no notice
                // was shown.
                Boolean isNoNotice = true;
                try{
                    JSONObject res = new JSONObject(response.body().string());
                    Boolean hospitalAll = res.getBoolean("hospitalAll");
                    // Read before hospitalAll is checked, so a response without "hospitals" throws
                    // and startup proceeds without a popup even when hospitalAll is true.
                    JSONArray hospitals = res.getJSONArray("hospitals");
                    if (hospitalAll)
                    {
                        startNoticePopupActivity(LoadingActivity.this, ServerConfig.getNoticeUrl()+"35100010"+".html");
                        isNoNotice = false;
                    }
                    else
                    {
                        // For example, {"hospitalAll":false,"hospitals":["A","35100010"]} matches
                        // at index 1 and opens the popup.
                        for (int i=0;i<hospitals.length();i++) {
                            if ( "35100010".equals(hospitals.getString(i))) {
                                startNoticePopupActivity(LoadingActivity.this, ServerConfig.getNoticeUrl()+"35100010"+".html");
                                isNoNotice = false;
                                break;
                            }
                        }
                    }
                }catch (Exception e){
                    // 예외가 발생하면 finally에서 다음 단계로 진행합니다.
                } finally{
                    if (isNoNotice) {
                        // With a popup open, proceed is skipped, and the activity finishes when
                        // the popup returns.
                        presenter.proceed(LoadingActivity.this);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure counts as no notice, so startup continues.
                presenter.proceed(LoadingActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  {

        super.onActivityResult(requestCode,resultCode,data);

        if(requestCode == 7001) {
            // For request 7001 with any other result code, nothing happens and the activity stays
            // open.
            if(resultCode == Activity.RESULT_OK) {
                String type = data.getStringExtra("type");
                String message = data.getStringExtra("message");
                if( type.equals("SUCCESS")  ) {
                    checkHospitalNotice();
                } else {
                    finish();
                }
            }
        }else if(requestCode == this.requestCode) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_loading);

        // 페이지갱신 (딥링크 Action 경우 StartPage 초기화 방어로직)
        if( getIntent() == null ) {
            PreferenceStore store = PreferenceStore.getInstance(getApplicationContext());
            store.saveStartPage("");
        } else {
            presenter.handleIntent(this);
        }
        Bootstrap.INSTANCE.init(this);

        // Only a launcher start (ACTION_MAIN) takes the launcher path; any other intent goes
        // straight to the notice check.
        if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals( Intent.ACTION_MAIN)) {
            presenter.startFromLauncher(this);
        } else {
            checkHospitalNotice();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.release(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent instead of the one that created the
        // activity before the controller handles it.
        setIntent(intent);
        presenter.handleIntent(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onLoadingDone() {
        // Loading-done callback from HostActivity, passed to the controller.
        presenter.completeLoading(this);
    }



}
