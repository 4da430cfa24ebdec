// Stand-in for the one-time offer module com.aravind.onetimepurchase (the developer's own library, not
// to be had): the offer screen. It shows the offer; buying answers unpaid. Closed without a purchase,
// it asks the app (NotificationListener) to schedule its reminder.
package com.aravind.onetimepurchase;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PremiumOneTime extends Activity {

    public interface NotificationListener {
        void scheduleNotification();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final TextView offer = new TextView(this);
        offer.setText("One-time offer: " + getIntent().getStringExtra("packageId"));
        Button buy = new Button(this);
        buy.setText("Buy");
        buy.setOnClickListener(v -> offer.setText("Purchase unavailable"));
        layout.addView(offer);
        layout.addView(buy);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && OneTimeRegistry.notificationListener != null) {
            OneTimeRegistry.notificationListener.scheduleNotification();
        }
        super.onDestroy();
    }
}
