/*
 * Static helpers that copy a Netty request's headers or query parameters into plain string maps.
 */
package com.ai.ipu.count.util;

import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HttpUtil {

    private HttpUtil() {

    }

    /**
     * 获取请求头
     *
     * @param request
     * @return
     */
    public static Map<String, String> parseHeaders(HttpRequest request) {
        Map<String, String> headers = new HashMap<String, String>();
        for (Map.Entry<String, String> header : request.headers()) {
            // For a header sent several times, put keeps only the value iterated last.
            headers.put(header.getKey(), header.getValue());
        }
        return headers;
    }

    /**
     * 获取请求的查询参数
     *
     * @param request
     * @return
     */
    public static Map<String, String> parseQuery(HttpRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> param : new QueryStringDecoder(request.getUri()).parameters().entrySet()) {
            // Only the first value of a repeated parameter is kept: for ?a=1&a=2 the map holds
            // a=1; a URI without a query gives an empty map.
            params.put(param.getKey(), param.getValue().get(0));
        }
        return params;
    }
}
