// Stand-in for OkGo's HttpHeaders: a name -> value list (the app builds them but attaches them to no request).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
