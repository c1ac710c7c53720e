/*
 * Backs a grid of live channels in which each cell shows a channel title and an icon loaded by URL
 * through Universal Image Loader. The title is colored to mark the selected index. setData refills
 * the same internal list, and getCount, getItem and getView all read from it by position.
 * selectChannelIndex drives both the highlighted cell and getSelectChannelTitle. getView reuses
 * recycled cells through a holder kept in the view tag.
 */
package com.dornevan.cctv.live.channel.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.dornevan.cctv.R;
import com.dornevan.cctv.live.data.LiveChannel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    private List<LiveChannel> liveChannels = new ArrayList<>();
    private Context context;
    /**
     * Position of the highlighted cell, starting at the first channel; any int is accepted, and
     * getSelectChannelTitle checks only the upper bound before reading.
     */
    private int selectChannelIndex = 0;
    public ChannelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents, not the list, so the list returned by getChannels stays the same
     * object; channels must not be null.
     */
    public void setData(List<LiveChannel> channels) {
        liveChannels.clear();
        liveChannels.addAll(channels);
    }

    public List<LiveChannel> getChannels() {
        return liveChannels;
    }

    public void setSelectChannelIndex(int selectChannelIndex) {
        this.selectChannelIndex = selectChannelIndex;
    }

    public int getSelectChannelIndex() {
        return selectChannelIndex;
    }

    public String getSelectChannelTitle() {
        // With three channels, index 3 gives "" because 3 > 3-1; with an empty list size()-1 is
        // -1, so even index 0 gives "".
        return selectChannelIndex <= liveChannels.size()-1 ? liveChannels.get(selectChannelIndex).getChannelTitle() : "";
    }

    @Override
    public int getCount() {
        return liveChannels.size();
    }

    @Override
    public Object getItem(int position) {
        return liveChannels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names the same channel only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelTitleHolder holder;
        // A cell is inflated only when no recycled view is given; its child views are looked up
        // once and cached in a holder stored as the tag, which later binds read back.
        if (convertView == null) {
            holder = new ChannelTitleHolder();
            convertView = View.inflate(context, R.layout.item_grid_channel, null);
            holder.tv_channel_title = (TextView) convertView.findViewById(R.id.tv_channel_title);
            holder.iv_channel_icon = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChannelTitleHolder) convertView.getTag();
        }
        holder.tv_channel_title.setText(liveChannels.get(position).getChannelTitle());
        // The color is chosen on every bind, so a recycled cell that last showed the selected
        // channel is reset to the normal color.
        if (position == selectChannelIndex) {
            holder.tv_channel_title.setTextColor(context.getApplicationContext().getResources().getColor(R.color.logo_color));
        } else {
            holder.tv_channel_title.setTextColor(context.getApplicationContext().getResources().getColor(R.color.color_000000));
        }
        // The background is reset before loading, so a recycled cell does not keep the fallback
        // icon set by an earlier failed load.
        holder.iv_channel_icon.setBackgroundResource(R.drawable.transparent_channel);
        // A default configuration is built and passed to the process-wide loader from getInstance
        // on each bind.
        ImageLoaderConfiguration config =
                new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build();

        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);

        // The anonymous listener needs a final reference to reach this cell's icon view when
        // loading fails.
        final ChannelTitleHolder capturedHolder = holder;

        // Only failure is handled, by setting the icon view's background to the built-in channel
        // icon; the other callbacks do nothing.
        imageLoader.displayImage(liveChannels.get(position).getChannelIconUrl(), holder.iv_channel_icon, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                //载入图片失败
                capturedHolder.iv_channel_icon.setBackgroundResource(R.drawable.icon_channel);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        return convertView;
    }
    /**
     * Fades a view in by setting its alpha to 0 and animating it to 1 over 2500 ms, using Glide's
     * animator callback form.
     */
    private ViewPropertyAnimation.Animator animationObject = new ViewPropertyAnimation.Animator(){
        @Override
        public void animate(View view){
            view.setAlpha(0.0f);
            ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            fadeAnim.setDuration(2500);
            fadeAnim.start();

        }
    };
    /**
     * Holds a cell's title and icon views so that rebinding needs no repeated findViewById calls.
     */
    public static class ChannelTitleHolder{
        private TextView tv_channel_title;
        private ImageView iv_channel_icon;
    }
}
