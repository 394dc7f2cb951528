// Stand-in for OkGo's PostRequest: a form POST, multipart once files are added.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.List;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url, "POST");
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        fileParams.put(key, files);
        return this;
    }
}
