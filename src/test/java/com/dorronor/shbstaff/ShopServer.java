package com.dorronor.shbstaff;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.simple.eventbus.EventBus;

/**
 * The shop API for the tests: one MockWebServer per JVM (the app's HTTP clients keep their base
 * address), pointed at through the app's setting "shop.api". Each test sets the replies per API
 * and reads the forms the app sent.
 */
public final class ShopServer {
    private static MockWebServer server;
    private static final Map<String, String> replies = new ConcurrentHashMap<>();
    public static final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL);

    private ShopServer() {
    }

    /** Starts the server once, forgets earlier replies and requests, and points the app at it. */
    public static void reset() throws IOException {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    Map<String, String> form = form(request);
                    sent.add(form);
                    String reply = replies.get(String.valueOf(form.get("API")));
                    return new MockResponse().setBody(reply != null ? reply : "{\"error\":\"0\",\"message\":\"\",\"data\":{}}");
                }
            });
            server.start();
        }
        System.setProperty("shop.api", server.url("/").toString());
        replies.clear();
        sent.clear();
        // Static state that earlier tests' screens leave behind (Robolectric destroys none of them): their
        // EventBus subscribers, and ButterKnife's click guard, which a click re-arms only through the main looper.
        try {
            Field subs = EventBus.class.getDeclaredField("subs");
            subs.setAccessible(true);
            ((List<?>) subs.get(EventBus.getDefault())).clear();
            Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The reply to the API: error "0" with the given data (JSON). */
    public static void reply(String api, String data) {
        reply(api, "0", "", data);
    }

    public static void reply(String api, String error, String message, String data) {
        replies.put(api, "{\"error\":\"" + error + "\",\"message\":\"" + message + "\",\"data\":" + data + "}");
    }

    /** The last form sent with this API, or null. */
    public static Map<String, String> last(String api) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (api.equals(sent.get(i).get("API"))) {
                return sent.get(i);
            }
        }
        return null;
    }

    /** How many forms were sent with this API. */
    public static long count(String api) {
        return sent.stream().filter(f -> api.equals(f.get("API"))).count();
    }

    /** Runs the main looper until the condition holds (replies come on other threads), at most 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("condition not reached");
    }

    /** Lets the replies to what was sent so far arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> form = new HashMap<>();
        String body = request.getBody().readString(StandardCharsets.UTF_8);
        String type = String.valueOf(request.getHeader("Content-Type"));
        form.put("path", request.getPath());
        if (type.startsWith("multipart")) {
            Matcher m = PART.matcher(body);
            while (m.find()) {
                form.put(m.group(1), m.group(2));
            }
        } else {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    try {
                        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } catch (IOException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        return form;
    }
}
