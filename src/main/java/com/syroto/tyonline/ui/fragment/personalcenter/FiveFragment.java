/*
 * Lists the user's blood-pressure records. onCreateView inflates the layout and binds the list and
 * total views with ButterKnife. initList then builds the adapter and sends one request, with the
 * token and user id read from SpUtils. A successful response with a non-empty list sets the
 * monthly total text and puts the records into the adapter. A code other than 000000 shows a close
 * dialog instead. The base-class page-opening methods are not used here.
 */
package com.syroto.tyonline.ui.fragment.personalcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.syroto.bluetooth.adapter.HealthDataAdapter;
import com.syroto.tyonline.R;
import com.syroto.tyonline.bean.HealthDataBean;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.RequestHandle;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.ui.fragment.appointment.AppointmentFragment;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.SpUtils;

import java.util.List;

public class FiveFragment extends AppointmentFragment {
    @BindView(R.id.health_data_list)
    ListView healthDataList;
    @BindView(R.id.total_num)
    TextView totalNum;

    /**
     * Created once in initList; later responses refresh it in place through setHealthDataList.
     */
    private HealthDataAdapter healthAdapter;
    private HealthDataBean healthData;
    /**
     * Null when the adapter is built in initList; it is only assigned from a successful non-empty
     * response.
     */
    private List<HealthDataBean.Health> healthRecords;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.health_data_fragment, container, false);

        // Fills healthDataList and totalNum through FiveFragment_ViewBinding; initList reads them,
        // so it must run after this.
        ButterKnife.bind(this, root);

        initList();

        return root;
    }

    private void initList() {
        healthAdapter = new HealthDataAdapter(getActivity(), healthRecords);
        healthDataList.setAdapter(healthAdapter);
        // Loads once per view creation; there is no reload on resume here.
        loadBloodRecords();
    }

    private void loadBloodRecords() {
        RequestHandle request = HttpClient.newRequest("https://api.clinic.example:8081/app/inner/v1/chronic/getBloodRecordListById");
        // The token and user id come from SpUtils, not from MyApplication's current user.
        request.addParam("token", SpUtils.getString("token"));
        request.addParam("userId", SpUtils.getString("userId"));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String rawData) {
                // An empty or null body is dropped with no message and no view change.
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
                    // The server code decides the branch: any value other than 000000 shows the
                    // description and code in a close dialog, and the list stays as it was.
                    String errCode = healthData.getErrCode();
                    String errDesc = healthData.getErrDesc();
                    if (!errCode.equals("000000")) {
                        DialogUtils.showCloseDialog(errDesc, errCode, null);
                    } else {
                        HealthDataBean.HealthData mHealthData = healthData.getData();
                        // A response with no data block, or with an empty record list, leaves the
                        // total text and list unchanged.
                        if (mHealthData != null) {
                            List<HealthDataBean.Health> allRecords = mHealthData.getBloodRecordList();
                            if (allRecords != null && allRecords.size() > 0) {
                                String monTotalNum = mHealthData.getMonTotalNum();
                                // For example, monTotalNum "5" gives "您本月共测量了5次"; the value is
                                // inserted as the server sent it.
                                totalNum.setText("您本月共测量了" + monTotalNum + "次");

                                // The field keeps the same list object that is handed to the
                                // adapter below.
                                healthRecords = allRecords;

                                healthAdapter.setHealthDataList(allRecords);
                                healthAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }
}
