/*
 * Posts a form-encoded username and password to a fixed login endpoint on a background worker and
 * pulls the JSESSIONID cookie out of the reply. Each login call first cancels any unfinished
 * earlier attempt. It then wraps the request in a FutureTask kept in a static field and submits it
 * to a one-thread executor that is created on first use. If the caller passes a Message with a
 * target, the call returns an empty string at once and the session value arrives later in
 * message.obj. Otherwise the caller blocks until the task ends and gets the value back directly,
 * and cancelLogin cancels the same shared task.
 */
package com.huawei.gameqos.login;

import android.os.Message;

import com.huawei.log.Logger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class LoginClient {
    public static final String LOG_TAG = "dqm>>>";
    public static final String USERNAME = "admin";
    public static final String PASSWORD = "<PASSWORD>";
    private static String LOGIN_URL = "https://dqm-server.example:8443/DIGIT_QUALITY_MANAGEMENT/api/auth/login";
    private static ExecutorService executor;
    private static FutureTask<String> loginTask;

    /**
     * Logs in with the built-in USERNAME and PASSWORD constants and follows the same delivery
     * rules as the three-argument overload.
     */
    public static String login(final Message message) {

        return login(USERNAME, PASSWORD, message);
    }

    public static String login(final String username, final String password,
            final Message message) {

        // Only one attempt is tracked at a time: an unfinished earlier task is interrupted and
        // dropped before a new one replaces it.
        if (loginTask != null && !loginTask.isDone()) {
            loginTask.cancel(true);
            loginTask = null;
        }

        String response = "";
        // Missing or empty credentials return the empty string without submitting a task or
        // sending the message.
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return response;
        }

        Callable<String> callable = new Callable<String>() {

            @Override
            public String call() throws Exception {
                return doLogin();
            }

            public String doLogin() throws IOException {

                // Stays empty unless the reply carries a JSESSIONID cookie, so every failure path
                // below yields an empty string.
                String JSESSION = "";

                OutputStream oStream = null;
                HttpURLConnection conn = null;

                try {
                    URL url = new URL(LOGIN_URL);
                    conn = (HttpURLConnection) url.openConnection();

                    // Both values are URL-encoded so that an & or = inside a value cannot split
                    // the form body, e.g. "a&b" becomes "a%26b".
                    String param = "username=" + URLEncoder.encode(username, "UTF-8") + "&password="
                            + URLEncoder.encode(password, "UTF-8");
                    byte[] bypes = param.getBytes("UTF-8");

                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", " application/x-www-form-urlencoded");
                    conn.setRequestMethod("POST");

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setInstanceFollowRedirects(true);

                    conn.setConnectTimeout((int) (TimeUnit.SECONDS.toMillis(30)));
                    conn.setReadTimeout((int) (TimeUnit.SECONDS.toMillis(30)));

                    conn.connect();

                    oStream = conn.getOutputStream();
                    oStream.write(bypes);

                    // Reading the response code completes the exchange, so the body must already
                    // have been written above.
                    int responseCode = conn.getResponseCode();

                    Logger.info(LOG_TAG, "response code = " + responseCode);

                    String cookie = conn.getHeaderField("Set-Cookie");
                    if (cookie != null && !cookie.isEmpty()) {
                        // Only the first segment of Set-Cookie is kept, name included, e.g.
                        // "JSESSIONID=abc; Path=/" gives "JSESSIONID=abc".
                        String[] cookies = cookie.split(";");
                        if (cookies != null && cookies.length > 0) {
                            String cookieData = cookies[0];
                            if (cookieData.contains("JSESSIONID=")) {
                                JSESSION = cookieData;
                            }
                        }
                    }

                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (UnknownHostException e) {
                    // an unknown host yields an empty session id
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {

                    if (oStream != null) {
                        oStream.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    // This runs in finally, so a handler-backed caller is notified both on success
                    // and after every caught failure, with an empty obj when no cookie arrived.
                    if (message != null && message.getTarget() != null) {
                        message.obj = JSESSION;
                        message.sendToTarget();
                    }

                }

                return JSESSION;
            }
        };

        loginTask = new FutureTask<String>(callable);

        // The executor is created on first use and reused by later calls, so its single thread
        // runs submitted tasks one after another.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(1);
        }
        executor.submit(loginTask);

        // Without a target the call blocks on get; an interrupt or a task failure is printed and
        // leaves the response empty.
        if (message == null || message.getTarget() == null) {
            try {
                response = loginTask.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    /**
     * Interrupts and forgets the pending task if it is still running; the executor itself is kept
     * for later logins.
     */
    public static void cancelLogin() {
        if (loginTask != null && !loginTask.isDone()) {
            loginTask.cancel(true);
            loginTask = null;
        }
    }

}
