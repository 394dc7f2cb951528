// Stand-in for OkHttpFinal's set-up: init(configuration) chooses the OkHttp client HttpRequest sends with.
package cn.finalteam.okhttpfinal;

import okhttp3.OkHttpClient;

public class OkHttpFinal {
    private static final OkHttpFinal INSTANCE = new OkHttpFinal();
    private OkHttpClient client = new OkHttpClient();

    public static OkHttpFinal getInstance() {
        return INSTANCE;
    }

    public void init(OkHttpFinalConfiguration configuration) {
        client = configuration.client;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }
}
