/*
 * Shows a four-column, paged list of doctors for one department and decides what happens when a
 * doctor is tapped. The department is set through setDeptId; loadFirstPage clears the adapter
 * state and requests page 1, and the adapter's load-more toggle drives loadNextPage, with both
 * responses passing through handleDoctorList, which shares pageNum and the adapter's footer state
 * with them. A tap checks the doctor's status flags and either shows a dialog, opens the detail
 * screen directly, or first runs an inquiry check request whose result picks the next step.
 * Scrolling reports to an optional listener whether the list is far enough down to show a title.
 */
package com.syroto.hospital.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syroto.hospital.chat.constant.InquiryTypeEnum;
import com.syroto.hospital.text.StringUtils;
import com.syroto.hospital.ui.activity.DoctorDetailActivity;
import com.syroto.hospital.ui.adapter.listener.OnToggleListener;
import com.syroto.hospital.ui.list.LoadMoreAdapter;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.http.ActivityCallback;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.MainActivity;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorListFragment extends Fragment implements LoadMoreAdapter.DoctorItemClickListener {

    View rootView;
    private RecyclerView recyclerView;
    private LoadMoreAdapter adapter;
    private View footerView;

    private String deptId;
    /**
     * Page number for the next request: loadFirstPage sets it to 1 and only handleDoctorList
     * advances it, after a page is handled, so a failed next page is asked for again with the same
     * number.
     */
    private int pageNum = 0;
    private StaggeredGridLayoutManager layoutManager;

    private OnScrollStatusListener scrollStatusListener;
    private RelativeLayout noDataLayout;
    /**
     * Handle of the latest inquiry check, kept so onDestroy can cancel it; each new tap overwrites
     * it.
     */
    private RequestHandle inquiryCall;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_doctor_list, null);

        noDataLayout = (RelativeLayout) rootView.findViewById(R.id.rl_container_doctor_list_no_data);

        initRecyclerView();
        initScrollListener();

        // If setDeptId has not been called before the view is created, this first request goes out
        // with a null deptId.
        loadFirstPage(deptId);

        return rootView;

    }

    private void initScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A StaggeredGridLayoutManager returns one position per span, four here, and only
                // the first span's entry is checked.
                int[] positions = layoutManager.findFirstVisibleItemPositions(null);
                if (scrollStatusListener != null) {
                    boolean status = false;
                    // Example: when the first visible item in the first span is at position 8,
                    // about two rows of four are above it, so status becomes true; at position 7
                    // it stays false.
                    if (positions.length != 0 && positions[0] >= 8) {
                        status = true;
                    }

                    LogUtils.log("可见项", "position:" + positions[0] + " status:" + status);
                    scrollStatusListener.onStatusChanged(status);
                }
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.doctorRecyclerView);
        // Four columns laid out vertically, matching the span count the scroll check above relies
        // on.
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts without data; the first page later fills it through setData.
        adapter = new LoadMoreAdapter(getActivity(), null);
        adapter.setLoadingView(R.layout.layout_load_loading);
        adapter.setLoadMoreView(R.layout.layout_load_more);
        adapter.setLoadFailedView(R.layout.layout_load_failed);
        adapter.setLoadEndView(R.layout.layout_load_end);
        adapter.setOnToggleListener(new OnToggleListener() {
            @Override
            public void onToggle(boolean isReload) {
                LogUtils.log("---------------加载更多-------isReload=" + isReload);
                loadNextPage(deptId);
            }
        });

        adapter.setOnDoctorItemClickListener(this);
        recyclerView.setAdapter(adapter);

    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
        // Before the fragment is added, only deptId is stored and onCreateView makes the first
        // request; after it is added, the list reloads at once.
        if (isAdded()) {
            loadFirstPage(deptId);
        }
    }

    private void loadFirstPage(String deptId) {
        // A list request still pending, such as a next page of the previous department, is
        // dropped so its answer can't reach the new list.
        HttpClient.cancel("https://service.example:8081/app/open/v2/inquiry/doctor/list");
        // The adapter's load state and the page counter are reset before the new request so the
        // next page starts from page 2 of the new department.
        adapter.resetLoadState();
        pageNum = 1;

        HttpClient.newRequest("https://service.example:8081/app/open/v2/inquiry/doctor/list")
                .addParam("deptId", deptId)
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId())
                .addParam("enterpriseId", MyApplication.getInstance().getLoginBean().getEid())
                .execute(new ActivityCallback(getActivity()) {
                    @Override
                    public void onSuccess(String response) {
                        handleDoctorList(response, false);

                    }
                });

    }

    private void loadNextPage(String deptId) {

        // Unlike loadFirstPage, nothing is cancelled or reset here; the request uses whatever
        // pageNum the last handled page left behind.
        HttpClient.newRequest("https://service.example:8081/app/open/v2/inquiry/doctor/list")
                .addParam("deptId", deptId)
                .addParam("pageNum", String.valueOf(pageNum))
                .addParam("storeId", MyApplication.getInstance().getLoginBean().getStoreId())
                .addParam("enterpriseId", MyApplication.getInstance().getLoginBean().getEid())
                .execute(new StringCallback() {
                    @Override
                    public void onStart() {
                        // The loading footer is shown as the request starts and replaced by load
                        // more, load end or load failed once it ends.
                        adapter.showLoading();
                    }

                    @Override
                    public void onSuccess(String response) {
                        handleDoctorList(response, true);
                    }

                    @Override
                    public void onError(Response response, Exception exception) {
                        adapter.showLoadFailed();
                    }
                });

    }

    private void handleDoctorList(String response, boolean isNextPage) {

        JSONObject json = JsonUtils.parseJson(response);
        // A response without a "data" object leaves the list and the empty view untouched; a next
        // page shows the failed state, so it can be asked for again.
        if (json == null || json.isNull("data")) {
            if (isNextPage) {
                adapter.showLoadFailed();
            }
            return;
        }

        List<DoctorInfo> datas = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data.optJSONArray("list");
        // optInt yields 0 when "pageCount" is missing, which makes any page count as the last one.
        int pageCount = data.optInt("pageCount");

        if (array != null && array.length() > 0) {
            for (int index = 0; index < array.length(); index++) {
                // Each list entry is turned into a DoctorInfo in the server's order; an empty or
                // missing "list" gives an empty page.
                datas.add(new DoctorInfo(array.optJSONObject(index)));
            }


        }

        // The isNextPage flag only means "append": next pages add to the list, while a first page
        // replaces it and refreshes the empty state.
        if (isNextPage) {
            adapter.addData(datas);
        } else {
            updateEmptyState(datas.size() == 0);
            adapter.setData(datas);
        }

        // Example with pageCount 3: page 1 gives 1 < 3, load more, pageNum 2; page 2 gives 2 < 3,
        // load more, pageNum 3; page 3 gives 3 < 3 false, so the load-end footer shows.
        if (pageNum < pageCount) {
            adapter.showLoadMore();
        } else {
            adapter.showLoadEnd();
        }

        // Advanced only after a parsed response, so the next loadNextPage asks for the following
        // page.
        pageNum++;
    }

    /**
     * Called only for a first page, so the no-data layout reflects whether the department has any
     * doctors, not whether a later page was empty.
     */
    private void updateEmptyState(boolean isEmpty) {
        //  已经没有更多数据为显示内容
        if (isEmpty) {
            noDataLayout.setVisibility(View.VISIBLE);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
            }

        } else {
            noDataLayout.setVisibility(View.GONE);
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDoctorItemClick(View view, DoctorInfo doctor, InquiryTypeEnum typeEnum) {
        //医生在线并且未暂停服务
        if ("1".equals(doctor.getOnlineStatus()) && !"3".equals(doctor.getActive())) {

            String tips = "";
            // Both services being off is checked first, so that message wins over the two
            // type-specific ones.
            if ("0".equals(doctor.getImageTextFlag()) && "0".equals(doctor.getVideoFlag())) {
                tips = "该医生未开启问诊服务，请联系客服";
            } else if (typeEnum == InquiryTypeEnum.typeText && "0".equals(doctor.getImageTextFlag())) {
                tips = "该医生图文问诊未开启，请联系客服";
            } else if (typeEnum == InquiryTypeEnum.typeVideo && "0".equals(doctor.getVideoFlag())) {
                tips = "该医生视频问诊未开启，请联系客服";
            }

            if (!StringUtils.isEmpty(tips)) {

                DialogUtils.showDefaultDialog(tips, null);

            } else {

                // With no current user the detail screen opens without the inquiry check request.
                if (MyApplication.getInstance().getCurrentUser() == null) {

                    DoctorDetailActivity.start(getActivity(), doctor, typeEnum);

                } else {//去看详情
                    // The check is sent without parameters; its result decides whether the detail
                    // screen opens.
                    inquiryCall = HttpClient.newRequest("https://service.example:8081/app/inner/v1/inquiry/inquiryCheck");


                    inquiryCall.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String response) {
                            String errCode = "";
                            String errDesc = "";

                            // If the body is not valid JSON, errCode stays empty and the last
                            // branch below is taken.
                            try {
                                JSONObject json = new JSONObject(response);
                                if (!json.isNull("errCode")) {
                                    errCode = json.getString("errCode");
                                }
                                if (!json.isNull("errDesc")) {
                                    errDesc = json.getString("errDesc");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // For this code a two-button dialog is shown, using the server's
                            // errDesc or a built-in text when errDesc is empty; its confirm
                            // button, relabelled below, opens the personal center.
                            if (errCode.equals("4012004010")) {

                                DialogUtils.showTwoButtonDefaultDialog(
                                        errDesc.isEmpty() ? "您有问诊进行中，请勿重复问诊" : errDesc,
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                openPersonalCenter();
                                            }
                                        }, null)
                                        .setConfirmText("继续上次问诊");

                            } else if (errCode.equals("000000")) {
                                DoctorDetailActivity.start(getActivity(), doctor, typeEnum);
                            } else {
                                // Any other code, including an empty one, is passed to
                                // JsonUtils.parseJson and neither a dialog nor a screen is opened
                                // here.
                                JsonUtils.parseJson(response);
                            }

                        }
                    });
                }

            }

        } else {
            // Reached when the online or active check above fails; an active value of "3" selects
            // the pause message, anything else the offline one.
            if (!"3".equals(doctor.getActive())) {
                DialogUtils.showDefaultDialog(getString(R.string.dialog_content_doctor_offline), null);
            } else {
                DialogUtils.showDefaultDialog(getString(R.string.dialog_content_doctor_pause), null);
            }
        }

    }

    private void openPersonalCenter() {
        Bundle bundle = new Bundle();
        // Two tab keys with fixed indexes are put into the extras for MainActivity to read.
        bundle.putInt("MAIN_SHOW_SPECIFIC_TAB_KEY", 4);
        bundle.putInt("PERSONAL_SHOW_SPECIFIC_TAB_KEY", 1);
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the task and finishes the
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Only the latest inquiry check is cancelled; list requests are not cancelled here.
        if (inquiryCall != null) {
            inquiryCall.cancel();
        }
        super.onDestroy();
    }

    public void scrollToTop() {
        // Jumps to the first item without animation.
        recyclerView.scrollToPosition(0);
    }

    public void setScrollStatusListener(OnScrollStatusListener l) {
        this.scrollStatusListener = l;
    }

    public interface OnScrollStatusListener {
        /**
         * Receives true once the first span's first visible item reaches position 8, false
         * otherwise, on every scroll event.
         */
        void onStatusChanged(boolean shouldShowTitle);
    }
}
