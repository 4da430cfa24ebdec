// Stand-in for Google Analytics v4's Tracker (com.google.android.gms:play-services-analytics): it keeps
// every hit it is sent in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {

    public final String trackingId;
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Only stores the map here; Google Analytics dispatches the hit.
     */
    public void send(Map<String, String> params) {
        sentHits.add(params);
    }
}
