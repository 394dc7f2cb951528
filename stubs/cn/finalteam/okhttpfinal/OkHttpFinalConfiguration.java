// Stand-in for OkHttpFinal's configuration: the cookie jar of its OkHttp client.
package cn.finalteam.okhttpfinal;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class OkHttpFinalConfiguration {
    final OkHttpClient client;

    private OkHttpFinalConfiguration(OkHttpClient client) {
        this.client = client;
    }

    /**
     * Only a cookie jar can be set, unlike the library's fuller builder.
     */
    public static class Builder {
        private final OkHttpClient.Builder b = new OkHttpClient.Builder();

        public Builder setCookieJar(CookieJar jar) {
            b.cookieJar(jar);
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(b.build());
        }
    }
}
