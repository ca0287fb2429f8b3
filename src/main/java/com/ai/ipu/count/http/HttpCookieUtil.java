/*
 * Reads the request's Cookie header with Netty's strict decoder. setCookies writes each decoded
 * cookie back as its own Set-Cookie header, and getSessionId looks up one cookie's value by name.
 * Without a Cookie header each method returns null or does nothing.
 */
package com.ai.ipu.count.http;

import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpRequest;
import io.netty.handler.codec.http.HttpResponse;
import io.netty.handler.codec.http.cookie.Cookie;
import io.netty.handler.codec.http.cookie.ServerCookieDecoder;
import io.netty.handler.codec.http.cookie.ServerCookieEncoder;

import java.util.Set;

/**
 * Cookie辅助类
 */
public class HttpCookieUtil {

	/**
	 * 获取请求cookie
	 * @param request
	 * @return
	 */
	public static Set<Cookie> getCookies(HttpRequest request) {
		String cookieHeader = request.headers().get(HttpHeaders.Names.COOKIE);
		if (cookieHeader == null) {
			return null;
		}
		return ServerCookieDecoder.STRICT.decode(cookieHeader);
	}

	/**
	 * 设置cookie
	 * @param request
	 * @param response
	 */
	public static void setCookies(HttpRequest request, HttpResponse response) {
		Set<Cookie> cookies = getCookies(request);
		if (cookies == null) {
			return;
		}
		for (Cookie cookie : cookies) {
			// add is used rather than set so each cookie keeps its own Set-Cookie header.
			response.headers().add(HttpHeaders.Names.SET_COOKIE, ServerCookieEncoder.STRICT.encode(cookie));
		}
	}

	public static String getSessionId(HttpRequest request, String sessionIdKey) {
		Set<Cookie> cookies = getCookies(request);
		if (cookies == null) {
			return null;
		}
		for (Cookie cookie : cookies) {
			// Names must match exactly, case included; the first match wins.
			if (cookie.name().equals(sessionIdKey)) {
				return cookie.value();
			}
		}
		return null;
	}
}
