package com.melvirio.mcare.view.popup.notice;

import android.content.Intent;
import android.os.Bundle;

import com.melvirio.mcare.cuh.R;

import app.push.PushDialogController;

import dialog.HostActivity;

/**
 * Hosts the push notification popup; setupHeader supplies the launcher icon and push title shown
 * in its header.
 */
public class MCareNotifyPopupActivity extends HostActivity {

    //팝업 다이얼로그를 담당하는 객체
    private PushDialogController pushDialogController;

    /**
     * 푸쉬다이얼로그 액티비티객체를 구성하는 아이콘및 문자열을 설정한다.
     */
    @Override
    public void setupHeader() {
        /*
         * 노티푸쉬가 발생되고 푸쉬클릭시 나타나는 문자열 및 아이콘이미지 설정
         */
        super.setHeaderIcon(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.mipmap.ic_launcher));
        super.setHeaderTitle(getString(R.string.title_noti_push));
    }

    /**
     * 액티비티객체를 창조하는 액티비티의 오누뢰고정(invocation life cycle) 함수이다.
     *
     * @param savedInstanceState 액티비티의 보관된상태
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the controller already exists if the base class calls
        // handlePopupIntent during its own onCreate. Assigning it later would leave that call with
        // a null field.
        pushDialogController = new PushDialogController(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 팝업다이얼로그를 전시하기 위하여 intent 객체를 pushDialog 에게 넘긴다.
     *
     * @param intent intent 객체
     */
    @Override
    public void handlePopupIntent(Intent intent) {
        pushDialogController.handleIntent(intent);
    }

    /**
     * 액티비티객체를 파괴할때 호출되는 액티비니의 오누뢰고정(invocation life cycle) 함수이다.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
