/*
 * Sets a TextView from a category id string, where "1" to "5" each map to a fixed English label
 * and, for row labels, a matching colour resource. judgeCategory empties the text for any other
 * id. judgeSearchCategory falls back to newsType and otherwise hides the view. judgeCategoryTitle
 * sets the title text only, and leaves it unchanged for an unknown id.
 */
package com.dornevan.cctv.util.viewutil;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dornevan.cctv.R;
import com.dornevan.cctv.activity.NewsListActivity;

/**
 * 不同的category对应的color及topic都不一样
 */
public class ViewUtils {


    /**
     * 根据不同的id来设置相应的颜色及topic
     *
     * @param context
     * @param topicView
     * @param id
     */
    public static void judgeCategory(Context context, TextView topicView, String id) {
        // The literal is the receiver of equals, so a null id fails every test and reaches the
        // last branch instead of throwing.
        if ("1".equals(id)) {
            topicView.setText("Politics  |");
            // The colour is resolved through Resources.getColor(int) with no theme, and each id
            // branch pairs one label with one colour resource.
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.politics_color));
        } else if ("2".equals(id)) {
            topicView.setText("Business  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.business_color));
        } else if ("3".equals(id)) {
            topicView.setText("Society  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.society_color));
        } else if ("4".equals(id)) {
            topicView.setText("Tech & sci  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.tech_color));
        } else if ("5".equals(id)) {
            topicView.setText("Leisure  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.leisure_color));
        } else {
            // An unknown id empties the text but does not reset the colour, so a reused view keeps
            // the colour of its last known category until a known id arrives.
            topicView.setText("");
        }
    }

    /**
     * 根据不同的id来设置相应的颜色及topic
     *
     * @param context
     * @param topicView
     * @param id
     */
    public static void judgeSearchCategory(Context context, TextView topicView, String id, String newsType) {
        // Same id mapping as judgeCategory. The category id always wins, and newsType is checked
        // only when id matches none of "1" to "5". A label hidden for an earlier row shows again.
        topicView.setVisibility(View.VISIBLE);
        if ("1".equals(id)) {
            topicView.setText("Politics  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.politics_color));
        } else if ("2".equals(id)) {
            topicView.setText("Business  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.business_color));
        } else if ("3".equals(id)) {
            topicView.setText("Society  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.society_color));
        } else if ("4".equals(id)) {
            topicView.setText("Tech & sci  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.tech_color));
        } else if ("5".equals(id)) {
            topicView.setText("Leisure  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.leisure_color));
        } else if ("3".equals(newsType)) {
            // The Image and Video labels share one colour resource, unlike the five category
            // labels, which each have their own.
            topicView.setText("Image  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.home_list_item_detail_color));
        } else if ("4".equals(newsType)) {
            topicView.setText("Video  |");
            topicView.setTextColor(context.getResources()
                    .getColor(R.color.home_list_item_detail_color));
        } else {
            // This hides the view instead of emptying it; the next call shows it again.
            topicView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击category  后 activity  的title 显示相应的信息
     *
     * @param newsListActivity
     * @param titleView
     * @param id
     */
    public static void judgeCategoryTitle(NewsListActivity newsListActivity, TextView titleView, String id) {
        // Only the text changes here, with no colour and no trailing "  |". An id outside "1" to
        // "5" keeps whatever title was shown before.
        if ("1".equals(id)) {
            titleView.setText("Politics");
        } else if ("2".equals(id)) {
            titleView.setText("Business");
        } else if ("3".equals(id)) {
            titleView.setText("Society");
        } else if ("4".equals(id)) {
            titleView.setText("Tech & sci");
        } else if ("5".equals(id)) {
            titleView.setText("Leisure");
        }
    }

}
