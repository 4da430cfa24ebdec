// Stand-in for the one-time offer module com.aravind.onetimepurchase (the developer's own library, not
// to be had): the purchase side of the offer. Nothing is bought here, so the restart listener, which the
// module calls after a purchase, is never called.
package com.aravind.onetimepurchase;

import android.content.Context;

public class OneTimeBilling {

    public interface RestartListener {
        void restartApp(Context context);
    }
}
