/*
 * Sends the app's HTTP calls to its API and hands the results back through ResponseCallback. The
 * GET, POST, PUT and DELETE helpers check connectivity, build an encoded URL with buildUrl, and
 * queue a RequestTask on a fixed thread pool. The task does the network work on a worker thread
 * and reports to the callback from onPostExecute. State shared by every request sits in static
 * fields and preferences: sessionId and the stored ticket come from response headers and are sent
 * back on later calls. cacheRepository keeps ETag-tagged GET bodies for 304 replies and offline
 * reads. Multipart uploads go through the uploadservice library with the same identity headers.
 */
package com.taldedor.player;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.taldedor.player.activity.LoginActivity;
import com.taldedor.player.callback.ResponseCallback;
import com.taldedor.player.data_access.repository.RequestCacheRepository;
import com.taldedor.player.data_access.structure.RequestCache;
import com.taldedor.player.utils.AppUtils;
import com.taldedor.player.utils.ProgressIndicator;
import com.taldedor.player.utils.StringUtils;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.UserSession;

import ir.mehr.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadNotificationConfig;
import net.gotev.uploadservice.UploadStatusDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

    /**
     * Empty means no session. It is set from a "session_id" response header in doInBackground.
     * While it is non-empty it is sent as the session_id header on requests and uploads; while it
     * is empty, a logged-out user sends viewer_id instead.
     */
    public static String sessionId = "";
    /**
     * Shared cache keyed by the full URL string, ticket query included, holding an ETag and the
     * response body. get and getCached read it when offline, and RequestTask reads it for
     * If-None-Match and 304 replies.
     */
    private static RequestCacheRepository cacheRepository = new RequestCacheRepository();
    /**
     * Base URL used by buildUrl(paths), and so by get, post, delete, put2 and uploadFile.
     */
    public static String defaultServerUrl = PlayerApp.getAppContext().getString(R.string.public_url_server_request);
    /**
     * Base URL for postToServer, putToServer, deleteFromServer and getCached. It is evaluated once
     * when the class loads: the API URL stored in UserSession if non-empty, else a resource
     * fallback.
     */
    public static String serverUrl = !StringUtils.isEmpty(UserSession.getApiUrl()) ? UserSession.getApiUrl() : PlayerApp.getAppContext().getString(R.string.public_url_server_request_6060);
    private static int cpuCount = Runtime.getRuntime().availableProcessors();
    public static int keepAliveSeconds = 5;
    private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    private static ThreadPoolExecutor executor;

    static {
        int cpuCount = ServerApi.cpuCount;
        // Core and maximum size are both cpuCount, and the queue is unbounded, so at most cpuCount
        // requests run at once. For example, on 4 cores a fifth request waits in taskQueue until a
        // thread frees up.
        executor = new ThreadPoolExecutor(cpuCount, cpuCount, keepAliveSeconds, TimeUnit.SECONDS, taskQueue);
    }

    /**
     * POSTs the JSON body to serverUrl. When offline, resultCallback.onError(500, ...) runs
     * synchronously on the caller's thread and null is returned, so callers must accept a null
     * task and a non-null callback.
     */
    public static RequestTask postToServer(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {
        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(serverUrl, paths), "POST", variables, headers, resultCallback);
        executeTask(rt);
        return rt;
    }

    /**
     * The "\A" delimiter matches only at the start of input, so next() returns the whole stream as
     * one string. An empty stream yields null. Closing the Scanner also closes the stream.
     */
    public static String readStream(InputStream inputStream) {
        Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
        String s = scanner.hasNext() ? scanner.next() : null;
        scanner.close();
        return s;
    }

    /**
     * Same flow as postToServer, but it targets defaultServerUrl and sends DELETE with the
     * optional JSON body.
     */
    public static RequestTask delete(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {

        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(paths), "DELETE", variables, headers, resultCallback);
        executeTask(rt);
        return rt;
    }

    /**
     * Multipart upload of the file at path under form field parameter, to a URL built from
     * defaultServerUrl, so the ticket query is included. Returns the upload id from startUpload.
     * The library retries up to 2 times.
     */
    public static String uploadFile(final String parameter, String path, final List<String> paths, final Map<String, String> headers, final UploadNotificationConfig notificationConfig, String method, final UploadStatusDelegate delegate) throws MalformedURLException, FileNotFoundException {
        MultipartUploadRequest request = new MultipartUploadRequest(PlayerApp.getAppContext(), buildUrl(paths).toString())
                .addFileToUpload(path, parameter)
                .setMaxRetries(2).setUtf8Charset();

        if (notificationConfig != null)
            request.setNotificationConfig(notificationConfig);

        if (headers != null)
            for (String key : headers.keySet())
                request.addHeader(key, headers.get(key));

        // Caller headers are added first, then the same identity headers RequestTask sends.
        // request_uid is the current time in milliseconds.
        request.addHeader("User-Agent", AppSettings.getInstance().getUserAgent());
        request.addHeader("request_uid", requestUid());
        // matches("") is true only for the empty string. A session id therefore takes precedence
        // over viewer_id, and a logged-in user without a session id sends neither.
        if (!sessionId.matches(""))
            request.addHeader("session_id", sessionId);
        else if (UserSession.isLoggedOut())
            request.addHeader("viewer_id", AppSettings.getInstance().getViewerId());

        if (method != null)
            request.setMethod(method);

        if (delegate != null)
            request.setDelegate(new HeldUploadDelegate(delegate));

        return request.startUpload();
    }

    public static String uploadStream(String urlStr, String parameter, List<Pair<String, String>> params, InputStream inputStream, String fileName, final Map<String, String> headers, final UploadNotificationConfig notificationConfig, String method, final UploadStatusDelegate delegate) throws IOException {
        // uploadservice 3.3 uploads files only, so the stream is saved to a file in the cache folder first.
        File file = File.createTempFile("upload", null, PlayerApp.getAppContext().getCacheDir());
        // try-with-resources closes the temp file before the upload reads it. The stream is copied
        // in 8 KB chunks until read returns -1.
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = inputStream.read(buffer)) != -1; )
                out.write(buffer, 0, n);
        }
        // urlStr is used exactly as given, with no buildUrl prefix, encoding or ticket. fileName
        // is the name reported for the uploaded part.
        MultipartUploadRequest request = new MultipartUploadRequest(PlayerApp.getAppContext(), urlStr)
                .addFileToUpload(file.getPath(), parameter, fileName)
                .setMaxRetries(2).setUtf8Charset();

        // Extra form fields are sent alongside the file, in list order.
        if (params != null) {
            for (Pair<String, String> param : params)
                request.addParameter(param.first, param.second);
        }

        if (notificationConfig != null)
            request.setNotificationConfig(notificationConfig);

        if (headers != null)
            for (String key : headers.keySet())
                request.addHeader(key, headers.get(key));

        request.addHeader("User-Agent", AppSettings.getInstance().getUserAgent());
        request.addHeader("request_uid", requestUid());
        if (!sessionId.matches(""))
            request.addHeader("session_id", sessionId);
        else if (UserSession.isLoggedOut())
            request.addHeader("viewer_id", AppSettings.getInstance().getViewerId());

        if (method != null)
            request.setMethod(method);

        if (delegate != null)
            request.setDelegate(new HeldUploadDelegate(delegate));

        return request.startUpload();
    }

    /**
     * Same as uploadStream, but it uploads an existing file at path directly, with no temp copy.
     */
    public static String uploadFileWithParams(String urlStr, String parameter, List<Pair<String, String>> params, String path, final Map<String, String> headers, final UploadNotificationConfig notificationConfig, String method, final UploadStatusDelegate delegate) throws MalformedURLException, FileNotFoundException {
        MultipartUploadRequest request = new MultipartUploadRequest(PlayerApp.getAppContext(), urlStr)
                .addFileToUpload(path, parameter)
                .setMaxRetries(2).setUtf8Charset();

        if (params != null) {
            for (Pair<String, String> param : params)
                request.addParameter(param.first, param.second);
        }

        if (notificationConfig != null)
            request.setNotificationConfig(notificationConfig);

        if (headers != null)
            for (String key : headers.keySet())
                request.addHeader(key, headers.get(key));

        request.addHeader("User-Agent", AppSettings.getInstance().getUserAgent());
        request.addHeader("request_uid", requestUid());
        if (!sessionId.matches(""))
            request.addHeader("session_id", sessionId);
        else if (UserSession.isLoggedOut())
            request.addHeader("viewer_id", AppSettings.getInstance().getViewerId());

        if (method != null)
            request.setMethod(method);

        if (delegate != null)
            request.setDelegate(new HeldUploadDelegate(delegate));

        return request.startUpload();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        // Runs the task on the shared fixed pool instead of AsyncTask's default executor. Any
        // params are passed through to doInBackground; RequestTask takes none.
        task.executeOnExecutor(executor, params);
    }

    /**
     * GET against serverUrl that falls back to the cache when offline. The URL is built first
     * because its string is the cache key. Offline outcomes are reported synchronously: the cached
     * JSON goes to onSuccess; unparsable cache deletes the entry and reports 500; no cache reports
     * 0.
     */
    public static RequestTask getCached(final ProgressIndicator progressListener, final List<String> paths, final Map<String, String> headers, final ResponseCallback resultCallback) {
        URL connectURL = buildUrl(serverUrl, paths);
        if (!AppUtils.isNetworkConnected()) {
            if (cacheRepository.hasCacheFile(connectURL.toString())) {
                String cached = cacheRepository.readCacheFile(connectURL.toString());
                try {
                    JSONObject cachedObject = new JSONObject(cached);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(cachedObject);
                    }
                } catch (Exception e) {
                    cacheRepository.deleteRequestCache(connectURL.toString());
                    resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
                }
            } else
                resultCallback.onError(0, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        } else {
            RequestTask rt = new RequestTask(progressListener, connectURL, "GET", null, headers, resultCallback);
            // Starts through AsyncTask's own execute, not the shared pool used by executeTask.
            rt.execute();
            return rt;
        }
    }

    public static URL buildUrl(List<String> paths) {
        return buildUrl(null, paths);
    }

    private static URL buildUrl(String baseUrl, List<String> paths) {

        String url = String.format("%s/%s_%s/%s",
                baseUrl == null ? defaultServerUrl : baseUrl,
                AppSettings.getInstance().getApiPathPrefix(),
                AppSettings.getInstance().getApiPathSuffix(),
                TextUtils.join("/", paths));
        try {
            // encode url
            final StringBuilder encodedUrl = new StringBuilder();
            Matcher m = null;
            int appendIndex = 0;
            // The pattern is compiled on first use and kept in the static field for later calls.
            if (invalidUrlChars == null)
                invalidUrlChars = Pattern.compile("[^0-9a-zA-Z$-_\\.\\+\\!\\*'\\(\\);/\\?:@=&]");
            m = invalidUrlChars.matcher(url);
            // Copies unmatched runs verbatim and URL-encodes each matched character. For example,
            // "a b" becomes "a%20b" and "é" becomes "%C3%A9".
            while (m.find(appendIndex)) {
                // find(appendIndex) resets the matcher and searches from appendIndex. The
                // untouched text between the previous match and this one is copied first.
                if (appendIndex < m.start())
                    encodedUrl.append(url.substring(appendIndex, m.start()));
                // URLEncoder turns a space into "+", so the plus is rewritten to %20, the form
                // used in URL paths.
                encodedUrl.append(URLEncoder.encode(m.group(), "utf-8").replace("+", "%20"));
                appendIndex = m.end();
            }
            // Copies the tail after the last encoded character; with no matches this is the whole
            // URL.
            if (appendIndex < url.length())
                encodedUrl.append(url.substring(appendIndex, url.length()));
            url = encodedUrl.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // add ticket
        if (!UserSession.isLoggedOut()) {
            // The ticket is stored by RequestTask whenever a response carries a "ticket" header.
            // It is encoded on its own so its characters cannot break the query.
            String ticket = UserSession.getPrefs().getString("ticket", "");
            try {
                ticket = URLEncoder.encode(ticket, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Appended only when logged in and non-empty. It uses "&" if a query already exists,
            // for example ".../user/5?x=1" becomes ".../user/5?x=1&_ticket_=abc", and "?"
            // otherwise.
            if (!"".equals(ticket))
                if (url.contains("?"))
                    url += "&_ticket_=" + ticket;
                else
                    url += "?_ticket_=" + ticket;
        }

        // build url
        URL connectURL = null;
        try {
            connectURL = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return connectURL;
    }

    /**
     * Lazily set by buildUrl.
     */
    private static Pattern invalidUrlChars;

    private static String requestUid() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * DELETE with no body to defaultServerUrl; the created task is not returned.
     */
    public static void deleteWithoutBody(final ProgressIndicator progressListener, final List<String> paths, final Map<String, String> headers, final ResponseCallback resultCallback) {
        delete(progressListener, paths, null, headers, resultCallback);
    }

    /**
     * PUT with the JSON body to defaultServerUrl. The offline handling matches post.
     */
    public static RequestTask put2(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {
        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(paths), "PUT", variables, headers, resultCallback);
        executeTask(rt);
        return rt;
    }

    /**
     * DELETE with the JSON body to serverUrl.
     */
    public static RequestTask deleteFromServer(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {
        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(serverUrl, paths), "DELETE", variables, headers, resultCallback);
        executeTask(rt);
        return rt;
    }

    /**
     * PUT with the JSON body to serverUrl.
     */
    public static RequestTask putToServer(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {
        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(serverUrl, paths), "PUT", variables, headers, resultCallback);
        executeTask(rt);
        return rt;
    }

    /**
     * Same offline cache fallback as getCached, but it uses defaultServerUrl and runs the online
     * request on the shared pool.
     */
    public static RequestTask get(final ProgressIndicator progressListener, final List<String> paths, final Map<String, String> headers, final ResponseCallback resultCallback) {
        URL connectURL = buildUrl(paths);
        if (!AppUtils.isNetworkConnected()) {
            if (cacheRepository.hasCacheFile(connectURL.toString())) {
                String cached = cacheRepository.readCacheFile(connectURL.toString());
                try {
                    JSONObject cachedObject = new JSONObject(cached);
                    if (resultCallback != null) {
                        resultCallback.onSuccess(cachedObject);
                    }
                } catch (Exception e) {
                    cacheRepository.deleteRequestCache(connectURL.toString());
                    resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
                }
            } else
                resultCallback.onError(0, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        } else {
            RequestTask rt = new RequestTask(progressListener, connectURL, "GET", null, headers, resultCallback);
            executeTask(rt);
            return rt;
        }
    }

    /**
     * POST with the JSON body to defaultServerUrl. When offline it reports onError(500)
     * synchronously and returns null.
     */
    public static RequestTask post(final ProgressIndicator progressListener, final List<String> paths, final JSONObject variables, final Map<String, String> headers, final ResponseCallback resultCallback) {
        if (!AppUtils.isNetworkConnected()) {
            resultCallback.onError(500, PlayerApp.getAppContext().getString(R.string.public_err_connection));
            return null;
        }

        RequestTask rt = new RequestTask(progressListener, buildUrl(paths), "POST", variables, headers, resultCallback);
        executeTask(rt);

        return rt;
    }

    /**
     * Performs one HTTP exchange. doInBackground runs on a worker thread and returns parsed JSON,
     * or null with error set. onPostExecute runs on the main thread and turns that into a
     * callback. responseCode carries the HTTP status from the first phase to the second.
     */
    public static class RequestTask extends AsyncTask<Void, Void, JSONObject> {
        private final ProgressIndicator progressListener;
        private URL url;
        private String method;
        private JSONObject body;
        private Map<String, String> headers;
        private ResponseCallback resultCallback;
        private Exception error;
        private int responseCode;

        public RequestTask(ProgressIndicator progressListener, URL url, String method, JSONObject body, Map<String, String> headers, ResponseCallback resultCallback) {
            this.progressListener = progressListener;
            this.url = url;
            this.method = method;
            this.body = body;
            this.headers = headers;
            this.resultCallback = resultCallback;
        }

        @Override
        protected JSONObject doInBackground(Void... arg) {
            // Reset at the start because the 304 fallback calls doInBackground again on the same
            // task.
            responseCode = 0;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod(method);
                urlConnection.setConnectTimeout(60000);
                // A connect or read timeout surfaces as SocketTimeoutException, which
                // onPostExecute maps to the timeout message.
                urlConnection.setReadTimeout(50000);

                // Caller headers go first. addRequestProperty appends rather than replaces, so a
                // caller header with the same name as a fixed one ends up sent with both values.
                if (headers != null)
                    for (String key : headers.keySet())
                        urlConnection.addRequestProperty(key, headers.get(key));

                urlConnection.addRequestProperty("User-Agent", AppSettings.getInstance().getUserAgent());
                urlConnection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Because gzip is requested by hand here, the body is unzipped below based on the
                // Content-Encoding header.
                urlConnection.addRequestProperty("Accept-Encoding", "gzip");
                urlConnection.addRequestProperty("request_uid", requestUid());
                if (!sessionId.matches(""))
                    urlConnection.addRequestProperty("session_id", sessionId);
                else if (UserSession.isLoggedOut())
                    urlConnection.addRequestProperty("viewer_id", AppSettings.getInstance().getViewerId());

                // A request with a body always skips the cache. A GET with a cached entry becomes
                // a conditional request carrying the stored ETag, so the server may answer 304.
                if (body != null) {
                    urlConnection.setDoOutput(true);
                    urlConnection.setUseCaches(false);
                    try {
                        String aj = body.toString();
                        // Body text goes through toEnglishDigits before being written as UTF-8.
                        aj = PersianTextUtils.toEnglishDigits(aj);

                        OutputStream os = urlConnection.getOutputStream();
                        os.write(aj.getBytes("utf-8"));
                        os.close();
                    } catch (UnsupportedEncodingException e) {
                        e.getMessage();
                        e.fillInStackTrace();
                        PlayerApp.reservedNoArg();
                    }
                } else if ("GET".equals(method) && cacheRepository.hasCacheFile(url.toString())) {
                    urlConnection.setUseCaches(true);
                    urlConnection.addRequestProperty("If-None-Match", cacheRepository.getCachedEtag(url.toString()));
                } else
                    urlConnection.setUseCaches(false);

                responseCode = urlConnection.getResponseCode();
                // A 304 is served from the cached body and reported as 200, so onPostExecute
                // treats it as success. If the body is missing or unparsable, the entry is deleted
                // and the whole request is sent again from the start.
                if (responseCode == 304) {
                    try {
                        String cached = cacheRepository.readCacheFile(url.toString());
                        if (cached == null)
                            throw new Exception("Cache is Empty");
                        JSONObject cachedObject = new JSONObject(cached);
                        responseCode = 200;
                        return cachedObject;
                    } catch (Exception e) {
                        cacheRepository.deleteRequestCache(url.toString());
                        return doInBackground();
                    }
                } else {
                    InputStream inputStream;

                    // get response string
                    if (responseCode < 400)
                        inputStream = urlConnection.getInputStream();
                    else
                        inputStream = urlConnection.getErrorStream();

                    String encoding = urlConnection.getHeaderField("Content-Encoding");
                    if (encoding != null && encoding.toLowerCase().equals("gzip"))
                        inputStream = new GZIPInputStream(inputStream);

                    // A null stream returns null with no error, which onPostExecute reports as the
                    // unknown-error message with code 500.
                    if (inputStream == null)
                        return null;
                    String responseString = ServerApi.readStream(inputStream);

                    String contentType = urlConnection.getHeaderField("Content-Type");
                    // HTML, or a Content-Type exactly "text/plain", is wrapped as {"html_content":
                    // body} so the JSON parse below still succeeds. "text/plain; charset=utf-8" is
                    // not an exact match and is not wrapped.
                    if (contentType != null && (contentType.contains("text/html") || contentType.equals("text/plain")))
                        responseString = new JSONObject().put("html_content", responseString).toString();

                    //Save on Cache if Needed
                    if ("GET".equals(method))
                        if (responseCode >= 200 && responseCode <= 299) {
                            // Only successful GETs carrying an ETag are cached. The body file is
                            // written only if saving the ETag record succeeded, and it stores the
                            // string after any html wrapping.
                            if (urlConnection.getHeaderField("ETag") != null) {
                                RequestCache requestCache = new RequestCache(urlConnection.getHeaderField("ETag"), url.toString());
                                if (cacheRepository.saveRequestCache(requestCache))
                                    cacheRepository.writeCacheFile(url.toString(), responseString);
                            }
                        }

                    // commit writes synchronously, so the next buildUrl on any thread sees the new
                    // ticket.
                    if (urlConnection.getHeaderField("ticket") != null) {
                        String ticket = urlConnection.getHeaderField("ticket");
                        SharedPreferences.Editor prefsEditor = UserSession.getPrefs().edit();
                        prefsEditor.putString("ticket", ticket);
                        prefsEditor.commit();
                    }

                    if (urlConnection.getHeaderField("session_id") != null)
                        sessionId = urlConnection.getHeaderField("session_id");

                    // A body that is not JSON throws JSONException here; it is caught below and
                    // stored as the error.
                    return new JSONObject(responseString);
                }
            } catch (Exception e) {
                // Every failure, including network and parse errors, is kept for onPostExecute
                // instead of being thrown.
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            // The indicator is stopped before any outcome is handled, matching the start in
            // onPreExecute.
            if (progressListener != null)
                progressListener.stop();

            String message;
            if (response != null && error == null) {
                // A "status" field in the JSON overrides the HTTP code. For example, HTTP 200 with
                // {"status":401} takes the 401 path below.
                if (response.has("status"))
                    try {
                        responseCode = response.getInt("status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                if (responseCode >= 200 && responseCode <= 299) {
                    try {
                        if (resultCallback != null) {
                            resultCallback.onSuccess(response);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.fillInStackTrace();
                        PlayerApp.reservedNoArg();
                    }
                } else {
                    // On 401 the session is cleared if the user was logged in. The login screen
                    // opens only for requests started with a progressListener. NEW_TASK is
                    // required because the activity is started from the application context.
                    if (responseCode == 401) {
                        try {
                            if (response.has("msg"))
                                Log.i("Logout :", ":::::::::::::::::::::::::::::::::::::::::::::::::::::::::  " + response.getString("msg"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!UserSession.isLoggedOut())
                            UserSession.clearSession();

                        if (progressListener != null) {
                            Intent intent = new Intent(PlayerApp.getAppContext(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            PlayerApp.getAppContext().startActivity(intent);
                        }
                    }
                    try {
                        // The server's "msg" field becomes the error text, or "" if absent, and is
                        // passed with the resolved status code.
                        message = response.has("msg") ? response.getString("msg") : "";
                        if (resultCallback != null) {
                            resultCallback.onError(responseCode, message);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                        e.fillInStackTrace();
                        PlayerApp.reservedNoArg();
                    }
                }
            } else {
                // The request failed or returned null, and the error is always reported with code
                // 500. Connection and unknown-host errors use the connection message, timeouts use
                // the timeout message, and other errors use the exception text.
                message = "";
                if (this.error != null) {
                    if (this.error instanceof ConnectException || this.error instanceof UnknownHostException)
                        message = PlayerApp.getAppContext().getString(R.string.public_err_connection);
                    else if (this.error instanceof SocketTimeoutException || this.error instanceof TimeoutException)
                        message = PlayerApp.getAppContext().getString(R.string.public_err_connection_timeout);
                    else
                        message = this.error.getMessage() != null ? this.error.getMessage() : "";
                } else
                    message = PlayerApp.getAppContext().getString(R.string.player_err_unknown);

                try {
                    if (resultCallback != null) {
                        resultCallback.onError(500, message);
                    }
                } catch (Exception e) {
                    e.getMessage();
                    e.fillInStackTrace();
                    PlayerApp.reservedNoArg();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the indicator starts before any
            // network work.
            super.onPreExecute();
            if (progressListener != null)
                progressListener.start();
        }
    }
}
