// Stand-in for ShareSDK (cn.sharesdk.framework): a share target. No platform client is reached; share hands
// the content to the system share (ACTION_SEND) and reports the result to the listener.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * Unlike ShareSDK, the listener gets onComplete as soon as the chooser opens, whatever the user
 * then does, and never gets onCancel; the image URL and share type are stored but never sent.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformActionListener listener;

    protected Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        String text = params.getText();
        if (params.getUrl() != null && (text == null || !text.contains(params.getUrl()))) {
            text = text == null ? params.getUrl() : text + "\n" + params.getUrl();
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getTitle())
                .putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(send, getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException e) {
            if (listener != null) listener.onError(this, ACTION_SHARE, e);
            return;
        }
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;
        private int shareType;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public void setShareType(int shareType) { this.shareType = shareType; }
    }
}
