/*
 * Lists the current member's inquiry records. onCreateView builds the list and starts loadRecords,
 * which form-posts the member's token and patient id. On success it rebuilds two parallel lists:
 * the models in records and the display maps in rows, which back the SimpleAdapter. Because both
 * lists are filled in the same loop, a tapped row's position indexes its model in records.
 * showRecord hands that model to a ChatRecordFragment, and onDestroyView cancels any request still
 * tagged with URL.
 */
package com.syroto.hospital.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syroto.hospital.ui.model.InquiryRecordInfo;
import com.syroto.tyonline.R;
import com.syroto.tyonline.app.MyApplication;
import com.syroto.tyonline.data.User;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问诊记录: the member's inquiries from the server. Tapping one shows its ChatRecordFragment in
 * this container over this list, which stays hidden under the tag ASK_RECORD_FRAGMENT for the
 * record's back button.
 */
public class AskRecordFragment extends Fragment {
    /**
     * Also the tag that onDestroyView hands to HttpClient.cancel, so it must stay the same string
     * the request is made with.
     */
    private static final String URL = "https://api.hospital.example:8081/app/inner/v1/inquiry/recordList";

    private ListView recordListView;
    private TextView emptyText;
    private List<InquiryRecordInfo> records = new ArrayList<>();
    /**
     * The SimpleAdapter is built on this list, so it is cleared and refilled in place, never
     * reassigned; records holds the model at the same index.
     */
    private List<Map<String, String>> rows = new ArrayList<>();
    private SimpleAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ask_record, container, false);
        recordListView = (ListView) view.findViewById(R.id.lv_ask_record);
        emptyText = (TextView) view.findViewById(R.id.tv_ask_record_empty);
        // Each key in the String array fills the view id at the same index, so createDate goes to
        // tv_record_time.
        adapter = new SimpleAdapter(getActivity(), rows, R.layout.item_ask_record,
                new String[]{"doctorName", "deptName", "createDate"},
                new int[]{R.id.tv_record_doctor, R.id.tv_record_dept, R.id.tv_record_time});
        recordListView.setAdapter(adapter);
        // The empty text shows while rows is empty: before the answer arrives, when no member is
        // logged in, or when the server sends no records.
        recordListView.setEmptyView(emptyText);
        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecord(records.get(position));
            }
        });
        loadRecords();
        return view;
    }

    private void loadRecords() {
        User user = MyApplication.getInstance().getCurrentUser();
        // With no logged-in member no request is sent, and the list stays empty.
        if (user == null) {
            return;
        }
        HttpClient.newRequest(URL)
                .addParam("token", user.getToken())
                .addParam("userId", user.getPatientId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        JSONObject root = JsonUtils.parseJson(response);
                        // An answer that cannot be parsed leaves the previous rows on screen.
                        if (root == null) {
                            return;
                        }
                        // A missing or non-array data field gives null; the loop then adds
                        // nothing, so the old rows are cleared and the empty view appears.
                        JSONArray list = root.optJSONArray("data");
                        records.clear();
                        rows.clear();
                        for (int i = 0; list != null && i < list.length(); i++) {
                            InquiryRecordInfo record = new InquiryRecordInfo(list.optJSONObject(i));
                            records.add(record);
                            Map<String, String> row = new HashMap<>();
                            row.put("doctorName", record.getDoctorName());
                            row.put("deptName", record.getDeptName());
                            row.put("createDate", record.getCreateDate());
                            rows.add(row);
                        }
                        // Notified once, after both lists are rebuilt, so the adapter never sees
                        // rows without their matching records.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void showRecord(InquiryRecordInfo record) {
        ChatRecordFragment chatRecordFragment = new ChatRecordFragment();
        Bundle bundle = new Bundle();
        // putSerializable needs the record to be Serializable, which it gets through BaseModel.
        bundle.putSerializable("recordAskInfo", record);
        chatRecordFragment.setArguments(bundle);
        // Hiding instead of replacing keeps this fragment and its loaded list alive under the
        // record. getId() is the container this fragment sits in, and no back-stack entry is
        // recorded.
        getFragmentManager().beginTransaction()
                .hide(this)
                .add(getId(), chatRecordFragment)
                .commit();
    }

    @Override
    public void onDestroyView() {
        // Cancelling by URL keeps the answer from reaching the views once they are gone.
        HttpClient.cancel(URL);
        super.onDestroyView();
    }
}
