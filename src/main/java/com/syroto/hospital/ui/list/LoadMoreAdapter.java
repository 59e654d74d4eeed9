/*
 * Shows doctor cards and one footer row whose content is one of four state views, all held in a
 * single FrameLayout. Each setXxxView method inflates a layout into that frame, hidden, and stores
 * it in stateViews at its state index. showLoading, showLoadMore, showLoadFailed and showLoadEnd
 * then make only that view visible and hide the rest, and resetLoadState hides all of them. A
 * state's view must be set before its show call, or that state shows nothing. Card clicks and
 * footer clicks go out through two listeners that are read at click time, so they may be set after
 * binding.
 */
package com.syroto.hospital.ui.list;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.helper.ImageLoader;
import com.syroto.hospital.ui.adapter.ClickableListAdapter;
import com.syroto.hospital.ui.adapter.CommonViewHolder;
import com.syroto.hospital.ui.adapter.listener.OnToggleListener;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.R;

import java.util.List;

/**
 * Doctor cards with a text and a video consult button, followed by one footer row that shows
 * the load state: loading, more, failed or end. Tapping "more" or "failed" asks the toggle
 * listener for the next page (isReload is true after a failure).
 */
public class LoadMoreAdapter extends ClickableListAdapter<DoctorInfo> {
    private static final int STATE_LOADING = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_FAILED = 2;
    private static final int STATE_END = 3;

    private FrameLayout footerView;
    /**
     * Indexed by the STATE_ constants 0 to 3. A slot stays null until its view is set.
     */
    private View[] stateViews = new View[4];
    private OnToggleListener toggleListener;
    private DoctorItemClickListener doctorItemClickListener;

    public LoadMoreAdapter(Context context, List<DoctorInfo> dataList) {
        super(context, dataList);
        footerView = new FrameLayout(context);
        // The footer spans every column of the doctor grid.
        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setFullSpan(true);
        footerView.setLayoutParams(params);
        // The frame is registered once here; later state changes only toggle the visibility of its
        // children.
        addFooterView(footerView);
    }

    public void setLoadingView(int layoutId) {
        setStateView(STATE_LOADING, layoutId);
    }

    public void setLoadMoreView(int layoutId) {
        setStateView(STATE_MORE, layoutId);
    }

    public void setLoadFailedView(int layoutId) {
        setStateView(STATE_FAILED, layoutId);
    }

    public void setLoadEndView(int layoutId) {
        setStateView(STATE_END, layoutId);
    }

    private void setStateView(final int state, int layoutId) {
        // Inflating against footerView without attaching lets the layout's own size attributes
        // become FrameLayout params.
        View view = LayoutInflater.from(context).inflate(layoutId, footerView, false);
        view.setVisibility(View.GONE);
        // Only the more and failed views respond to taps; loading and end are for display. state
        // is captured, so tapping the failed view calls onToggle(true) and tapping more calls
        // onToggle(false).
        if (state == STATE_MORE || state == STATE_FAILED) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toggleListener != null) {
                        toggleListener.onToggle(state == STATE_FAILED);
                    }
                }
            });
        }
        footerView.addView(view);
        stateViews[state] = view;
    }

    /**
     * Walks every slot and skips null ones, so a state with no view still hides the others. A
     * state outside 0 to 3 matches no slot, which is how resetLoadState hides all.
     */
    private void showState(int state) {
        for (int i = 0; i < stateViews.length; i++) {
            if (stateViews[i] != null) {
                stateViews[i].setVisibility(i == state ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void resetLoadState() {
        showState(-1);
    }

    public void showLoading() {
        showState(STATE_LOADING);
    }

    public void showLoadMore() {
        showState(STATE_MORE);
    }

    public void showLoadFailed() {
        showState(STATE_FAILED);
    }

    public void showLoadEnd() {
        showState(STATE_END);
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setOnDoctorItemClickListener(DoctorItemClickListener listener) {
        this.doctorItemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_doctor_card;
    }

    @Override
    protected void bindItemView(CommonViewHolder holder, final DoctorInfo data, int position) {
        holder.setText(R.id.doctorNameText, data.getDoctorName());
        holder.setText(R.id.doctorPositionText, data.getTitleName());
        holder.setText(R.id.departmentText, data.getDeptName());
        holder.setText(R.id.hospitalText, data.getHospitalName());
        holder.setText(R.id.tv_doctor_good_at, context.getString(R.string.doctor_introduce, data.getPersonalGood()));
        TextView statusText = holder.getView(R.id.tv_doctor_ready_for_consult);
        // The status text comes from the first rule that matches: not online, paused, no queue, or
        // a queue count. For example, onlineStatus "1", active "2" and currentLineText "5" pass
        // the first two tests and show doctor_status filled with "5". currentLineText "0" or ""
        // shows doctor_ready_for_consult instead.
        if (!"1".equals(data.getOnlineStatus())) {
            statusText.setText(R.string.doctor_offline);
        } else if ("3".equals(data.getActive())) {
            statusText.setText(R.string.doctor_pause);
        } else if ("0".equals(data.getCurrentLineText()) || data.getCurrentLineText().isEmpty()) {
            statusText.setText(R.string.doctor_ready_for_consult);
        } else {
            statusText.setText(context.getString(R.string.doctor_status, data.getCurrentLineText()));
        }
        ImageLoader.load(data.getHeadImageUrl(), holder.getView(R.id.avatarImg), R.drawable.icon_avatar_doctor);
        // Both buttons capture this row's data, and the listener is looked up when tapped, so a
        // click reports the doctor bound here with the text or video inquiry type.
        holder.setOnClickListener(R.id.textChatLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctorItemClickListener != null) {
                    doctorItemClickListener.onDoctorItemClick(v, data, InquiryTypeEnum.typeText);
                }
            }
        });
        holder.setOnClickListener(R.id.videoChatLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doctorItemClickListener != null) {
                    doctorItemClickListener.onDoctorItemClick(v, data, InquiryTypeEnum.typeVideo);
                }
            }
        });
    }

    public interface DoctorItemClickListener {
        void onDoctorItemClick(View view, DoctorInfo doctor, InquiryTypeEnum typeEnum);
    }
}
