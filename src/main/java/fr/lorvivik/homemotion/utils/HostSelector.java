/*
 * Collects the candidate server addresses for a connection and hands them to a listener.
 * selectHost starts a new deque and adds the remote domain host; on Wi-Fi it also adds the local
 * address, first resolving a name that is not an IP through NetBiosResolveTask. The listener is
 * then told once, either with the deque or that no host was found. Entries pushed later sit at the
 * deque's head, so a local host comes before the remote one.
 */
package fr.lorvivik.homemotion.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fr.lorvivik.homemotion.AppConfig;

import hugo.weaving.DebugLog;

import java.io.Serializable;
import java.util.ArrayDeque;

public class HostSelector {

    private static final String TAG = HostSelector.class.getSimpleName();
    private ArrayDeque<HostAddress> hosts;
    private Context context;
    private HostSelectorListener listener;

    public HostSelector(Context context, HostSelectorListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void addDomainHost(String sousDomaine, String host, String port) {


        if (!TextUtils.isEmpty(sousDomaine) && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {

            // Host "maison" and sub-domain "abc" give "maison.abc"; if any of the three parts is
            // empty, nothing is added.
            String distantName = host + "." + sousDomaine;

            if (isValidHost(distantName, port)) {
                hosts.push(new HostAddress(distantName, port, false));
            }
        }
    }

    private boolean isValidHost(String host, String port) {

        if (AppConfig.DEBUG) {
            Log.d(TAG, "isDataValid");
        }

        // Only the host is checked; the literal text "null" is rejected along with empty values.
        return !TextUtils.isEmpty(host) && !host.equals("null");

    }

    private void addIpHost(String ip, String port) {
        if (isValidHost(ip, port)) {
            hosts.push(new HostAddress(ip, port, true));
        }
    }

    public static class HostAddress implements Serializable {

        public String host;
        public String port;
        public boolean local;

        public HostAddress(String host, String port, boolean isLocal) {
            this.host = host;
            this.port = port;
            this.local = isLocal;
        }

        /**
         * A local address always uses the plain HTTP pattern, whatever the secure setting.
         */
        public String buildUrl(Context context) {
            return NetworkUtils.formatUrl(context, host, port, local);
        }

        public boolean isLocal() {
            return local;
        }
    }

    private void notifyHostsResult() {
        if (hosts.size() > 0) {
            listener.onHostsReady(hosts);
        } else {
            listener.onNoHostFound();
        }
    }

    @DebugLog
    public void selectHost(String adresse, String port, String sousDomaine, String distantName, String distantPort) {

        // A fresh deque on each call drops the hosts of a previous selection.
        hosts = new ArrayDeque<>();

        if (AppConfig.DEBUG)
            Log.d(TAG, "selectHost isConnectedThrewWifi()=" + NetworkUtils.isWifiConnected(context));

        addDomainHost(sousDomaine, distantName, distantPort);

        if (NetworkUtils.isWifiConnected(context)) {

            if (AppConfig.DEBUG)
                Log.d(TAG, "selectHost adresse local=" + adresse);

            if (NetworkUtils.isIpAddress(adresse)) {
                addIpHost(adresse, port);
                notifyHostsResult();
            } else {
                // Resolution reports through this callback, which notifies the listener whether or
                // not an address came back.
                NetworkUtils.fetchIp(adresse, new NetBiosResolveTask.Callback() {
                    @Override
                    public void onHostResolved(String ipAdress) {
                        if (!TextUtils.isEmpty(ipAdress)) {
                            addIpHost(ipAdress, port);
                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "onIpReceived ipAdress=" + ipAdress);
                            }
                        }
                        notifyHostsResult();
                    }
                });
            }
        } else {
            // Off Wi-Fi only the domain host can be present, so an incomplete domain setup means
            // no host is found.
            notifyHostsResult();
        }
    }


    public interface HostSelectorListener {

        void onHostsReady(ArrayDeque<HostAddress> hosts);

        void onNoHostFound();
    }


}
