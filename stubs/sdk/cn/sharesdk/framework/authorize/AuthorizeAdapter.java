// Stand-in for ShareSDK's authorize page adapter (cn.sharesdk.framework.authorize): hook run when the page is
// created; subclasses may hide the ShareSDK logo there.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

    private boolean logoHidden;

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
        logoHidden = true;
    }

    public boolean isLogoHidden() {
        return logoHidden;
    }
}
