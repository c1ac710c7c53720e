// Stand-in for ShareSDK's authorize page adapter (cn.sharesdk.framework.authorize): the app's hook into the
// authorise page (AuthorizeActivity), run when the page is created; subclasses may hide the ShareSDK logo there.
package cn.sharesdk.framework.authorize;

import android.view.View;

public class AuthorizeAdapter {

    /** The logo in the page's title bar, set by the page before onCreate. */
    View logo;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        logo.setVisibility(View.GONE);
    }
}
