/*
 * Shows one image in a zoomable PhotoView and closes when the photo is tapped. When the "wechat"
 * extra equals "wechat", the bundled asset wechat_iv.jpg is decoded and set. When a "newsData"
 * extra is present, the editor's icon URL is then loaded into the same view through xUtils, so
 * with both extras the URL image is bound last.
 */
package com.dornevan.cctv.activity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.dornevan.cctv.R;
import com.dornevan.cctv.base.BaseActivity;
import com.dornevan.cctv.bean.NewsInfoBean;

import java.io.IOException;
import java.io.InputStream;

import org.xutils.x;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 显示编辑头像的页面
 * */
public class HeadPortraitActivity extends BaseActivity {

	private NewsInfoBean.NewsDataBean newsData;

	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_portrait);
		PhotoView iv_photo = (PhotoView) findViewById(R.id.iv_photo);
		// Null when the caller passes no "newsData" extra, which skips the URL load below.
		newsData = (NewsInfoBean.NewsDataBean) getIntent().getSerializableExtra("newsData");

		String wechat = getIntent().getStringExtra("wechat");

		if ("wechat".equals(wechat)) {
			AssetManager assetManager = this.getAssets();
			InputStream in = null;
			try {
				in = assetManager.open("wechat_iv.jpg");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Decoding reads the stream, so it has to happen before the close below.
			Bitmap bmp = BitmapFactory.decodeStream(in);
			iv_photo.setImageBitmap(bmp);
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (newsData != null) {
			x.image().bind(iv_photo, newsData.getEditor().getIconUrl());
		}
		// A tap anywhere on the photo finishes the activity, returning to whatever screen started
		// it.
		mAttacher = new PhotoViewAttacher(iv_photo);
        // 点击图片回到原页面
        mAttacher.setOnPhotoTapListener(new PhotoTapListener());
	}

    /**
     * 回到原页面方法
     */
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            HeadPortraitActivity.this.finish();
        }
    }

}
