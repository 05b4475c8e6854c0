/*
 * WeChat opens this activity with its answer. onCreate hands the intent to the shared API, whose
 * handleIntent calls onResp, and onResp forwards the answer to Platform. The activity then
 * finishes at once, and incoming requests are ignored.
 */
package com.evvivio.adldfk.hykb.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Platform.getInstance().getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Platform.getInstance().onResp(resp);
    }
}
