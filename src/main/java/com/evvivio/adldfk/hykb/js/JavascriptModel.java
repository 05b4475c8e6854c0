/*
 * Exposes methods annotated with @JavascriptInterface to page script in the game's web view, each
 * bound to the MainActivity. Work that touches views or starts activities is posted with
 * runOnUiThread. Results go back to the page by evaluating a window-level function such as
 * window.checkVersionCallback with a single-quoted string argument. Several calls hand off to
 * other helpers (Update, RewardAdvert, Platform, UnionFcmSDK) and reply only when those helpers
 * call back.
 */
package com.evvivio.adldfk.hykb.js;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evvivio.adldfk.hykb.activities.MainActivity;
import com.evvivio.adldfk.hykb.activities.WebViewActivity;
import com.evvivio.adldfk.hykb.advert.reward.RewardAdvert;
import com.evvivio.adldfk.hykb.update.Update;
import com.evvivio.adldfk.hykb.utils.Devices;
import com.evvivio.adldfk.hykb.utils.JSON;
import com.evvivio.adldfk.hykb.utils.ToastUtils;
import com.evvivio.adldfk.hykb.wxapi.Platform;
import com.glory.bro.logs.LoggerActivity;
import com.m3839.sdk.single.UnionFcmParam;
import com.m3839.sdk.single.UnionFcmSDK;
import com.m3839.sdk.single.UnionFcmUser;
import com.m3839.sdk.single.UnionV2FcmListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

public class JavascriptModel {

    private final MainActivity mContext;

    public JavascriptModel(MainActivity context) {
        mContext = context;
    }

    @JavascriptInterface
    public void exitGame() {
        mContext.runOnUiThread(mContext::exitGame);
    }

    @JavascriptInterface
    public void toast(String msg) {
        mContext.runOnUiThread(() -> ToastUtils.show(mContext, msg));
    }

    @JavascriptInterface
    public void lookLogs() {
        mContext.runOnUiThread(() -> {
            Intent intent = new Intent(mContext, LoggerActivity.class);
            mContext.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void toWeb(String url) {
        mContext.runOnUiThread(() -> {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("url", url);
            mContext.startActivity(intent);
        });
    }

    @JavascriptInterface
    public void setUserId(String id) {
        // The preferences file is named after the package and the value is stored under the key
        // userId. apply writes to disk asynchronously, so nothing here needs the UI thread.
        String SP_NAME = mContext.getPackageName();
        SharedPreferences sp = mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userId", id);
        editor.apply();
    }

    @JavascriptInterface
    public void realName() {
        mContext.runOnUiThread(() -> {
            UnionFcmParam.Builder builder = new UnionFcmParam.Builder();
            builder.setGameId("30754");
            builder.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            UnionFcmSDK.init(mContext, builder.build(), new UnionV2FcmListener() {
                @Override
                public void onSucceed(UnionFcmUser user) {
                    // The page is told only about success, and window.realNameCallback takes no
                    // argument.
                    mContext.runOnUiThread(() -> mContext.evaluateJavascript("javascript:window.realNameCallback();"));
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        });
    }

    @JavascriptInterface
    public void onLoadSuccess() {
        // The activity is notified directly on the calling thread. The page callback is then
        // posted to the main looper 100 ms later, so window.onLoadSuccessCallback runs on the main
        // thread after this method has returned.
        mContext.onLoadSuccess();
        Handler handler = new Handler(mContext.getMainLooper());
        handler.postDelayed(() -> mContext.evaluateJavascript("javascript:window.onLoadSuccessCallback();"), 100);
    }

    @JavascriptInterface
    public void checkVersion(String version) {
        Update.getInstance(mContext).checkUpdate(hasNewVersion -> mContext.runOnUiThread(() -> {
            Map<String, Object> result = new HashMap<>();
            // isVersionError is true whenever the string passed by the page differs from this
            // fixed constant. It is combined with Update's answer into a JSON object with the keys
            // isVersionError and isNewVersion; for example, both are false when the constant
            // matches and no update exists.
            boolean isVersionError = !"8e6d98b90472783cc73c17047ddccf36".equals(version);
            result.put("isVersionError", isVersionError);
            result.put("isNewVersion", hasNewVersion);
            String jsonResult = JSON.toJSONString(result);
            String resultJs = "javascript:window.checkVersionCallback('" + jsonResult + "');";
            mContext.evaluateJavascript(resultJs);
        }));
    }

    @JavascriptInterface
    public void lookRewardAdvert(String channel) {
        Log.i("TVG", "adChannel = " + channel);
        // The channel argument is only logged. Once loading reports back, the advert's result
        // object is sent to the page as its toString text.
        RewardAdvert.create(mContext, 0).load(result -> {
            String callbackJs = "javascript:window.lookRewardAdvertCallback('" + result.toString() + "');";
            mContext.runOnUiThread(() -> mContext.evaluateJavascript(callbackJs));
        });
    }

    @JavascriptInterface
    public void findProductCode() {
        // The channel lookup runs on the calling thread, and only the script evaluation moves to
        // the UI thread.
        String channel = findAPPChannel();
        mContext.runOnUiThread(() -> mContext.evaluateJavascript(String.format(
                "javascript:window.findProductCodeCallback('%s');",
                channel
        )));
    }

    @JavascriptInterface
    public void deviceInfo() {
        String deviceInfo = Devices.getDeviceInfo(mContext);
        mContext.runOnUiThread(() -> mContext.evaluateJavascript(String.format(
                "javascript:window.deviceInfoCallback('%s');",
                deviceInfo
        )));
    }

    @JavascriptInterface
    public void wxLogin() {
        mContext.runOnUiThread(() -> Platform.getInstance().authLogin(response -> {
            // The response is cast to SendAuth.Resp, so Platform must deliver that type. A null
            // code is sent as an empty string.
            String code = ((SendAuth.Resp) response).code;
            mContext.evaluateJavascript(String.format(
                    "javascript:window.wxLoginCallback('%s');",
                    code == null ? "" : code
            ));
        }));
    }

    /**
     * Reads the channel meta-data value from the app's own manifest entry. It falls back to the
     * fixed default when the value is empty or when any step throws, for example a
     * NameNotFoundException or a null metaData bundle.
     */
    private String findAPPChannel() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            ApplicationInfo ai = packageManager.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai == null) {
                return "xlxdd";
            }
            String channel = ai.metaData.getString("channel");
            if (TextUtils.isEmpty(channel)) {
                return "xlxdd";
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
            return "xlxdd";
        }
    }
}
