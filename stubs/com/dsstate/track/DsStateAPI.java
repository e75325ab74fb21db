// Stand-in for the DsState tracking SDK, outside code: keeps the events it is given in a static list a test can read.
package com.dsstate.track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DsStateAPI {
    /** Every call, in order, as "name args". */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onActionReportEvent(Integer eventId, Map<String, Object> userData) {
        events.add("action " + eventId + " " + userData);
    }

    public static void onActionReportEvent(int eventId) {
        events.add("action " + eventId);
    }

    public static void onErrorReportEvent(int eventId, Map<String, Object> properties) {
        events.add("error " + eventId + " " + properties);
    }

    public static void onResume() {
        events.add("resume");
    }

    public static void onPause() {
        events.add("pause");
    }
}
