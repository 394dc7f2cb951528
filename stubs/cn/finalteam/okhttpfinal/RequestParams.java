// Stand-in for OkHttpFinal's RequestParams: the form parts (text and files, in order) and headers of a request.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class RequestParams {
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();
    final Headers.Builder headers = new Headers.Builder();
    boolean hasFile;

    public void addFormDataPart(String key, String value) {
        names.add(key);
        values.add(value == null ? "" : value);
    }

    public void addFormDataPart(String key, File file) {
        names.add(key);
        values.add(file);
        hasFile = true;
    }

    public void addHeader(String name, String value) {
        if (value != null) headers.add(name, value);
    }
}
