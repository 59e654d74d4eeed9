/*
 * Shows a finished inquiry's chat history together with a doctor card and, when applicable, a
 * diagnosis panel. The record passed in the arguments supplies the order number for one detail
 * request, made when the view is first created. Its response fills the message list and then the
 * doctor and case fields. The inflated view is cached and reused across view re-creation, so
 * loading happens once per fragment instance, and the request is cancelled when the view is
 * destroyed. The back button removes this fragment and reveals the fragment tagged
 * ASK_RECORD_FRAGMENT.
 */
package com.syroto.hospital.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroto.hospital.chat.constant.MsgStatusEnum;
import com.syroto.hospital.chat.model.BaseMessage;
import com.syroto.hospital.chat.model.TextMessage;
import com.syroto.hospital.chat.view.DoctorInfoHolder;
import com.syroto.hospital.chat.view.MessageListPanel;
import com.syroto.hospital.text.StringUtils;
import com.syroto.hospital.ui.model.CaseDetail;
import com.syroto.hospital.ui.model.DoctorInfo;
import com.syroto.hospital.ui.model.InquiryDetail;
import com.syroto.hospital.ui.model.InquiryRecordInfo;
import com.syroto.tyonline.R;
import com.syroto.tyonline.http.HttpClient;
import com.syroto.tyonline.http.StringCallback;
import com.syroto.tyonline.utils.DialogUtils;
import com.syroto.tyonline.utils.JsonUtils;
import com.syroto.tyonline.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRecordFragment extends Fragment {

    private View contentView;
    private MessageListPanel chatController;
    private RelativeLayout chatInfoLayout;
    private LinearLayout chatRootLayout;
    private InquiryRecordInfo recordInfo;
    private InquiryDetail inquiryDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // recordInfo must be set here before onCreateView, since loadInquiryDetail and
            // fillDoctorInfo read the order number and prescription flag from it.
            recordInfo = (InquiryRecordInfo) bundle.getSerializable("recordAskInfo");
            LogUtils.log(recordInfo.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates, binds and starts the request; later calls return the same
        // view with its loaded content.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_chat_record, container, false);
            chatRootLayout = contentView.findViewById(R.id.chatRootLayout);
            ButterKnife.bind(this, contentView);
            initViews();
            loadInquiryDetail();
        }
        // The view is cached, so detach it from a previous parent before returning it
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {
        // The message panel must exist before loadInquiryDetail runs, because the response
        // callback writes messages and footers into it.
        chatController = new MessageListPanel(chatRootLayout);
        chatInfoLayout = contentView.findViewById(R.id.chatInfoLayout);
    }

    private void fillDoctorInfo() {
        // Copies only the fields the doctor card uses; the holder is constructed against
        // chatInfoLayout and not kept.
        DoctorInfo doctorInfo = new DoctorInfo();
        doctorInfo.setHospitalName(inquiryDetail.getHospitalName());
        doctorInfo.setDoctorName(inquiryDetail.getDoctorName());
        doctorInfo.setDeptName(inquiryDetail.getDeptName());
        doctorInfo.setTitleName(inquiryDetail.getTitleName());
        doctorInfo.setHeadImageUrl(inquiryDetail.getHeadPortraitUrl());
        doctorInfo.setHistoryInquirySum(inquiryDetail.getHistoryInquirySum());
        new DoctorInfoHolder(chatInfoLayout, doctorInfo);

        TextView chiefComplaintText = chatInfoLayout.findViewById(R.id.chiefComplaintText);
        TextView selectDepartmentText = chatInfoLayout.findViewById(R.id.selectDepartment);
        TextView doctorLineupText = chatInfoLayout.findViewById(R.id.doctorLineUpText);

        selectDepartmentText.setText("选择科室：" + doctorInfo.getDeptName());
        doctorLineupText.setText("接诊完成");

        // Without a case detail, the complaint text and diagnosis panel are left untouched.
        CaseDetail caseDetail = inquiryDetail.getCaseDetail();
        if (caseDetail != null) {
            chiefComplaintText.setText("主述症状：" + caseDetail.getChiefComplaint());
            // The panel is added only when the prescription flag is "0" and at least one of
            // diagnosis or advice is non-empty. For example, flag "0" with an empty diagnosis and
            // advice "rest" adds it, while flag "1" never does.
            if ("0".equals(recordInfo.getPrescriptionFlag())
                    && (!StringUtils.isEmpty(caseDetail.getPreliminaryDiagnosis())
                    || !StringUtils.isEmpty(caseDetail.getDoctorAdvice()))) {
                View diagnosisPanel = buildDiagnosisPanel(false,
                        caseDetail.getPreliminaryDiagnosis(),
                        caseDetail.getDoctorAdvice());
                chatController.addFooter(diagnosisPanel);
            }
        }
    }

    private void loadInquiryDetail() {
        String url = "https://api.hospital.example:8081/app/inner/v1/inquiry/detail";
        HttpClient.newRequest(url).addParam("orderNo", recordInfo.getOrderNo())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject root = JsonUtils.parseJson(result);
                        // Missing or null data ends the callback, leaving the list and doctor card
                        // as they were.
                        if (root == null || root.isNull("data")) {
                            return;
                        }
                        JSONObject data = root.optJSONObject("data");
                        JSONArray imList = data.optJSONArray("imList");
                        if (imList != null && imList.length() > 0) {
                            List<BaseMessage> items = new ArrayList<>();
                            // Every entry is wrapped as a TextMessage and marked success before
                            // the whole list is handed over at once.
                            for (int i = 0; i < imList.length(); i++) {
                                BaseMessage item = new TextMessage(imList.optJSONObject(i));
                                item.setStatus(MsgStatusEnum.success);
                                items.add(item);
                            }
                            chatController.setMessages(items, true);
                        }

                        // Doctor info is filled even when imList is absent or empty, so the card
                        // appears for an inquiry with no messages.
                        inquiryDetail = new InquiryDetail(data);
                        fillDoctorInfo();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same URL as loadInquiryDetail, the key passed to HttpClient.cancel, so the two
        // must be changed together.
        String url = "https://api.hospital.example:8081/app/inner/v1/inquiry/detail";
        HttpClient.cancel(url);
    }

    /**
     * showDetail false swaps the button label for the diagnosis-detail string. Either way, the
     * button opens a dialog with the same diagnosis and advice text.
     */
    private View buildDiagnosisPanel(boolean showDetail, final String firstDiagnosis,
                                     final String parseAdvise) {
        View panelView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_remind_panel_record, null);
        TextView firstDiagnosisText = panelView.findViewById(R.id.firstDiagnosisText);
        TextView parseAdviseText = panelView.findViewById(R.id.adviseText);
        firstDiagnosisText.setText(getString(R.string.first_diagnosis_colon) + firstDiagnosis);
        parseAdviseText.setText(getString(R.string.parse_advise_colon) + parseAdvise);

        Button lookDetailBtn = panelView.findViewById(R.id.lookDetailBtn);
        if (!showDetail) {
            lookDetailBtn.setText(R.string.diagnosis_detail);
        }

        lookDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showDiagnosisDetailDialog(firstDiagnosis, parseAdvise);
            }
        });
        return panelView;
    }

    @OnClick(R.id.tv_detail_title_back)
    public void backToAskRecord() {
        // If no fragment carries that tag, the tap does nothing and this fragment stays.
        // Otherwise, the removal and the reveal happen in one transaction.
        Fragment fragment = getFragmentManager().findFragmentByTag("ASK_RECORD_FRAGMENT");
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.show(fragment);
            transaction.commit();
        }
    }


}
