/*
 * Shows the app's version name and handles two rows: one shares the app through ShareHelper and
 * the other opens ChromeActivity.
 */
package com.elriza.showchat.UI.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elriza.showchat.R;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.UI.WebChrome.ChromeActivity;
import com.elriza.showchat.utils.ShareHelper;
import com.elriza.showchat.utils.VersionUtils;

public class AboutUsActivity extends BaseActivity {

    TextView versionView;

    AboutUsActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        activity = this;
        versionView = findView(R.id.AboutUs_Version);
        // Appending an empty string turns whatever getVersionName returns into text; a null return
        // would show as "null".
        versionView.setText(VersionUtils.getVersionName() + "");
    }

    /**
     * The public method with one View parameter is the signature android:onClick expects; it
     * switches on the id of the view that was tapped.
     */
    public void AboutUsClick(View view) {
        switch (view.getId()) {
            case R.id.AboutUs_ShareApp:
                ShareHelper.shareApp(activity);
                break;
            case R.id.AboutUs_AgreeeMent:
                // ChromeActivity starts with no extras, so the page it shows is decided inside
                // that activity.
                startActivity(new Intent(activity, ChromeActivity.class));
                break;
        }
    }
}
