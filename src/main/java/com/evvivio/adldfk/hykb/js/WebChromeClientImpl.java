/*
 * Forwards page console output to Logger, but drops any message containing one of four fixed
 * substrings. Both branches return true, which marks every message as handled and suppresses the
 * web view's own default console output.
 */
package com.evvivio.adldfk.hykb.js;

import android.content.Context;

import com.glory.bro.logs.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

public class WebChromeClientImpl extends WebChromeClient {

    private final Context mContext;

    public WebChromeClientImpl(Context context) {
        mContext = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        if (message.contains("[PHYSICS2D]")
                || message.contains("Cocos Creator")
                || message.contains("db://assets/")
                || message.contains("getGamepad will now require")
        ) {
            return true;
        }
        Logger.info(mContext, consoleMessage.message());
        return true;
    }
}
