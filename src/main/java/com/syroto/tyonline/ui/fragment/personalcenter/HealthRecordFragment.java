/*
 * Shows the user's blood-pressure records with a monthly summary, and lets rows be deleted. Views
 * are bound in onCreateView, but the load happens in onResume through initView, which resets
 * visibility, rebuilds the adapter and sends the request. The response either fills the list and
 * summary or switches to the tip layout. A delete from the adapter calls the server and, on a
 * parseable answer, removes the matching entries from healthRecords locally without reloading. The
 * radio group switches between the pressure list, which reloads it, and a glucose choice that only
 * hides the list.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.syroto.bluetooth.adapter.HealthDataAdapter;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.bean.HealthDataBean;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * 血压记录
 * 接口：/chronic/getBloodRecordListById
 */
public class HealthRecordFragment extends AppointmentFragment implements RadioGroup.OnCheckedChangeListener, HealthDataAdapter.OnDeleteListener {
    @BindView(R.id.health_data_list)
    ListView healthDataList;
    @BindView(R.id.total_num)
    TextView totalNum;
    @BindView(R.id.health_data_group)
    RadioGroup healthDataGroup;
    @BindView(R.id.health_tip_layout)
    LinearLayout healthTipLayout;

    /**
     * Replaced by a new instance on every initView, with this fragment registered again as its
     * delete listener.
     */
    private HealthDataAdapter healthAdapter;
    private HealthDataBean healthData;
    /**
     * Starts as an empty list so the first adapter has something to show. A successful load
     * replaces it with the response list, and removeRecordFromList edits it in place.
     */
    private List<HealthDataBean.Health> healthRecords = new ArrayList<>();

    public static final String TAG = HealthRecordFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.health_data_fragment, container, false);

        ButterKnife.bind(this, root);

        // Listener set once here; the list is not loaded until onResume() runs.
        healthDataGroup.setOnCheckedChangeListener(this);

        return root;
    }

    /**
     * Runs on every call of onResume(), so each one makes a new adapter and sends a fresh request.
     */
    @Override
    public void onResume() {
        super.onResume();
        initView();
    }

    private void initView() {
        // Resets a tip left visible by an earlier empty or failed load before the new request
        // answers.
        healthTipLayout.setVisibility(View.GONE);
        healthDataList.setVisibility(View.VISIBLE);

        // Built on the current healthRecords, so after a resume the previous records show until
        // the response arrives.
        healthAdapter = new HealthDataAdapter(getActivity(), healthRecords);
        healthDataList.setAdapter(healthAdapter);

        healthAdapter.setOnDeleteListener(this);

        loadBloodRecords();
    }

    private void loadBloodRecords() {
        RequestHandle request = HttpClient.newRequest("https://api.clinic.example:8081/app/inner/v1/chronic/getBloodRecordListById");
        // With no current user the request is sent without a userId parameter.
        if (MyApplication.getInstance().getCurrentUser() != null) {
            request.addParam("userId", MyApplication.getInstance().getCurrentUser().getPatientId());
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String rawData) {
                if (!TextUtils.isEmpty(rawData)) {
                    try {
                        Gson parser = new Gson();
                        healthData = parser.fromJson(rawData, HealthDataBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that does not parse takes the error path; no earlier response is
                        // read in its place.
                        onError(null, e);
                        return;
                    }
                    String errCode = healthData.getErrCode();
                    String errDesc = healthData.getErrDesc();
                    // On a non-000000 code a dialog is shown unless the code is 4011100301; in
                    // both cases the no-records text and tip replace the list.
                    if (!errCode.equals("000000")) {
                        if (!errCode.equals("4011100301")) {
                            DialogUtils.showCloseDialog(errDesc, errCode, null);
                        }

                        totalNum.setText("您本月没有测量记录");
                        healthTipLayout.setVisibility(View.VISIBLE);
                        healthDataList.setVisibility(View.GONE);
                    } else {
                        HealthDataBean.HealthData mHealthData = healthData.getData();
                        // A response without a data block changes nothing on screen.
                        if (mHealthData != null) {
                            List<HealthDataBean.Health> allRecords = mHealthData.getBloodRecordList();
                            if (allRecords != null && allRecords.size() > 0) {
                                String monTotalNum = mHealthData.getMonTotalNum();
                                String lowBloodPressureNum = mHealthData.getLowNum();
                                String highBloodPressureNum = mHealthData.getHighNum();

                                // For example, totals "6", "1" and "2" give
                                // "您本月共测量了6次,其中1次偏低,2次偏高".
                                totalNum.setText(String.format("您本月共测量了%s次,其中%s次偏低,%s次偏高", monTotalNum, lowBloodPressureNum, highBloodPressureNum));

                                // The field now holds the same list object given to the adapter,
                                // so later removals act on that list.
                                healthRecords = allRecords;

                                healthAdapter.setHealthDataList(allRecords);
                                healthAdapter.notifyDataSetChanged();
                            } else {
                                totalNum.setText("您本月没有测量记录");
                                healthTipLayout.setVisibility(View.VISIBLE);
                                healthDataList.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response response, Exception e) {
                // The superclass handling runs first, before the tip is shown.
                super.onError(response, e);

                // On network failure or an unreadable answer the count text is left as it was;
                // only the tip is shown.
                healthTipLayout.setVisibility(View.VISIBLE);
                healthDataList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * bloodId is final because the callback reads it after the request answers, to remove the
     * local copy.
     */
    private void deleteRecord(final String bloodId) {
        RequestHandle request = HttpClient.newRequest("https://api.clinic.example:8081/app/inner/v1/chronic/deleteBloodRecord");
        request.addParam("bloodId", bloodId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String rawData) {
                // Any body that JsonUtils.parseJson turns into a non-null result counts as
                // success; otherwise the record is left in the list and nothing is shown.
                if (JsonUtils.parseJson(rawData) != null) {
                    DialogUtils.showDefaultDialog(HealthRecordFragment.this.getString(R.string.dialog_content_delete_success),
                            null);
                    removeRecordFromList(bloodId);
                }
            }
        });
    }

    /**
     * Drops entries whose id equals bloodId, pushes the list back to the adapter and shows the tip
     * once nothing is left. An empty or null list skips all of it. bloodId must be non-null, as
     * equals is called on it.
     */
    private void removeRecordFromList(String bloodId) {
        if (healthRecords != null && healthRecords.size() > 0) {
            for (int i = 0; i < healthRecords.size(); i++) {
                if (bloodId.equals(healthRecords.get(i).getId())) {
                    healthRecords.remove(i);
                }
            }
            healthAdapter.setHealthDataList(healthRecords);
            healthAdapter.notifyDataSetChanged();

            if (healthRecords.isEmpty()) {
                healthTipLayout.setVisibility(View.VISIBLE);
                healthDataList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing pressure shows the total and list again and always sends a new request.
        // Choosing glucose only hides them: no request is made and the tip layout is left as it
        // was.
        switch (checkedId) {
            case R.id.health_data_pressure:
                totalNum.setVisibility(View.VISIBLE);
                healthDataList.setVisibility(View.VISIBLE);

                loadBloodRecords();
                break;
            case R.id.health_data_glucose:
                totalNum.setVisibility(View.GONE);
                healthDataList.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called by HealthDataAdapter when a row asks to be deleted; the row's id is passed on to the
     * server call.
     */
    @Override
    public void onDelete(String bloodId) {
        deleteRecord(bloodId);
    }
}
