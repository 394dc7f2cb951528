// Stand-in for AndroidEventBus's EventBus: register scans an object's @Subscriber methods; post(event, tag)
// calls each registered method whose tag matches and whose parameter accepts the event (primitives as their
// boxes), on the main thread: directly when posted there, else handed to the main Looper.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    static final String DEFAULT_TAG = "default_tag";
    private static final EventBus DEFAULT = new EventBus();
    private final List<Sub> subs = new CopyOnWriteArrayList<>();

    private static class Sub {
        final WeakReference<Object> target;
        final Method method;
        final Class<?> type;
        final String tag;

        Sub(Object target, Method method, Class<?> type, String tag) {
            this.target = new WeakReference<>(target);
            this.method = method;
            this.type = type;
            this.tag = tag;
        }
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Sub s : subs) {
            if (s.target.get() == subscriber) return;
        }
        for (Class<?> c = subscriber.getClass(); c != null; c = c.getSuperclass()) {
            String n = c.getName();
            if (n.startsWith("java.") || n.startsWith("javax.") || n.startsWith("android.")
                    || n.startsWith("androidx.") || n.startsWith("kotlin.")) break;
            for (Method m : c.getDeclaredMethods()) {
                Subscriber a = m.getAnnotation(Subscriber.class);
                if (a == null || m.isBridge() || m.getParameterTypes().length != 1) continue;
                Class<?> t = m.getParameterTypes()[0];
                if (t.isPrimitive()) t = Array.get(Array.newInstance(t, 1), 0).getClass();
                m.setAccessible(true);
                subs.add(new Sub(subscriber, m, t, a.tag()));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Sub s : subs) {
            Object t = s.target.get();
            if (t == null || t == subscriber) subs.remove(s);
        }
    }

    public void post(Object event) {
        post(event, DEFAULT_TAG);
    }

    public void post(final Object event, final String tag) {
        // AndroidEventBus runs each subscriber on the thread its @Subscriber mode names (main by
        // default, else the posting thread or a worker), but this stub has no modes and always
        // delivers on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event, tag);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event, tag));
        }
    }

    private void deliver(Object event, String tag) {
        for (Sub s : subs) {
            Object target = s.target.get();
            // subs.contains: a subscriber unregistered by an earlier one in this round is skipped.
            if (target == null || !s.tag.equals(tag) || !s.type.isInstance(event) || !subs.contains(s)) continue;
            try {
                s.method.invoke(target, event);
            } catch (InvocationTargetException e) {
                Log.e("EventBus", "subscriber " + s.method + " failed on tag " + tag, e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
