/*
 * Sends newline-separated statistics lines to a count URL and keeps the lines it could not send in
 * a private SharedPreferences string. addEvent batches lines for UploadTask on one background
 * thread. upload posts a batch when the network is available and otherwise has SaveEventTask
 * append it to the stored string. UploadCallback clears that string after a successful post or
 * saves the batch after a failure, and flushLocalEvents resends what is stored. One process-wide
 * instance and one static executor order these tasks.
 */
package com.privebex.lib.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.privebex.lib.internal.HttpRequest;
import com.privebex.lib.internal.SkynetContext;
import com.privebex.lib.util.AssetChecker;
import com.privebex.lib.util.Logger2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class EventStore {

    private static EventStore instance = null;

    String logTag = "CountStore";

    private String prefsName = "countstore";

    String eventsKey = "statistics_event";

    /**
     * Static and shared: addEvent drains it into each batch, and SaveEventTask adds to it when
     * prefs is null, so such a batch goes out with the next addEvent.
     */
    static List<String> pendingEvents = new ArrayList<String>();


    SharedPreferences prefs = null;

    private Context context = null;


    private static ExecutorService executor = null;

    private String defaultCountUrl = "http://stats.example/";

    /**
     * Creates the instance on the first call and keeps that call's Context; contexts passed later
     * are ignored.
     */
    public static EventStore getInstance(Context content) {

        if (instance == null) {

            instance = new EventStore(content);
        }

        return instance;
    }

    /**
     * With a null context prefs stays null: nothing is written to disk, saves go to pendingEvents,
     * clears do nothing, and upload skips its network check and posts anyway.
     */
    private EventStore(Context content) {

        if (content != null) {

            Logger2.debug(logTag, "context is not empty");
            context = content;
            prefs = content.getSharedPreferences(prefsName, content.MODE_PRIVATE);
        } else {
            Logger2.error(logTag, "context is empty");
        }
    }

    /**
     * Adds a newline to the event, joins it with the lines still in pendingEvents into one batch,
     * schedules the batch and empties the list, all under the instance lock. For example, pending
     * "a\n" plus event "b" uploads "a\nb\n".
     */
    public  synchronized void addEvent(String event) {

        Logger2.debug(logTag, "add =" + event);

        // 先合并此次event
        pendingEvents.add(event + "\n");
        StringBuilder sb = new StringBuilder();
        for (String e : pendingEvents) {
            sb.append(e);
        }
        Logger2.debug(logTag, "sb =" + sb.toString());
        final String json = sb.toString();
        uploadInBackground(json);
        pendingEvents.clear();
    }

    private void uploadInBackground(String event) {
        UploadTask task = new UploadTask(this, event);
        execute(task);
    }

    /**
     * Creates the single-thread executor on first use. It runs tasks one at a time in submission
     * order, so queued saves, clears and uploads never overlap.
     */
    private static void execute(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(task);
    }

    /**
     * Re-posts the stored lines in batches of nine, then posts a final batch with the rest. Twenty
     * lines go as 9, 9 and 2, while exactly 18 leave an empty final batch that upload drops. This
     * method leaves the stored string in place; it is cleared only when a post reports success.
     */
    public void flushLocalEvents() {
        String events = "";
        if (prefs == null) {
            events = "";
        } else {
            events = prefs.getString(eventsKey, "");
        }

        Logger2.debug(logTag, "local eventlength " + events.length());
        if (!TextUtils.isEmpty(events)) {
            String[] localEvents = events.split("\n");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < localEvents.length; i++) {
                sb.append(localEvents[i]).append("\n");
                if ((i + 1) % 9 == 0) {
                    upload(sb.toString());
                    sb.delete(0, sb.length());
                }
            }
            upload(sb.toString());

        }

    }

    /**
     * Takes the target from count_url and falls back to defaultCountUrl when that is null or
     * empty. An empty event or URL is dropped. Without network the batch is stored for a later
     * flushLocalEvents, and a posted batch's outcome goes to UploadCallback.
     */
    public void upload(String event) {

        String url = SkynetContext.getInstance().getConfig("count_url");

        Logger2.debug(logTag, "countUrl == " + url);
        Logger2.debug(logTag, " upload Event == " + event);

        if (TextUtils.isEmpty(url)) {
            url = defaultCountUrl;
            Logger2.debug(logTag, " use default count url == " + url);
        }
        // A relative count_url is a path on the platform server.
        if (!url.startsWith("http")) {
            url = HttpRequest.urlConfig.getUrl(url, 0);
        }

        if (!TextUtils.isEmpty(event) && !TextUtils.isEmpty(url)) {
            //先判断设备是否有网络
            if (context == null || AssetChecker.isNetworkAvailable(context)) {
                HttpClientHelper.postAsyncWithCallback(url, "POST", event, new UploadCallback(this, event));
            } else {
                //如果没网络，就把数据存起来
                SaveEventTask saveTask = new SaveEventTask(this, event);
                execute(saveTask);
            }
        }


    }




    /**
     * Queues the clear on the executor, so it runs after any save already queued there.
     */
    public void clearStoredEvents() {

        ClearEventTask clearTask = new ClearEventTask(this);
        execute(clearTask);
    }

    private void clearEvents() {

        ClearEventTask clearTask = new ClearEventTask(this);
        execute(clearTask);
    }

    private String getStoredEvents() {

        return prefs == null ? "" : prefs.getString(eventsKey, "");
    }

    /**
     * Plain concatenation, so event must end with a newline to keep its first line apart from the
     * last stored one.
     */
    String appendToStored(String event) {

        String stored = getStoredEvents();

        return stored + event;
    }

    public void saveEventsAsync(String json) {
        Runnable task = new SaveEventTask(this, json);
        execute(task);
    }

    //去重
    String mergeUnique(String json) {

        // The HashSet drops repeated lines but also loses their order: "a\nb\na\n" becomes
        // "a\nb\n" or "b\na\n". A blank line in the middle survives as one empty entry and is
        // written back as "\n".
        Set<String> set = new HashSet<String>();
        String[] split = json.split("\n");
        for (String string : split) {
            Logger2.debug(logTag, "event  item  == " + string);
            set.add(string);
        }
        Logger2.debug(logTag, "event  == " + set);
        StringBuilder sb = new StringBuilder();
        for (String e : set) {
            sb.append(e + "\n");
        }
        return sb.toString();
    }
}
