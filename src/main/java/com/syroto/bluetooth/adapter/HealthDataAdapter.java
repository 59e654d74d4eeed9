/*
 * Shows a list of blood-pressure records as rows. Each row is inflated once, its child views are
 * cached in a ViewHolder kept as the view's tag, and the row is refilled from the record at its
 * position whenever it is reused. setHealthDataList only swaps the list reference, so visible rows
 * change only after notifyDataSetChanged is called. Each row's delete control passes that record's
 * id to the OnDeleteListener, which has no null check and so must be set before a delete is
 * tapped.
 */
package com.syroto.bluetooth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroto.tyonline.R;
import com.syroto.tyonline.bean.HealthDataBean;

import java.util.List;

public class HealthDataAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, and getCount reports 0 for null, so no row is requested from a null list.
     */
    private List<HealthDataBean.Health> healthDataList;
    private OnDeleteListener listener;

    public HealthDataAdapter(Context context, List<HealthDataBean.Health> healthDataList) {
        this.context = context;
        this.healthDataList = healthDataList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to it show up on the
     * next redraw.
     */
    public void setHealthDataList(List<HealthDataBean.Health> healthDataList) {
        this.healthDataList = healthDataList;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows.
        int length = 0;
        if (healthDataList != null && healthDataList.size() > 0) {
            length = healthDataList.size();
        }
        return length;
    }

    @Override
    public Object getItem(int position) {
        return healthDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when records are added or removed.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null view means there is nothing to recycle, so a new row is inflated and its lookups
        // are cached once; a reused row takes its holder from the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.health_data_item, null);
            viewHolder.resultIcon = (ImageView) view.findViewById(R.id.health_item_result);
            viewHolder.systolicDiastolicText = (TextView) view.findViewById(R.id.health_item_systolic_diastolic);
            viewHolder.heartRateText = (TextView) view.findViewById(R.id.health_item_heart_rate);
            viewHolder.pulsePressureText = (TextView) view.findViewById(R.id.health_item_pulse_pressure);
            viewHolder.createTimeText = (TextView) view.findViewById(R.id.health_item_create_time);
            viewHolder.sourceText = (TextView) view.findViewById(R.id.health_item_source);
            viewHolder.deleteButton = (TextView) view.findViewById(R.id.health_item_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Final so the click listener below captures this row's record.
        final HealthDataBean.Health health = healthDataList.get(i);
        String result = health.getResult();
        // Checked in order, so a result containing both 高 and 低 shows the high icon; result must
        // not be null.
        if (result.contains("高")) {// 高于正常范围
            viewHolder.resultIcon.setBackgroundResource(R.drawable.health_result_high);
        } else if (result.contains("低")) {// 低于正常范围
            viewHolder.resultIcon.setBackgroundResource(R.drawable.health_result_low);
        } else {// 正常范围
            viewHolder.resultIcon.setBackgroundResource(R.drawable.health_result_normal);
        }
        String systolicPressure = health.getSystolicPressure();
        String diastolicPressure = health.getDiastolicPressure();
        // Example: systolic "120" and diastolic "80" give "120/80mmHg".
        String systolicDiastolicValue = systolicPressure + "/" + diastolicPressure + "mmHg";
        viewHolder.systolicDiastolicText.setText(systolicDiastolicValue);
        String heartRate = health.getHeartRate();
        viewHolder.heartRateText.setText(heartRate + "bpm");
        String pulseDiffer = health.getPulseDiffer();
        viewHolder.pulsePressureText.setText("脉压差：" + pulseDiffer);
        // The date cut below keeps the characters from index 5 up to index 16.
        String createDate = health.getCreateDate();
        // Only a 19-character date such as "2020-05-06 12:34:56" is shown, cut to "05-06 12:34";
        // otherwise the time is cleared, so a recycled view drops its previous text.
        if (!TextUtils.isEmpty(createDate) && createDate.length() == 19) {
            createDate = createDate.substring(5, 16);
            viewHolder.createTimeText.setText(createDate);
        } else {
            viewHolder.createTimeText.setText("");
        }
        String source = health.getDataSource();
        // Only "0" is shown as manual; any other non-null value, including other digits, shows as
        // device, and a null source fails here.
        if (source.equals("0")) {
            viewHolder.sourceText.setText("手动");
        } else {
            viewHolder.sourceText.setText("设备");
        }
        // Replaced on every bind so a recycled row deletes the record it currently shows, not the
        // one it first showed.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(health.getId());
            }
        });
        return view;
    }

    public interface OnDeleteListener{
        void onDelete(String id);
    }

    public class ViewHolder {
        ImageView resultIcon;
        TextView systolicDiastolicText;
        TextView heartRateText;
        TextView pulsePressureText;
        TextView createTimeText;
        TextView sourceText;
        TextView deleteButton;
    }
}
