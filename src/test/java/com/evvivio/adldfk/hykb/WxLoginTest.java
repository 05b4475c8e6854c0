/*
 * Plays WeChat's side of a login. After wxLogin sends the auth request, a SendAuth.Resp with the
 * given code is packed into a bundle and sent through the SDK's MMessageActV2 to WXEntryActivity.
 * That activity is then built from the intent the send recorded. The answer expected is
 * wxLoginCallback with the code, or with empty quotes when the code is null.
 */
package com.evvivio.adldfk.hykb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.evvivio.adldfk.hykb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** wxLogin through the bridge; the test does the WeChat app's part and answers WXEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {

    private final Game mGame = new Game();

    private String wxLogin(String code) {
        mGame.bridge().wxLogin();
        Game.idle();
        SendAuth.Resp response = new SendAuth.Resp();
        response.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = mGame.activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        response.toBundle(args.bundle);
        // handleIntent looks for these extras before it decodes the bundle into a response of the
        // given command type.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.bundle.putInt("_wxapi_command_type", response.getType());
        MMessageActV2.send(mGame.activity, args);
        // Building WXEntryActivity runs handleIntent, which ends in Platform.onResp and then the
        // page callback.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(mGame.activity).getNextStartedActivity()).setup();
        return mGame.lastScript();
    }

    @Test
    public void wxLoginAnswersWeChatsCodeOrEmpty() {
        assertEquals("javascript:window.wxLoginCallback('081abcDEF');", wxLogin("081abcDEF"));
        // The second call uses the same Game and calls authLogin again, because the first answer
        // cleared Platform's stored callback.
        assertEquals("javascript:window.wxLoginCallback('');", wxLogin(null));
    }
}
