/*
 * Holds the views for one icon-style news row, inflated from item_order_new_icon. initView routes
 * a click on the whole row to notifyClick with the adapter position. bindData fills the image,
 * title, category, author and time from an IconItemData and attaches newsTypeClickListener to the
 * category label. That listener passes the adapter position to the NewsTypeClickCall that
 * setNewsTypeClickListener stored most recently. It reads the field when the click happens, so the
 * callback can be set before or after binding; with none set, a category click does nothing.
 */
package com.dornevan.cctv.ordernews.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseItemData;
import com.dornevan.cctv.contract.OrderNewsContract;
import com.dornevan.cctv.ordernews.itemdata.IconItemData;
import com.dornevan.cctv.util.viewutil.ViewUtils;
import com.dornevan.cctv.widget.BaseHolder;

public class IconHolder extends BaseHolder<BaseItemData> implements View.OnClickListener {
    private ImageView iv_news_icon;

    private TextView tv_news_title;
    private TextView tv_news_type;
    private TextView tv_news_author;
    private TextView tv_news_utime;
    private OrderNewsContract.NewsTypeClickCall typeClickCall;
    private View.OnClickListener newsTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (typeClickCall != null) {
                typeClickCall.typeClickCall(getAdapterPosition());
            }
        }
    };

    public IconHolder(ViewGroup itemView) {
        super(itemView, R.layout.item_order_new_icon);
    }

    @Override
    protected void initView() {
        itemView.setOnClickListener(this);
        iv_news_icon = (ImageView) findViewById(R.id.iv_news_icon);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_news_type = (TextView) findViewById(R.id.tv_news_type);
        tv_news_author = (TextView) findViewById(R.id.tv_news_author);
        tv_news_utime = (TextView) findViewById(R.id.tv_news_utime);
    }

    @Override
    protected void bindData(BaseItemData baseItemData) {
        // Only IconItemData may be bound to this holder; any other BaseItemData subtype fails this
        // cast.
        IconItemData iconItemData = (IconItemData) baseItemData;
        Glide.with(getContext()).load(iconItemData.iconUrl).centerCrop().into(iv_news_icon);
        tv_news_title.setText(iconItemData.newsTitle);

        ViewUtils.judgeCategory(getContext(), tv_news_type, iconItemData.newsType);

        // The text is "By  " followed by the editor's name, so newsAuthor must be non-null when
        // the row is bound.
        tv_news_author.setText("By  " + iconItemData.newsAuthor.getName());
        tv_news_utime.setText(iconItemData.newsUtime);
        tv_news_type.setOnClickListener(newsTypeClickListener);
    }

    @Override
    public void onClick(View v) {
        notifyClick(getAdapterPosition(), v);
    }

    public void setNewsTypeClickListener(OrderNewsContract.NewsTypeClickCall typeClickCall) {
        this.typeClickCall = typeClickCall;
    }
}
