package fr.lorvivik.homemotion;

import android.app.ActivityManager;
import android.content.Context;

import fr.lorvivik.homemotion.network.RequestQueueManager;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The application's bus. Screens register while resumed; those that declare {@link Subscribe} methods
 * receive the events of greenrobot's default bus, the others are ignored, as is a second registration.
 * refreshState keeps the application state in step with its activities' lifecycle: once the application
 * has left the foreground, its pending portal requests are cancelled.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    private EventBus() {
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        if (!bus.isRegistered(subscriber) && hasSubscriberMethods(subscriber.getClass())) {
            bus.register(subscriber);
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        if (subscribers.remove(subscriber)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(subscriber);
        }
    }

    public void refreshState(Context context) {
        if (!isInForeground(context)) {
            RequestQueueManager.getInstance(context).cancelAll();
        }
    }

    private static boolean isInForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
            }
        }
        return false;
    }

    private static boolean hasSubscriberMethods(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
