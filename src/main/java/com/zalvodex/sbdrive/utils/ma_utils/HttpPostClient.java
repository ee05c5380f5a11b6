/*
 * Performs blocking HTTP calls with OkHttp and returns the response body either as raw text or
 * parsed into a JSONObject. Each call builds a new OkHttpClient, executes the request
 * synchronously on the calling thread and reads the whole body. The two JSON methods catch any
 * Exception and turn a network or parse failure into a JSONObject through
 * parseJSONStringToJSONObject. The two String methods return an empty string on failure.
 */
package com.zalvodex.sbdrive.utils.ma_utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpPostClient {
    private static final String TAG = "HttpPostClient";

    /*
    * This method is for send json object in raw format through post method
    *
    * url : url of Api
    * jsonObject : json object which pass as parameter in API
    * */
    public static JSONObject sendHttpPost(String url, JSONObject jsonObject) {

        JSONObject result = null;
        String networkResp = "";
        try {
            // The charset in the media type makes OkHttp encode the JSON text as UTF-8.
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            // A null jsonObject throws here, and the catch below turns that into an error object.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // string() reads the entire body into memory; the body is used whatever the HTTP
            // status code is.
            networkResp = response.body().string();
            // An empty body leaves result null, so callers can receive null as well as an object.
            if (!networkResp.isEmpty()) {
                result = parseJSONStringToJSONObject(networkResp);
            }

        } catch (Exception ex) {
            // For an exception message of timeout this builds
            // {"result":"false","error":"timeout"}; a null message becomes the text null inside
            // the quotes.
            networkResp = String.format("{\"result\":\"false\",\"error\":\"%s\"}", ex.getMessage());
            AppLogs.e("httppost", "httppost ex :" + ex.toString());
            result = parseJSONStringToJSONObject(networkResp);
        }

        return result;
    }


    public static JSONObject getJsonFromUrl(String url) {

        JSONObject result = null;
        String networkResp = "";
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Accept", "application/json")
                    .build();

            Response response = client.newCall(request).execute();
            networkResp = response.body().string();
            // The full body is logged at error level, and it appears only while
            // AppLogs.AllowAppLogs is true.
            AppLogs.e("httppost", "networkResp ex :" + networkResp);
            if (!networkResp.isEmpty()) {
                result = parseJSONStringToJSONObject(networkResp);
            }

        } catch (Exception ex) {
            networkResp = String.format("{\"result\":\"false\",\"error\":\"%s\"}", ex.getMessage());
            AppLogs.e("httppost", "httppost ex :" + ex.toString());
            result = parseJSONStringToJSONObject(networkResp);
        }
        return result;
    }


    private static String convertStreamToString(InputStream is) {

        // Uses the platform default charset and appends a newline after every line, including the
        // last, so non-empty input always ends with a line break.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder text = new StringBuilder();
        String line = "";
        try {
            while ((line = reader.readLine()) != null) {
                text.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the stream it was given, so the caller cannot read from it afterwards.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return text.toString();
    }

    public static String sendHttpPostString(String url, JSONObject jsonObject) {

        String result = "";
        String networkResp = "";
        try {
            MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            networkResp = response.body().string();
            // Unlike sendHttpPost, the body is returned unparsed; any failure, including a null
            // jsonObject, leaves the empty string.
            result = networkResp;

        } catch (Exception ex) {
            AppLogs.e("httppost", "sendHttpPostString ex :" + ex.toString());
        }

        return result;
    }

    /*
    * Parsing json code into json object
    *
    * str : json string which have to parse
    * */
    private static JSONObject parseJSONStringToJSONObject(String str) {

        JSONObject jObject = null;
        AppLogs.e("result ", "parseJSONStringToJSONObject :" + str);
        try {
            jObject = new JSONObject(str);
        } catch (Exception e) {
            try {
                // If the response is not valid JSON, wrap it into a failure object
                jObject = new JSONObject();
                // Fallback shape: "result" is "failed" (not the "false" used for network errors),
                // "data" holds the original text and "error" the parser message; an input of
                // <html> gives data "<html>".
                jObject.put("result", "failed");
                jObject.put("data", str);
                jObject.put("error", e.getMessage());
            } catch (Exception ex) {
            }
        }
        // Null only if building the fallback object itself throws.
        return jObject;
    }


    /**
     * Plain GET that returns the raw body text, or an empty string on any failure; unlike
     * getJsonFromUrl it sends no Accept header.
     */
    public static String SendHttpURL(String url) {

        String result = "";
        String networkResp = "";
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = client.newCall(request).execute();
            networkResp = response.body().string();
            result = networkResp;
        } catch (Exception ex) {
            AppLogs.e("httppost", "sendHttpPostString ex :" + ex.toString());
        }

        return result;
    }
}
