/*
 * Exposes two methods to JavaScript running in a WebView, so a page can open the login screen or
 * open a share panel. The WebView calls these methods on its JavaBridge thread, not the UI thread,
 * so each one posts its UI work through the Handler passed to the constructor. Share parses the
 * page's JSON into a WebShareContentModel, and the posted Runnable hands that model to ShareAuth,
 * which builds and opens the share action.
 */
package com.elriza.showchat.Model;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.elriza.showchat.Model.UIModel.WebShareContentModel;
import com.elriza.showchat.UI.LoginReg.LoginActivity;
import com.elriza.showchat.config.NavTarget;
import com.elriza.showchat.config.UrlConfig;
import com.elriza.showchat.util.crash.CrashHandler;
import com.elriza.showchat.util.StringUtil;
import com.elriza.showchat.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WebViewListener
{
    /**
     * Both references are stored by the constructor and never null-checked, so a null Activity or
     * Handler only fails when a bridge method runs.
     */
    Activity instance = null;
    Handler handler = null;

    public WebViewListener(Activity instance, Handler handler)
    {
        this.instance = instance;
        this.handler = handler;
    }

    @JavascriptInterface
    public void GoToLogin()
    {
        // Sets the shared static navTarget before posting, so it is already assigned when the
        // posted Runnable starts LoginActivity.
        UrlConfig.navTarget = NavTarget.GoToWebChrome;
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                instance.startActivity(new Intent(instance, LoginActivity.class));
            }
        });
    }

    @JavascriptInterface
    public void Share(String content)
    {
        if (!StringUtil.isValid(content))
        {
            ToastUtil.showShortToast("分享内容有误！", instance);
        }
        try
        {
            // Gson returns null for null or empty input and throws on malformed JSON. The null
            // case is filtered out below, and any exception is logged by the catch. model is final
            // so the anonymous Runnable can capture it.
            final WebShareContentModel model = new com.google.gson.Gson().fromJson(content, WebShareContentModel.class);
            if (model != null)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ShareAuth(model);
                    }
                });
            }
        }
        catch (Exception e)
        {
            CrashHandler.getInstance().logCrash(e);
        }
    }

    /**
     * Builds the share action from the model's content, title and URL, adds the banner as a
     * UMImage, then opens the panel limited to the three listed targets. Share calls it from the
     * posted Runnable, so open() runs on the Handler's thread.
     */
    public void ShareAuth(WebShareContentModel model)
    {
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ};
        ShareAction action = new ShareAction(instance)
                .setDisplayList(displaylist)
                .withText(model.getContent())
                .withTitle(model.getTitle())
                .withTargetUrl(model.getUrl());
        UMImage image = new UMImage(instance, model.getBannerUrl());
        action.withMedia(image).open();
    }
}
