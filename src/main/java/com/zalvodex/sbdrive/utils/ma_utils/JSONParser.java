package com.zalvodex.sbdrive.utils.ma_utils;

import android.content.Context;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Blocking JSON-array fetch over OkHttp, like HttpPostClient; must not be called on the main thread.
 */
public class JSONParser {
    private static final String TAG = "JSONParser";

    public JSONParser(Context context) {
    }

    /**
     * GETs the url, with params (may be null) added to its query, and returns the body as a JSONArray,
     * or null when the call fails or the body is not an array.
     */
    public JSONArray getJSONArrayFromUrl(String url, int method, Map<String, String> params) {
        try {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
            Request request = new Request.Builder().url(httpUrl.build()).addHeader("Accept", "application/json").build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                return new JSONArray(response.body().string());
            }
        } catch (Exception ex) {
            AppLogs.e(TAG, "getJSONArrayFromUrl ex :" + ex.toString());
            return null;
        }
    }
}
