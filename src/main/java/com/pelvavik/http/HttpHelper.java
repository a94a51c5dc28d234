/*
 * Sends POST, multipart POST and GET requests through the shared HttpProvider and returns the
 * response body as a string, or mapped from JSON by the generic overloads. Each string method
 * first calls NetUtils.checkNet and returns a single space when there is no network, so no request
 * is made offline. Any Throwable during a request is logged and swallowed, which leaves null. The
 * provider connection is released in a finally block whether the request succeeded or not.
 */
package com.pelvavik.http;

import com.pelvavik.base.NetType;
import com.pelvavik.utils.JsonUtils;
import com.pelvavik.utils.LogUtils;
import com.pelvavik.utils.NetUtils;
import com.pelvavik.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class HttpHelper {

  /**
   * A blank body yields null instead of being passed to JsonUtils. This covers the single space
   * returned when offline and the null returned on failure; the other two typed overloads follow
   * the same rule.
   */
  public static <T> T post(String url, Map<String, String> params, Class<T> claszz) {
    String result = HttpHelper.post(url, params);
    if (StringUtils.isBlank(result)) {
      return null;
    }
    return JsonUtils.fromJson(result, claszz);
  }

  public static <T> T post(String url, Map<String, String> headers, Map<String, String> params,
      Map<String, File> files, Class<T> claszz) {
    String result = post(url, headers, params, files);
    if (StringUtils.isBlank(result)) {
      return null;
    }
    return JsonUtils.fromJson(result, claszz);
  }

  public static <T> T get(String url, Map<String, String> params, Class<T> claszz) {
    String result = get(url, params);

    if (StringUtils.isBlank(result)) {
      return null;
    }
    return JsonUtils.fromJson(result, claszz);
  }

  public static String post(String url, Map<String, String> params) {
    // 首先检查网络情况，如果当前无网络，不做http请求
    final NetType netStatus = NetUtils.checkNet();

    if (NetType.TYPE_NONE.equals(netStatus)) {
      return " ";
    }

    // Declared outside the try so the finally block can reach them; if getInstance throws, client
    // stays null and nothing is released.
    HttpProvider client = null;
    HttpResult httpResult = null;
    String result = null;

    try {
      client = HttpProvider.getInstance();
      // Headers are null and the charset is fixed at utf-8. A failure in the call or while reading
      // the body goes to the catch, leaving result null.
      httpResult = client.post(url, null, params, "utf-8");
      result = httpResult.httpEntityContent();
    } catch (Throwable e) {
      LogUtils.error(e.getMessage(), e);
    } finally {
      if (client != null) {
        client.releaseConnection(httpResult);
      }
    }

    return result;
  }

  public static String post(String url, Map<String, String> headers, Map<String, String> params,
      Map<String, File> files) {

    // 首先检查网络情况，如果当前无网络，不做http请求
    final NetType netStatus = NetUtils.checkNet();

    if (NetType.TYPE_NONE.equals(netStatus)) {
      return " ";
    }

    HttpProvider client = null;
    HttpResult httpResult = null;
    String result = null;

    try {
      client = HttpProvider.getInstance();
      httpResult = client.post(url, headers, params, files, "utf-8");
      result = httpResult.httpEntityContent();
    } catch (Throwable e) {
      LogUtils.error(e.getMessage(), e);
    } finally {
      if (client != null) {
        client.releaseConnection(httpResult);
      }
    }

    return result;
  }

  public static String get(String url, Map<String, String> params) {
    // 首先检查网络情况，如果当前无网络，不做http请求
    final NetType netStatus = NetUtils.checkNet();

    if (NetType.TYPE_NONE.equals(netStatus)) {
      return " ";
    }

    HttpProvider client = null;
    HttpResult httpResult = null;
    String result = null;

    try {
      client = HttpProvider.getInstance();
      httpResult = client.get(url, null, params, "utf-8");
      result = httpResult.httpEntityContent();

      // Returning inside the try still runs finally, so the connection is released before the
      // caller receives the body.
      return result;

    } catch (Throwable e) {
      LogUtils.error(e.getMessage(), e);
    } finally {
      if (client != null) {
        client.releaseConnection(httpResult);
      }
    }

    return result;
  }

}
