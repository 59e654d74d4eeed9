/*
 * Lets the user pick one of six department tabs and hosts a DoctorListFragment that lists doctors
 * for the chosen department. The starting tab comes from a string extra holding an index from 1 to
 * 6. mapDepartmentId turns that index into the department id that the fragment receives, both at
 * startup and on each later tab click. The fragment reports scroll status back, and refreshGoTop
 * shows or hides a go-to-top button with a 500 ms animation; the isAnimating flag stops a second
 * animation from starting over a running one. A broadcast with action "action.to.personal.page"
 * finishes the activity.
 */
package com.syroto.hospital.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syroto.hospital.ui.fragment.DoctorListFragment;
import com.syroto.tyonline.R;
import com.syroto.tyonline.ui.BaseActivity;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.utils.ViewUtils;

public class DoctorSelectedActivity extends BaseActivity {

        private TextView stepCircleText, stepNameText;
    private ImageView ivReturn;
        /**
         * Created in initFragment; the go-top click handler checks for null before using it.
         */
        DoctorListFragment doctorFragment;
        private String departmentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_selected);

                // initViews must run first because it reads the extras and sets departmentId,
                // which initFragment passes to the new fragment.
                initViews();
                initFragment();
                registerPersonalReceiver();
    }

    private BroadcastReceiver personalPageReceiver;

    /**
     * Finishes this activity when the personal-page action is broadcast, so the personal page
     * opens without this screen left behind it.
     */
    private void registerPersonalReceiver() {

        personalPageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // With a broadcast permission given here, the system delivers only broadcasts from senders
        // that hold MainActivity.ACTION_PERMISSION.
        registerReceiver(personalPageReceiver, new IntentFilter("action.to.personal.page"), MainActivity.ACTION_PERMISSION, null);

    }

    private ImageView ivGoTop;
    /**
     * Holds the latest status from the fragment even while an animation blocks refreshGoTop, so
     * the next refresh, for example in onResume, uses the current value.
     */
    private boolean isScrolledDown;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;
    /**
     * True from an animation's start until its end or cancel; refreshGoTop returns early while it
     * is set.
     */
    private boolean isAnimating;

    @Override
    protected void onResume() {
        super.onResume();
        refreshGoTop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ending a running animation sets its final look and resets isAnimating through
        // onAnimationEnd, so the refreshGoTop call in onResume is not blocked and starts from a
        // whole or a gone button.
        if (hideAnimator != null && hideAnimator.isStarted())
            hideAnimator.end();
        if (showAnimator != null && showAnimator.isStarted())
            showAnimator.end();
    }

    @Override
    protected void onDestroy() {
        // Unregistered here to match the registration in onCreate, before super.onDestroy runs.
        unregisterReceiver(personalPageReceiver);
        super.onDestroy();
    }

    /**
     * Callers should put "DOCTOR_DEP_ID_KEY" in the bundle as a string from "1" to "6"; initViews
     * uses it to choose both the starting tab and the department.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, DoctorSelectedActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



        /**
         * The order of these ids fixes each tab's index. For example, index 0 is tab key "1",
         * which mapDepartmentId turns into department "2".
         */
        private  int [] tabIds = {
                R.id.ll_int, R.id.ll_obs,
                R.id.ll_ent, R.id.ll_tcm,
                R.id.ll_pet, R.id.ll_others
        };
        private LinearLayout [] tabLayouts = new LinearLayout[tabIds.length];

        /**
         * Zero-based index of the highlighted tab. After initViews it also equals that tab's view
         * id, because of the setId call.
         */
        private int selectedTab=0;

        private View.OnClickListener tabClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    //处理2秒内多次点击事件的处理方案
                    ViewUtils.preventRepeatedClick(view,2000L);
                    selectTab(view);
                }
        };


    private void initViews() {
        stepCircleText = (TextView) findViewById(R.id.stepCircle2Text);
        stepNameText = (TextView) findViewById(R.id.stepName2Text);
        ivReturn = (ImageView) findViewById(R.id.iv_return);
        ivGoTop = (ImageView) findViewById(R.id.iv_go_top);

        stepCircleText.setSelected(true);
        stepNameText.setSelected(true);

        // 发送广播跳转到个人页面
        findViewById(R.id.iv_go_to_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("action.to.personal.page"));
            }
        });


                for (int i = 0; i < tabLayouts.length;i++) {
                        tabLayouts[i] = (LinearLayout) findViewById(tabIds[i]);
                        tabLayouts[i].setOnClickListener(tabClickListener);
                        // Replaces each layout's resource id with its index so that selectTab can
                        // read the tab number from view.getId(). After this, findViewById with
                        // tabIds no longer finds these layouts.
                        tabLayouts[i].setId(i);
                }

                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                        // The extra must parse as a whole number from 1 to 6. For "3",
                        // departmentId becomes "6" and selectedTab becomes 2; a number outside
                        // that range makes tabLayouts[selectedTab] go out of bounds.
                        String deptIndex = bundle.getString("DOCTOR_DEP_ID_KEY");
                        departmentId = mapDepartmentId(deptIndex);
                        selectedTab =  Integer.valueOf(deptIndex) - 1;
                }
                tabLayouts[selectedTab].setSelected(true);
        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                                startMainActivity();
            }
        });

        ivGoTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(doctorFragment != null) {
                                        doctorFragment.scrollToTop();
                                }
            }
        });
    }

        /**
         * Maps a tab key to a department id: "1"→"2", "2"→"4", "3"→"6", "4"→"9", "5"→"5",
         * "6"→"99". Any other non-null key falls back to "2".
         */
        private String mapDepartmentId(String key) {
                String result = "2";
                switch (key) {
                        case "1":
                                result = "2";
                                break;
                        case "2":
                                result = "4";
                                break;
                        case "3":
                                result = "6";
                                break;
                        case "4":
                                result = "9";
                                break;
                        case "5":
                                result = "5";
                                break;
                        case "6":
                                result = "99";
                                break;
                }
                return result;
        }
    private void initFragment() {
        doctorFragment = new DoctorListFragment();
                // departmentId is still null here when the activity was started without extras,
                // while selectedTab stays 0.
                doctorFragment.setDeptId(departmentId);

        doctorFragment.setScrollStatusListener(new DoctorListFragment.OnScrollStatusListener() {
            @Override
            public void onStatusChanged(boolean isScrolledDown) {
                DoctorSelectedActivity.this.isScrolledDown = isScrolledDown;
                                refreshGoTop();
            }
        });

        // commitAllowingStateLoss does not throw if the activity state has already been saved, but
        // a fragment added that late may be missing after a restore.
        getSupportFragmentManager().beginTransaction().
                                replace(R.id.container, doctorFragment).
                                commitAllowingStateLoss();
    }



    /**
     * Called from onResume and on each scroll status change. A change that arrives during the 500
     * ms animation is skipped, so the button catches up on the next change or resume.
     */
    private void refreshGoTop() {
        if (isAnimating)
            return;

        if (isScrolledDown) {
            showGoTop();
        } else {
            hideGoTop();
        }
    }

    private void hideGoTop() {
        // Nothing to hide if the button is already gone; this also keeps a finished hide from
        // replaying.
        if(ivGoTop.getVisibility() == View.GONE) return;

        // Built once on first use and reused; each start() replays it from its first values.
        if (hideAnimator == null) {
            hideAnimator = new AnimatorSet();

            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(ivGoTop, "scaleX", 1.2f,1f,0f);
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(ivGoTop, "scaleY", 1.2f,1f,0f);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ivGoTop, "alpha", 1f, 0);
            // Over 500 ms the button grows to 1.2, shrinks to 0, fades to alpha 0 and moves 40 px
            // down, all at the same time.
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(ivGoTop, "translationY", 0, 40);


            hideAnimator.playTogether(xAnimator,yAnimator,alphaAnimator,translationYAnimator);
            hideAnimator.setDuration(500);
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The button is set GONE only when the animation ends; a cancel resets the
                    // flag but leaves the visibility as it was.
                    ivGoTop.setVisibility(View.GONE);
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        hideAnimator.start();
    }

    private void showGoTop() {
        if(ivGoTop.getVisibility() == View.VISIBLE) return;

        if (showAnimator == null) {
            showAnimator = new AnimatorSet();

            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(ivGoTop, "scaleX", 0f,1.2f,1 );
            ObjectAnimator yAnimator = ObjectAnimator.ofFloat(ivGoTop, "scaleY", 0f,1.2f,1);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ivGoTop, "alpha", 0,1.2f, 1);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(ivGoTop, "translationY", 40, 0);

            showAnimator.playTogether(xAnimator,yAnimator,alphaAnimator,translationYAnimator);
            showAnimator.setDuration(500);


            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Made visible at the start, because a hidden button is GONE and would not
                    // draw its frames otherwise.
                    ivGoTop.setVisibility(View.VISIBLE);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        showAnimator.start();
    }


        /**
         * Moves the highlight to the clicked tab and sends the fragment its department. For
         * example, clicking the fourth tab gives id 3, key "4", and department "9".
         */
        private void selectTab(View view) {
               tabLayouts[selectedTab].setSelected(false);
               view.setSelected(true);
               selectedTab = view.getId();
                departmentId = mapDepartmentId(""+ (selectedTab+1));
                doctorFragment.setDeptId(departmentId);

        }



}
