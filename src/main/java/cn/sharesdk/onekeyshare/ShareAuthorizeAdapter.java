/*
 * Subclasses ShareSDK's authorization adapter so that, after normal creation, the ShareSDK logo is
 * hidden.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class ShareAuthorizeAdapter extends AuthorizeAdapter {
	public void onCreate() {
		super.onCreate();
		hideShareSDKLogo();
	}
}
