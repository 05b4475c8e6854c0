// Stand-in for the rewarded ad: no ad network is linked, so load reports at once
// that the ad was watched to its end.
package com.evvivio.adldfk.hykb.advert.reward;

import android.app.Activity;

public class RewardAdvert {

    public static RewardAdvert create(Activity activity, int type) {
        return new RewardAdvert();
    }

    public void load(Callback callback) {
        callback.callback(true);
    }

    public interface Callback {
        void callback(Boolean result);
    }
}
