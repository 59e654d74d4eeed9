/*
 * Shows the logged-in store's popular doctors, a store QR code and shortcuts to doctor selection
 * and an app upgrade check, all inside a support-library Fragment. Views are bound with
 * ButterKnife in onCreateView, which loads the doctor list and the QR code; onResume loads the
 * doctor list again, and onPause cancels pending requests, the queued runnable and the animation.
 * Each doctor list load fades out the refresh button and spins its icon, and two minutes after the
 * answer or failure the button fades back in, so the refreshAnimator field and the handler tie
 * these steps together. A tap on a doctor's chat button goes through startInquiry, which checks
 * the doctor's status flags and, when a current user exists, asks the server before opening the
 * doctor detail screen. The upgrade path requests version info first and then, if needed, launcher
 * info, and ends by showing a VersionPopupWindow.
 */
package com.syroto.tyonline.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.helper.ImageLoader;
import com.syroto.hospital.helper.SpanUtil;
import com.syroto.hospital.text.StringUtils;
import com.syroto.hospital.ui.activity.DoctorDetailActivity;
import com.syroto.hospital.ui.activity.DoctorSelectedActivity;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.DeviceInfo;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.bean.LoginBean;
import com.syroto.tyonline.bean.VersionBean;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.ui.VersionPopupWindow;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;
import com.syroto.tyonline.utils.QrCodeUtils;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineFragment extends Fragment {
    private Unbinder unbinder;
    @BindView(R.id.tv_doctor_no_data)
    TextView tv_no_doc;
    @BindView(R.id.no_doctor)
    RelativeLayout rl_no_doc;
    @BindView(R.id.loading_doctor)
    LinearLayout LoadingDoctorLL;
    /**
     * The two rows for popular doctors: renderDoctorList puts the first four doctors into this row
     * and the rest into the second.
     */
    @BindView(R.id.ll_popular_doctor_list_container_1)
    LinearLayout ll_container_1;
    @BindView(R.id.ll_popular_doctor_list_container_2)
    LinearLayout ll_container_2;

    @BindView(R.id.serviceAddressText)
    TextView tv_test;

    /**
     * Header labels, filled from the login bean in onCreateView when one exists.
     */
    @BindView(R.id.ydID)
    TextView tv_yd_ID;
    @BindView(R.id.ydText)
    TextView tv_yd_text;
    /**
     * Handle of the latest doctor list call. loadDoctors cancels it before starting another, and
     * onPause cancels it too.
     */
    private RequestHandle doctorListRequest;
    /**
     * Reused across loads: it is created on the first load and cleared on later ones, then
     * refilled by parseDoctorList.
     */
    private ArrayList<DoctorInfo> doctorList;
    /**
     * Created in onCreateView and used to post showRefreshRunnable; onPause drops all of its
     * pending work.
     */
    private Handler handler;
    /**
     * Read only in onResume, where a non-empty value opens doctor selection once and is then reset
     * to an empty string.
     */
    private String departmentId;
    private RequestHandle inquiryCheckRequest;
    private RequestHandle qrCodeRequest;

    /**
     * Receives the bitmap that loadQrCode generates.
     */
    @BindView(R.id.iv_scan_code)
    ImageView ivScanCode;

    @BindView(R.id.iv_scan_code_bg)
    ImageView ivScanCodeBg;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_online, viewGroup, false);
        unbinder = ButterKnife.bind(this, view);
        // The header is filled only when a login bean exists. The "%s %s" format puts a space
        // after the label, so store ID 42 shows as "ID: 42".
        if (MyApplication.getInstance().getLoginBean() != null) {
            tv_yd_text.setText(MyApplication.getInstance().getLoginBean().getName());
            tv_yd_ID.setText(String.format("%s %s", "ID:", MyApplication.getInstance().getLoginBean().getStoreId()));
        }
        // The error label starts with the network error text and, like the refresh button below,
        // reloads the doctor list on tap.
        tv_no_doc.setText(R.string.network_error);
        tv_no_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDoctors();
            }
        });
        refreshFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDoctors();
            }
        });
        // The handler has to exist before any load callback reaches scheduleRefresh, which posts
        // to it.
        handler = new Handler();
        // When onResume takes its reload branch right after this, that second call cancels this
        // request through doctorListRequest.
        loadDoctors();

        // The QR code is fetched only here, once per view, unlike the doctor list.
        loadQrCode();
        return view;
    }

    /**
     * Restarts the doctor list load. It empties the cached list and cancels any call still in
     * flight, then asks for the store's popular doctors and switches between the loading, content
     * and empty panels from the callbacks.
     */
    private void loadDoctors() {
        if (doctorList == null) {
            doctorList = new ArrayList<>();
        } else {
            doctorList.clear();
        }
        if (doctorListRequest != null) {
            doctorListRequest.cancel();
        }
        // Without a login bean there is no store to ask for, so nothing is requested.
        if (MyApplication.getInstance().getLoginBean() == null) {
            return;
        }
        doctorListRequest = HttpClient.newRequest("https://cloud.example:8081/app/open/v1/doctor/hotsList");
        doctorListRequest.addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId());
        // onStart shows only the loading panel and starts the refresh button's fade-out. Both
        // outcomes end in scheduleRefresh, so the button returns two minutes later.
        doctorListRequest.execute(new StringCallback() {
            @Override
            public void onStart() {
                super.onStart();
                startRefreshAnimation();
                rl_no_doc.setVisibility(View.GONE);
                LoadingDoctorLL.setVisibility(View.VISIBLE);
                ll_container_1.setVisibility(View.GONE);
                ll_container_2.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String response) {
                // The rows are shown before parsing, and parseDoctorList can still turn the empty
                // panel back on when the answer lacks data.
                LoadingDoctorLL.setVisibility(View.GONE);
                rl_no_doc.setVisibility(View.GONE);
                ll_container_1.setVisibility(View.VISIBLE);
                ll_container_2.setVisibility(View.VISIBLE);
                parseDoctorList(response);
                scheduleRefresh();
            }

            @Override
            public void onError(Response response, Exception e) {
                // The rows keep the GONE state that onStart gave them, so only the empty panel
                // with its network error text shows.
                LoadingDoctorLL.setVisibility(View.GONE);
                rl_no_doc.setVisibility(View.VISIBLE);
                scheduleRefresh();
            }
        });
    }

    /**
     * Refresh button container, paired with refreshIv, the icon inside it that spins. The
     * container fades out while a load runs and fades back in through showRefreshRunnable.
     */
    @BindView(R.id.fl_refresh)
    FrameLayout refreshFl;
    @BindView(R.id.iv_refresh)
    ImageView refreshIv;
    /**
     * Holds the set that last ran on the refresh button. It starts as an empty set so the first
     * removeAllListeners and cancel have an object to act on, and each fade replaces it.
     */
    private AnimatorSet refreshAnimator = new AnimatorSet();

    /**
     * Fades the refresh button from alpha 1 to 0 while turning its icon a full 360 degrees over
     * one second. The end listener then leaves the button GONE, and so not tappable, until
     * showRefreshRunnable runs.
     */
    private void startRefreshAnimation() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshFl, "alpha", 1.0f, 0);
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(refreshIv, "rotation", 0, 360);
        // The set in play is stopped without its listeners. Otherwise the fade-out's end listener
        // would hide the button again after the fade-in. Each fade gets a new set, as a set keeps
        // every animator played on it.
        refreshAnimator.removeAllListeners();
        refreshAnimator.cancel();
        refreshAnimator = new AnimatorSet();
        refreshAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                refreshFl.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The duration set on the AnimatorSet applies to both child animators.
        refreshAnimator.setDuration(1000);
        refreshAnimator.playTogether(alphaAnimator, rotationAnimator);
        refreshAnimator.start();
    }

    // Fades the refresh button back in.
    private Runnable showRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Starts from alpha 0, which is where the fade-out left the button.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(refreshFl, "alpha", 0, 1.0f);
            // Clears the fade-out listener that sets the button to GONE. Without this, the button
            // would vanish again when the fade-in finishes. The new set leaves the fade-out's
            // animators behind.
            refreshAnimator.removeAllListeners();
            refreshAnimator.cancel();
            refreshAnimator = new AnimatorSet();
            refreshAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The button is still GONE from the fade-out, so it is made visible as the
                    // fade-in starts; otherwise the alpha change would not show.
                    refreshFl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            refreshAnimator.setDuration(1000);
            refreshAnimator.play(alphaAnimator);
            refreshAnimator.start();
        }
    };

    /**
     * Replaces any pending fade-in with one due 1000 * 60 * 2 = 120000 ms from now. Removing the
     * old one first means repeated loads leave a single pending runnable, timed from the latest
     * answer.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(showRefreshRunnable);
        handler.postDelayed(showRefreshRunnable, 1000 * 60 * 2);
    }

    /**
     * Turns data.list from the answer into DoctorInfo objects and renders them. A null parse
     * result or a missing data field shows the empty panel. A missing or empty list returns
     * without rendering, so the rows keep whatever views an earlier render left.
     */
    private void parseDoctorList(String response) {
        JSONObject jsonObject = JsonUtils.parseJson(response);
        if (jsonObject == null || jsonObject.isNull("data")) {
            rl_no_doc.setVisibility(View.VISIBLE);
            return;
        }
        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
        if (jsonObjectData.isNull("list")) {
            return;
        }
        JSONArray jsonDoctorArray = jsonObjectData.optJSONArray("list");
        if (jsonDoctorArray == null || jsonDoctorArray.length() <= 0) {
            return;
        }
        // Cleared again so that only this answer's doctors are rendered.
        doctorList.clear();
        for (int i = 0; i < jsonDoctorArray.length(); i++) {
            JSONObject jsonObj = jsonDoctorArray.optJSONObject(i);
            DoctorInfo doctorInfo = new DoctorInfo(jsonObj);
            doctorList.add(doctorInfo);
        }
        renderDoctorList();
    }

    /**
     * Rebuilds both rows from doctorList, with a new item view per doctor filled by
     * bindDoctorItem. Indices 0 to 3 go to the first row and 4 onward to the second. With six
     * doctors, the first row holds four and the second holds two; every doctor past the fourth
     * lands in the second row, however many there are.
     */
    private void renderDoctorList() {
        rl_no_doc.setVisibility(View.GONE);
        ll_container_1.removeAllViews();
        ll_container_2.removeAllViews();
        for (int i = 0; i < doctorList.size(); i++) {
            final DoctorInfo doctorInfo = doctorList.get(i);
            FrameLayout flItemContainer = createDoctorItem(i);
            bindDoctorItem(doctorInfo, flItemContainer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i < 4) {
                ll_container_1.addView(flItemContainer, layoutParams);
            } else {
                ll_container_2.addView(flItemContainer, layoutParams);
            }
        }
    }

    /**
     * Inflates one item into a new FrameLayout. Right padding spaces the items apart, except at
     * positions 3 and 7, the last slot of each row of four, which get none.
     */
    private FrameLayout createDoctorItem(int position) {
        FrameLayout  flItemContainer = new FrameLayout(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.item_popular_doctor, flItemContainer);
        if (position != 3 && position != 7) {
            Resources resources = getResources();
            int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, resources.getDimension(R.dimen.popular_doctor_item_margin), resources.getDisplayMetrics());
            flItemContainer.setPadding(0, 0, offset, 0);
        }
        return flItemContainer;
    }

    /**
     * Looks up the item's views and fills the text fields from doctorInfo. It then hands click
     * wiring, status text and button colors to the three helpers below, and loads the avatar with
     * icon_avatar_doctor passed to ImageLoader.
     */
    private void bindDoctorItem(DoctorInfo doctorInfo, FrameLayout flItemContainer) {
        TextView doctorNameText=flItemContainer.findViewById(R.id.doctorNameText);
        TextView departmentText=flItemContainer.findViewById(R.id.departmentText);
        TextView doctorPositionText=flItemContainer.findViewById(R.id.doctorPositionText);
        TextView tv_doctor_good_at=flItemContainer.findViewById(R.id.tv_doctor_good_at);
        TextView statusText=flItemContainer.findViewById(R.id.tv_doctor_ready_for_consult);
        TextView hospitalNameText=flItemContainer.findViewById(R.id.hospitalText);
        ImageView avatarImg=flItemContainer.findViewById(R.id.avatarImg);

        ImageView onlineStatusImg=flItemContainer.findViewById(R.id.tv_doctor_line_up);
        RelativeLayout btnImageText=flItemContainer.findViewById(R.id.textChatLayout);
        RelativeLayout btnVideo=flItemContainer.findViewById(R.id.videoChatLayout);

        doctorNameText.setText(doctorInfo.getDoctorName());
        departmentText.setText(doctorInfo.getDeptName());
        doctorPositionText.setText(doctorInfo.getTitleName());
        // getString formats the doctor_introduce resource with the doctor's personal-good text as
        // its argument.
        tv_doctor_good_at.setText(getString(R.string.doctor_introduce, doctorInfo.getPersonalGood()));
        hospitalNameText.setText(doctorInfo.getHospitalName());
        setChatClickListeners(doctorInfo, btnImageText, btnVideo);
        updateOnlineStatus(doctorInfo, onlineStatusImg, statusText);
        updateChatButtons(doctorInfo, btnImageText, btnVideo);

        ImageLoader.load(doctorInfo.getHeadImageUrl(), avatarImg, R.drawable.icon_avatar_doctor);
    }

    /**
     * Both buttons always get listeners. Whether a chat may start is decided at tap time by
     * startInquiry, not by the colors set in updateChatButtons.
     */
    private void setChatClickListeners(final DoctorInfo doctorInfo, RelativeLayout btnImageText, RelativeLayout btnVideo) {
        btnImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInquiry(doctorInfo, InquiryTypeEnum.typeText);
            }
        });
        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInquiry(doctorInfo, InquiryTypeEnum.typeVideo);
            }
        });
    }

    /**
     * An online status of "1" gives a green dot and teal text, and the text then depends on active
     * and the queue count; any other status shows gray offline text. Example: with status "1",
     * active "2" and queue "3", doctor_status is formatted with "3" and that "3" is colored
     * color_f60. A queue of "0" or empty shows the ready text instead, and active "3" shows the
     * pause text.
     */
    private void updateOnlineStatus(DoctorInfo doctorInfo, ImageView onlineStatusImg, TextView statusText) {
        boolean remoteAvailable = "1".equals(doctorInfo.getOnlineStatus());//远程可问诊
        if (remoteAvailable) {
            onlineStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.shape_green_online));
            statusText.setTextColor(getResources().getColor(R.color.color_09cacd));
            if (!"3".equals(doctorInfo.getActive())) {//不是暂停接诊
                String lineUpCount = doctorInfo.getCurrentLineText();
                if ("0".equals(lineUpCount) || StringUtils.isEmpty(lineUpCount)) {
                    statusText.setText(R.string.doctor_ready_for_consult);
                } else {
                    CharSequence boldSpannableString = SpanUtil.highlightText(String.format(getResources().getString(R.string.doctor_status), lineUpCount), lineUpCount, new ForegroundColorSpan(getResources().getColor(R.color.color_f60)));
                    statusText.setText(boldSpannableString);
                }
            } else {
                statusText.setText(R.string.doctor_pause);
            }

        } else {
            statusText.setText(R.string.doctor_offline);
            statusText.setTextColor(getResources().getColor(R.color.gray_text_666));
            onlineStatusImg.setImageDrawable(getResources().getDrawable(R.drawable.shape_gray_offline));
        }
    }

    /**
     * Both buttons get their active colors only when loginStatus and onlineStatus are both "1"; a
     * service flag of "0" then turns its button gray. Example: both statuses "1" with videoFlag
     * "0" gives the text button color_aed257 and the video button color_a0. In every other case
     * both buttons stay gray. Only the colors and the clickable flag change here.
     */
    private void updateChatButtons(DoctorInfo doctorInfo, RelativeLayout btnImageText, RelativeLayout btnVideo) {
        boolean canAsk = "1".equals(doctorInfo.getLoginStatus()) && "1".equals(doctorInfo.getOnlineStatus());//可进线进行问诊
        if (canAsk) {
            btnImageText.setClickable(true);
            btnVideo.setClickable(true);
            btnImageText.setBackgroundColor(getResources().getColor(R.color.color_aed257));
            btnVideo.setBackgroundColor(getResources().getColor(R.color.color_09cacd));
            if ("0".equals(doctorInfo.getImageTextFlag())) {//图文问诊是否开启
                btnImageText.setBackgroundColor(getResources().getColor(R.color.color_b5));
            }
            if ("0".equals(doctorInfo.getVideoFlag())) {//视频问诊是否开启
                btnVideo.setBackgroundColor(getResources().getColor(R.color.color_a0));
            }
        } else {
            btnImageText.setBackgroundColor(getResources().getColor(R.color.color_b5));
            btnVideo.setBackgroundColor(getResources().getColor(R.color.color_a0));
        }
    }

    /**
     * Decides whether a chat can start. A paused doctor (active "3") gets the pause dialog
     * whatever the online status, and an offline doctor gets the offline dialog. An online doctor
     * is checked against the service flags: both flags "0" gives the general message, and
     * otherwise only the requested type's flag matters, so a text request with only videoFlag "0"
     * goes through.
     */
    public void startInquiry(final DoctorInfo doctorInfo, final InquiryTypeEnum inquiryType) {
        boolean isOnLine = "1".equals(doctorInfo.getOnlineStatus());//远程可问诊
        boolean isActive = "3".equals(doctorInfo.getActive());//暂停接诊
        if (isOnLine && !isActive) {
            String errorString = "";
            if ("0".equals(doctorInfo.getImageTextFlag()) && "0".equals(doctorInfo.getVideoFlag())) {//是否图文视频同时未开启
                errorString = "该医生未开启问诊服务，请联系客服";
            } else if (inquiryType == InquiryTypeEnum.typeText && "0".equals(doctorInfo.getImageTextFlag())) {
                errorString = "该医生图文问诊未开启，请联系客服";
            } else if (inquiryType == InquiryTypeEnum.typeVideo && "0".equals(doctorInfo.getVideoFlag())) {
                errorString = "该医生视频问诊未开启，请联系客服";
            }

            if (!StringUtils.isEmpty(errorString)) {
                DialogUtils.showDefaultDialog(errorString, null);
            } else {
                // With no current user, the detail screen opens directly, without the server
                // check.
                if (MyApplication.getInstance().getCurrentUser() == null) {//未登陆
                    DoctorDetailActivity.start(getActivity(), doctorInfo, inquiryType);
                    return;
                }

                // The handle is kept in a field so onPause() can cancel it.
                inquiryCheckRequest = HttpClient.newRequest("https://cloud.example:8081/app/inner/v1/inquiry/inquiryCheck");
                inquiryCheckRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        String errCode = "";
                        String msg = "";
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            if (!jsonObject.isNull("errCode")) {
                                errCode = jsonObject.getString("errCode");
                            }
                            if (!jsonObject.isNull("errDesc")) {
                                msg = jsonObject.getString("errDesc");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A JSON parse failure leaves errCode empty, which falls to the default
                        // branch. "000000" opens the detail screen. "4012004010" shows a
                        // two-button dialog with its confirm text set through setConfirmText; the
                        // confirm opens the main screen through openMainTab, and the dialog text
                        // is the server's errDesc when present, otherwise a built-in message.
                        switch (errCode) {
                            case "000000":
                                DoctorDetailActivity.start(OnlineFragment.this.getActivity(), doctorInfo, inquiryType);
                                break;
                            case "4012004010":
                                DialogUtils.showTwoButtonDefaultDialog(msg.isEmpty() ? "您有问诊进行中，请勿重复问诊" : msg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openMainTab();
                                    }
                                }, null).setConfirmText("继续上次问诊");
                                break;
                            default:
                                JsonUtils.parseJson(response);
                                break;
                        }
                    }

                    @Override
                    public void onError(Response response, Exception error) {
                        // The server error dialog is shown before the base callback's own error
                        // handling runs.
                        DialogUtils.showDefaultDialog(OnlineFragment.this.getString(R.string.server_error), null);
                        super.onError(response, error);
                    }
                });
            }

        } else if (!isActive) {//医生下线
            DialogUtils.showDefaultDialog(getString(R.string.dialog_content_doctor_offline), null);
        } else {//医生暂停接诊
            DialogUtils.showDefaultDialog(getString(R.string.dialog_content_doctor_pause), null);
        }
    }

    /**
     * Restarts MainActivity with the two tab keys set to 4 and 1. FLAG_ACTIVITY_CLEAR_TOP finishes
     * any activities above an existing MainActivity in the task instead of stacking another copy
     * on top.
     */
    private void openMainTab() {
        Bundle bundle = new Bundle();
        bundle.putInt("MAIN_SHOW_SPECIFIC_TAB_KEY", 4);
        bundle.putInt("PERSONAL_SHOW_SPECIFIC_TAB_KEY", 1);
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * With a non-empty departmentId and a current user, doctor selection opens for that department
     * and departmentId is cleared so this happens once. Otherwise the doctor list reloads, which
     * restarts the work that onPause cancelled.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(departmentId) && MyApplication.getInstance().getCurrentUser() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("DOCTOR_DEP_ID_KEY", departmentId);
            DoctorSelectedActivity.start(getActivity(), bundle);
            departmentId = "";
        } else {
            loadDoctors();
        }
    }

    /**
     * Cancels the list and inquiry calls, drops every pending handler runnable including the
     * fade-in, and cancels the animator. Cancelling a running fade-out still runs its end
     * listener, so the button ends GONE until the next load's answer schedules the fade-in again.
     * The QR request is left for onDestroyView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (doctorListRequest != null) {
            doctorListRequest.cancel();
        }
        if (inquiryCheckRequest != null) {
            inquiryCheckRequest.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        refreshAnimator.cancel();
    }

    /**
     * Tiles 1 to 6 open doctor selection with department ids "1" to "6", the more button uses "1",
     * and the store info layout runs the upgrade check.
     */
    @OnClick({R.id.quick_rl_1, R.id.quick_rl_2, R.id.quick_rl_3, R.id.quick_rl_4, R.id.quick_rl_5, R.id.quick_rl_6, R.id.btn_popular_more, R.id.ydInfoLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.quick_rl_1:
                openDoctorSelected("1");
                break;
            case R.id.quick_rl_2:
                openDoctorSelected("2");
                break;
            case R.id.quick_rl_3:
                openDoctorSelected("3");
                break;
            case R.id.quick_rl_4:
                openDoctorSelected("4");
                break;
            case R.id.quick_rl_5:
                openDoctorSelected("5");
                break;
            case R.id.quick_rl_6:
                openDoctorSelected("6");
                break;
            case R.id.btn_popular_more:
                openDoctorSelected("1");
                break;
            case R.id.ydInfoLayout:
                checkAppUpgrade();
                return;
            default:
                return;
        }
    }

    private void openDoctorSelected(String departmentStr) {
        Bundle bundle = new Bundle();
        bundle.putString("DOCTOR_DEP_ID_KEY", departmentStr);
        DoctorSelectedActivity.start(getActivity(), bundle);
    }

    /**
     * Starts the two-step upgrade check. With no network, it shows the popup and a no-network
     * dialog without asking the server. Otherwise it asks with versionType "version". A parsed
     * answer is stored as the upgrade version; the popup then shows if a launcher version is
     * already stored, or checkLauncherUpgrade fetches one first. An unparsable answer does
     * nothing, and a failure shows an error dialog and the popup.
     */
    private void checkAppUpgrade() {

        if (!isNetworkAvailable(getActivity())) {
            showUpgradeDialog();
            DialogUtils.showDefaultDialog("无网络状态", null);
            return;
        }
        // Without a login bean there is no store to ask for, as in checkLauncherUpgrade.
        if (MyApplication.getInstance().getLoginBean() == null) {
            return;
        }
        RequestHandle request = HttpClient.newRequest("https://cloud.example:8081/app/openService/v2/version/getUpdGradeInfo");
        request.addParam("versionType", "version");
        request.addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId());
        request.addParam("enterpriseId", MyApplication.getInstance().getLoginBean().getEnterpriseId());
        request.addParam("romType", DeviceInfo.getInstance().getRomVersion());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                VersionBean versionBean = JsonUtils.fromJson(response, VersionBean.class);
                if (versionBean != null) {
                    MyApplication.getInstance().setUpgradeVersion(versionBean);
                    if (MyApplication.getInstance().getVersionBean() != null)
                        showUpgradeDialog();
                    else checkLauncherUpgrade();
                }
            }

            @Override
            public void onError(Response response, Exception error) {
                DialogUtils.showDefaultDialog("获取升级版本信息失败", null);
                showUpgradeDialog();
            }
        });
    }

    /**
     * Second step: it calls the same endpoint with versionType "lancher" and stores a parsed
     * answer as the launcher version. It then broadcasts action.to.check.upgrade and shows the
     * popup. A failure shows its own error dialog and the popup.
     */
    public void checkLauncherUpgrade() {
        LoginBean loginBean = MyApplication.getInstance().getLoginBean();
        if (loginBean == null) {
            return;
        }
        RequestHandle launcherRequest = HttpClient.newRequest("https://cloud.example:8081/app/openService/v2/version/getUpdGradeInfo");
        launcherRequest.addParam("versionType", "lancher");
        launcherRequest.addParam("storeId", loginBean.getStoreId());
        launcherRequest.addParam("enterpriseId", loginBean.getEnterpriseId());
        launcherRequest.addParam("romType", DeviceInfo.getInstance().getRomVersion());
        launcherRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String response) {
                VersionBean versionBean = JsonUtils.fromJson(response, VersionBean.class);
                if (versionBean != null) {
                    MyApplication.getInstance().setVersionBean(versionBean);
                    OnlineFragment.this.getActivity().sendBroadcast(new Intent("action.to.check.upgrade"));
                    showUpgradeDialog();
                }
            }

            @Override
            public void onError(Response response, Exception error) {
                DialogUtils.showDefaultDialog("获取Launcher升级版本信息失败", null);
                showUpgradeDialog();
            }
        });
    }

    /**
     * Builds a new popup on every call and anchors it at the right edge of the activity's drawer
     * layout.
     */
    private void showUpgradeDialog() {
        VersionPopupWindow versionPopupWindow = new VersionPopupWindow(getContext());
        versionPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.id_drawerLayout), Gravity.RIGHT, 0, 0);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it returns
     * what NetworkInfo.isAvailable reports.
     */
    private boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Fetches the store's QR code URL, sent with qrType "1", and renders it into a bitmap with
     * QrCodeUtils. A missing answer or data object returns quietly. A generation exception or a
     * null bitmap is only logged, leaving the image as it was.
     */
    private void loadQrCode() {
        final LoginBean loginBean = MyApplication.getInstance().getLoginBean();
        if (loginBean != null) {
            StringCallback callback = new StringCallback() {
                @Override
                public void onSuccess(String response) {
                    JSONObject jsonObject = JsonUtils.parseJson(response);
                    if (jsonObject == null) {
                        return;
                    }
                    JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                    if (jsonObjectData == null) {
                        return;
                    }
                    String qrCodeUrl = jsonObjectData.optString("qrCodeUrl");
                    Bitmap bitmap = null;
                    try {
                        bitmap = QrCodeUtils.createQrCode(qrCodeUrl, 250, 20);
                    } catch (Exception e) {
                        LogUtils.log("生成二维码错误", e.getMessage());
                    }
                    if (bitmap != null) {
                        ivScanCode.setImageBitmap(bitmap);
                    } else {
                        LogUtils.log("生成二维码失败");
                    }

                }
            };
            RequestHandle requestHandle = HttpClient.newRequest("https://cloud.example:8081/app/open/v1/inquiry/qrcode");
            requestHandle.addParam("storeId", loginBean.getStoreId());
            requestHandle.addParam("qrType", "1");
            requestHandle.execute(callback);
            // The handle is kept in a field so onDestroyView() can cancel it.
            qrCodeRequest = requestHandle;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The QR code's answer would set the image on a released binding.
        if (qrCodeRequest != null) {
            qrCodeRequest.cancel();
        }
        unbinder.unbind();
    }
}
