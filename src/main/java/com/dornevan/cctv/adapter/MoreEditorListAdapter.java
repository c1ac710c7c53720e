/*
 * Shows a list of EditorBean entries in rows of the item_more_editor layout, each with an icon, a
 * name and a profile. getView reuses recycled rows through a ViewHolder kept in the tag. It loads
 * the icon through xUtils with a fixed size, rounded corners and a fallback drawable, then sets a
 * row click listener. A tap records the choice with StatisticsManager and starts
 * EditorInfoActivity with the bean, its id and its name in the intent extras.
 */
package com.dornevan.cctv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.Statistics.StatisticsManager;
import com.dornevan.cctv.activity.EditorInfoActivity;
import com.dornevan.cctv.bean.EditorBean;
import com.dornevan.cctv.util.DensityUtil;
import com.dornevan.cctv.view.RoundImageView;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MoreEditorListAdapter extends BaseAdapter {
    /**
     * Kept as an Activity so that startActivity can launch EditorInfoActivity without
     * FLAG_ACTIVITY_NEW_TASK, which a non-Activity context would need.
     */
    private final Activity activity;
    private final List<EditorBean> editorListBeans;


    public MoreEditorListAdapter(Activity activity, List<EditorBean> editorListBeans) {
        this.activity = activity;
        this.editorListBeans = editorListBeans;
    }

    @Override
    public int getCount() {
        return editorListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return editorListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Children are looked up only when a row is inflated; a recycled row supplies its holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_more_editor, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_editor_list = convertView.findViewById(R.id.ll_editor_list);
            viewHolder.iv_editor_editoricon = convertView.findViewById(R.id.iv_editor_editoricon);
            viewHolder.tv_editor_editorname = convertView.findViewById(R.id.tv_editor_editorname);
            viewHolder.tv_editor_profile = convertView.findViewById(R.id.tv_editor_profile);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final EditorBean editorBean = editorListBeans.get(position);
        // The icon is requested at 120 by 70 dp with a 5 dp corner radius, each value passed
        // through DensityUtil.dip2px; if the load fails, icon_default is shown instead.
        x.image().bind(viewHolder.iv_editor_editoricon, editorListBeans.get(position).getIconUrl(), new ImageOptions.Builder().setSize(DensityUtil.dip2px(activity, 120.0F), DensityUtil.dip2px(activity, 70.0F)).setRadius(DensityUtil.dip2px(activity, 5.0F)).setFailureDrawableId(R.drawable.icon_default).build());
        viewHolder.tv_editor_editorname.setText(editorListBeans.get(position).getName());
        viewHolder.tv_editor_profile.setText(editorListBeans.get(position).getProfile());


        viewHolder.ll_editor_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics are recorded before the activity starts, using the bean captured for
                // this row at bind time.
                StatisticsManager.getInstance().goToEditorDetailFromList(activity,editorBean.getId(),editorBean.getName());
                Intent intent=new Intent(activity, EditorInfoActivity.class);
                Bundle bundle=new Bundle();
                // putSerializable needs EditorBean to be Serializable; the same id and name are
                // also stored as plain strings under "editId" and "editName".
                bundle.putSerializable("editorInfo",editorBean);
                bundle.putString("editId",editorBean.getId());
                bundle.putString("editName",editorBean.getName());
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        LinearLayout ll_editor_list;
        RoundImageView iv_editor_editoricon;
        TextView tv_editor_editorname;
        TextView tv_editor_profile;
    }
}
