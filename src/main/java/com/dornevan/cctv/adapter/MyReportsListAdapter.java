/*
 * Shows a list of reports, one row each, with cover image, headline and parts of the publish time;
 * tapping a row logs the click through StatisticsManager and opens NewsListActivity for that
 * report's id.
 */
package com.dornevan.cctv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.NewsListActivity;
import com.dornevan.cctv.bean.ReportsListBean;

import java.util.List;

public class MyReportsListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ReportsListBean.ReportListBean> reportList;

    public MyReportsListAdapter(Context context, List<ReportsListBean.ReportListBean> reportList) {
        this.context = context;
        this.reportList = reportList;
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so the adapter needs a non-null list from the
        // start.
        return reportList.size();
    }

    @Override
    public Object getItem(int position) {
        return reportList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Only a null convertView gets a new layout and holder; a recycled row brings its holder
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_main_reports_list,null);

            viewHolder = new ViewHolder();
            viewHolder.rl_reports_detail = convertView.findViewById(R.id.rl_reports_detail);
            viewHolder.iv_reports_img = convertView.findViewById(R.id.iv_reports_img);
            viewHolder.tv_reports_title = convertView.findViewById(R.id.tv_reports_title);
            viewHolder.tv_reports_time = convertView.findViewById(R.id.tv_reports_time);
            viewHolder.tv_reports_timezone = convertView.findViewById(R.id.tv_reports_timezone);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        Glide.with(context).load(reportList.get(position).getCoverImage()).centerCrop().into(viewHolder.iv_reports_img);
        viewHolder.tv_reports_title.setText(reportList.get(position).getHeadline());
        // The publish time is split on single spaces: the first token is shown as the time and the
        // third as the timezone, so "x y z" shows x and z and skips y. A value with fewer than
        // three tokens throws ArrayIndexOutOfBoundsException here.
        String[] splitStr = reportList.get(position).getPublishTime().split(" ");
        viewHolder.tv_reports_time.setText(splitStr[0]);
        viewHolder.tv_reports_timezone.setText(splitStr[2]);

        // Set on every bind so the handler uses this row's position; the click is logged before
        // the new screen starts.
        viewHolder.rl_reports_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportsListBean.ReportListBean bean = reportList.get(position);
                StatisticsManager.getInstance().clickOverViewReport(context,reportList.get(position).getId(),
                        reportList.get(position).getPublishTime(),reportList.get(position).getHeadline());
                NewsListActivity.start(context,reportList.get(position).getId(),0);
            }
        });

        return convertView;
    }
    class ViewHolder{
        ImageView iv_reports_img;
        TextView tv_reports_title, tv_reports_time, tv_reports_timezone;
        RelativeLayout rl_reports_detail;

    }
}
