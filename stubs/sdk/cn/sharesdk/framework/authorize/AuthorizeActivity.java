// Stand-in for ShareSDK's authorise page (cn.sharesdk.framework.authorize): a title bar with the ShareSDK logo; on
// create it runs the app's adapter, the class named by the "AuthorizeAdapter" meta-data of this activity's
// manifest entry.
package cn.sharesdk.framework.authorize;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthorizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout titleBar = new LinearLayout(this);
        TextView logo = new TextView(this);
        logo.setText("ShareSDK");
        titleBar.addView(logo);
        setContentView(titleBar);
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String adapterName = info.metaData == null ? null : info.metaData.getString("AuthorizeAdapter");
            if (adapterName != null) {
                AuthorizeAdapter adapter = (AuthorizeAdapter) Class.forName(adapterName).newInstance();
                adapter.logo = logo;
                adapter.onCreate();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
