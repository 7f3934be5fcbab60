/*
 * Keeps one shared copy of the alarm central's status and keeps it fresh for registered listeners.
 * setUrl must be called first, because it derives the host and port that sendStatusRequest needs.
 * Adding a listener triggers refreshStatus. In demo mode that delivers a status read once from a
 * bundled asset; otherwise it schedules an immediate poll on a Timer. Each poll sends one request,
 * and its success or error callback notifies the listeners and schedules the next poll 5 s later.
 * Removing the last listener cancels the pending poll.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import fr.lorvivik.homemotion.HomeMotionApp;
import fr.lorvivik.homemotion.callback.CentralListener;
import fr.lorvivik.homemotion.model.DataError;
import fr.lorvivik.homemotion.model.DeviceStatus;
import fr.lorvivik.homemotion.model.Payload;
import fr.lorvivik.homemotion.network.BaseRequest;
import fr.lorvivik.homemotion.network.JournalRequest;
import fr.lorvivik.homemotion.parser.XmlStatusParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Manage the polling of the central status
 */
public class AlarmStatusManager implements BaseRequest.ResultCallback {

    /**
     * Created lazily by getInstance, so all callers share its status, address and listeners.
     */
    private static AlarmStatusManager instance;

    /**
     * Filled by setUrl: url as given, host and port parsed from it, and language read from the
     * preferences. Host and port stay null until a non-empty url is set.
     */
    private String url, host, port, language;
    private DeviceStatus status;
    private Timer timer;
    private PollTask pollTask;
    /**
     * Registration order is notification order. PollTask also reads this list on the Timer's
     * background thread.
     */
    private List<CentralListener> listeners = new ArrayList<>();
    private final Context context;

    /**
     * Constructor private
     *
     * @param ctx the current context
     */
    private AlarmStatusManager(Context ctx) {
        // Only the application context is kept, so the singleton does not hold on to an Activity
        // passed in by a caller.
        context = ctx.getApplicationContext();
    }

    /**
     * Retrieve the singleton instance of the manager
     *
     * @param ctx the current context
     * @return the instance
     */
    public synchronized static AlarmStatusManager getInstance(Context ctx) {
        // Synchronized, so two first calls at once still create a single instance. Later calls
        // ignore their ctx argument.
        if (instance == null) {
            instance = new AlarmStatusManager(ctx);
        }
        return instance;
    }

    private void sendStatusRequest() {
        // Without a parsed host and port, the poll sends nothing. Since no callback then follows,
        // no further poll is scheduled either.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {

            String url = ApiUrls.statusXmlUrl(
                    context,
                    host,
                    port
            );

            // A new request object is made for each poll. This manager is the callback, so the
            // answer arrives in onSuccess or onError.
            JournalRequest journalRequest = new JournalRequest(HomeMotionApp.getInstance());
            journalRequest.sendRequest(url, this, "");
        }
    }

    private void onStatusReceived(DeviceStatus status) {
        // Stored before notifying, so a listener calling getStatus from its callback sees the new
        // value.
        this.status = status;

        for (CentralListener l : listeners) {
            l.onCentralSelected(this.status);
        }

        // The next poll is scheduled from a received status or a failed request, 5 s later.
        // Polling therefore continues while a listener is registered.
        if (!listeners.isEmpty()) {
            if (!HelperAlarmPreference.isModeDemo(context)) {
                schedulePoll(5000);
            }
        }
    }

    /**
     * Shared by onError and by a DataError payload in onSuccess. It only notifies and never
     * schedules a poll itself.
     */
    private void onEventReceived(DataError event) {
        for (CentralListener l : listeners) {
            l.onErrorResult(event);
        }
    }

    private void refreshStatus() {
        if (HelperAlarmPreference.isModeDemo(context)) {
            // The demo status is read and parsed only once and then reused. If the asset cannot be
            // read, status stays null and listeners are notified with null.
            if (status == null) {
                try {
                    String xml = AssetReader.readAsset(context.getApplicationContext(), "demo/status.xml");
                    status = XmlStatusParser.parseString(xml);
                } catch (IOException e) {
                    // Nothing
                }
            }
            // In demo mode onStatusReceived never reschedules, so each addListener call gives one
            // delivery.
            onStatusReceived(status);
        } else {
            if (!listeners.isEmpty()) {
                // Delay 0 sends the first request right away instead of after the usual 5 s.
                schedulePoll(0);
            }
        }
    }

    private void schedulePoll(int duration) {
        // A cancelled java.util.Timer cannot schedule again. So the previous timer and task are
        // cancelled and a fresh pair is created, leaving only the newest poll pending.
        if (timer != null) {
            cancelPoll();
        }
        timer = new Timer();
        pollTask = new PollTask();
        timer.schedule(pollTask, duration);
    }

    private void cancelPoll() {
        if (pollTask != null) {
            timer.cancel();
            timer = null;
            pollTask.cancel();
            pollTask = null;
        }
    }

    public String getUrl() {
        return url;
    }

    public DeviceStatus getStatus() {
        return status;
    }

    public String getHost() {
        return host;
    }

    public String getLanguage() {
        return language;
    }

    public String getPort() {
        return port;
    }

    /**
     * Add a listener
     *
     * @param l the listener
     */
    public void addListener(CentralListener l) {
        // Null and already registered listeners are ignored. Each newly added listener triggers a
        // refresh, which restarts the poll at zero delay.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
            refreshStatus();
        }
    }

    public void setUrl(String u) {
        url = u;
        if (!TextUtils.isEmpty(u)) {
            final Uri uri = Uri.parse(url);
            // Without a port in the address, the scheme's default port.
            port = Integer.toString(uri.getPort() != -1 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80);
            host = uri.getHost();
        }
        language = HelperAlarmPreference.getLangue(HomeMotionApp.getInstance());
    }

    /**
     * Remove a listener.
     *
     * @param l the listener
     */
    public void removeListener(CentralListener l) {
        if (l != null && listeners.contains(l)) {
            listeners.remove(l);
        }

        // Checked even when l was not registered, so a removal with no listeners left also cancels
        // any pending poll.
        if (listeners.isEmpty()) {
            cancelPoll();
        }
    }

    @Override
    public void onError(String message, boolean canRetry, int httpCodeFailure) {
        // A failed request is told to the listeners as an error, and the polling goes on.
        onEventReceived(new DataError(message, "-1"));
        if (!listeners.isEmpty() && !HelperAlarmPreference.isModeDemo(context)) {
            schedulePoll(5000);
        }
    }

    @Override
    public void onSuccess(Payload response) {
        if (response != null) {
            // Other payload types are ignored and, like a null response, schedule no next poll.
            if (response instanceof DeviceStatus) {
                DeviceStatus status = (DeviceStatus) response;

                String statusId = status.id;
                // A status with a null id or an id containing "~" is dropped: listeners are not
                // notified and no next poll is scheduled.
                if (statusId != null && !statusId.contains("~")) {
                    onStatusReceived(status);
                }
            } else if (response instanceof DataError) {
                // A DataError reaches the listeners, but polling stops here until a listener is
                // added again.
                onEventReceived((DataError) response);
            }
        }
    }

    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // Re-checked when the timer fires, because demo mode may have been switched on or
            // every listener removed during the delay.
            if (!HelperAlarmPreference.isModeDemo(context)
                    && listeners.size() > 0) {
                sendStatusRequest();
            }
        }
    }
}
