/*
 * Tutorial screen that shows three slide images in a ViewPager with a circle page indicator.
 * onCreate inflates the binding and copies its views into fields before setupViewPager uses them.
 * Reaching the last slide reveals the bottom layout. Tapping close stores false for the first-run
 * flag, starts the screen given by IntentFactory and finishes this activity. Back asks for
 * confirmation before closing.
 */
package com.melvirio.mcare.view.tutorials;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.melvirio.mcare.cuh.R;
import com.melvirio.mcare.new_framework.activity.tutorials.viewpagerindicator.CirclePageIndicator;

import com.melvirio.mcare.view.HostActivity;

import java.util.ArrayList;

import app.util.PreferenceStore;

import app.common.IntentFactory;

import app.ui.pager.ImagePagerAdapter;

import databinding.SlidingImageViewerBinding;

public class SlidingImageViewer extends HostActivity implements View.OnClickListener {

    private static final Integer[] slideImages = {
            R.drawable.lemon_365_slide_01,
            R.drawable.lemon_365_slide_02,
            R.drawable.lemon_365_slide_03
    };
    // 슬라이드 페이지 변수
    private ArrayList<Integer> imageIds = new ArrayList<>();
    /**
     * This field is static, so it keeps the last selected page across instances of this activity.
     */
    private static int currentPage = 0;

    private SlidingImageViewerBinding binding;

    public ViewPager viewPager;
    public LinearLayout bottomLayout;
    public ImageView closeButton;
    public CirclePageIndicator pageIndicator;

    private void setupViewPager() {

        // The three drawable ids are appended to imageIds before the adapter is built from that
        // list.
        for (int i = 0; i < slideImages.length; i++) {
            imageIds.add(slideImages[i]);
        }
        viewPager.setAdapter(new ImagePagerAdapter(this, imageIds));

        pageIndicator.setViewPager(viewPager);
        // Density converts the 5 dp radius to pixels; for example, a density of 3.0 gives a radius
        // of 15 px.
        final float density = getResources().getDisplayMetrics().density;
        pageIndicator.setRadius(5 * density);
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // 마지막 페이지에서 하단 영역 표시
                if (currentPage == slideImages.length - 1) {
                    Log.d("test", "### last page");
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 앱 종료하기
        AlertDialog.Builder dlg = new AlertDialog.Builder(this);
        dlg.setMessage(getString(R.string.app_finish_msg_01));
        dlg.setNegativeButton(this.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // 종료 일경우
        dlg.setPositiveButton(this.getString(R.string.finish_string), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // finishAffinity closes this activity together with the activities below it in the
                // task that share its affinity.
                finishAffinity();
            }
        });

        dlg.setTitle("종료");
        dlg.create().show();
    }

    @Override
    public void onClick(View view) {
        // Only the close image's id acts; finish removes the tutorial from the back stack once the
        // next screen has been started.
        if (view.getId() == R.id.sliding_close_button_image) {
            // set preference to false
            PreferenceStore.getInstance(this).saveIsFirstRun(Boolean.FALSE);
            System.out.println("close image clicked !!");
            Intent intent = IntentFactory.createStartIntent(getApplicationContext());
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SlidingImageViewerBinding.inflate(getLayoutInflater());

        View rootView = binding.getRoot();
        setContentView(rootView);

        // These fields must be assigned before setupViewPager runs, because it reads viewPager,
        // pageIndicator and bottomLayout.
        viewPager = binding.viewPager;
        bottomLayout = binding.bottomLayout;
        closeButton = binding.closeButton;
        pageIndicator = binding.pageIndicator;
        closeButton.setOnClickListener(this);

        setupViewPager();
    }
}
