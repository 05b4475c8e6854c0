/*
 * Holds the WeChat API handle and the one pending login. init registers the app id from resources.
 * authLogin stores the callback and sends an auth request, and onResp, reached through
 * WXEntryActivity, passes the answer to that callback once.
 */
package com.evvivio.adldfk.hykb.wxapi;

import android.content.Context;

import com.evvivio.adldfk.hykb.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class Platform {

    private static final Platform INSTANCE = new Platform();

    private IWXAPI mApi;
    /**
     * Only one login can wait at a time, so a second authLogin before an answer replaces the first
     * callback.
     */
    private Callback mCallback;

    private Platform() {
    }

    public static Platform getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // The application context lets the handle outlive the activity that calls init.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        mApi.registerApp(appId);
    }

    IWXAPI getApi() {
        return mApi;
    }

    public void authLogin(Callback callback) {
        mCallback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        mApi.sendReq(req);
    }

    void onResp(BaseResp response) {
        Callback callback = mCallback;
        // The callback is cleared before the call, so a repeated response reaches no one. With no
        // pending login, the response is dropped.
        mCallback = null;
        if (callback != null) {
            callback.callback(response);
        }
    }

    public interface Callback {
        void callback(BaseResp response);
    }
}
