/*
 * Routes a content Resource to a screen by its type code, and opens web, RTSP, video and mail
 * targets through Intents. redirectTo picks the destination: detail and generic activities receive
 * the Resource as a serialized extra, while web types go through openBrowser or
 * openActivityBrowser. For web URLs that need a signed-in session, a background thread fetches an
 * access key and posts the result back through the shared handler. handleResp then appends the key
 * to the URL and starts WebViewActivity. Both background paths also write the static context and
 * url fields, which only the handler's handleMessage reads.
 */
package com.weltemex.android.wo.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.ui.activity.BusinessDetailActivity;
import com.weltemex.android.wo.ui.activity.GenericActivity;
import com.weltemex.android.wo.ui.activity.WebViewActivity;
import com.weltemex.spanner.services.common.GenericResp;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.UserOperationServicesClient;

public class RedirectUtils {

    /**
     * Last URL handed to a login-required background request; only handler.handleMessage reads it,
     * while the posted Runnables use their own captured values.
     */
    private static String url;

    /**
     * Context from the most recent login-required open, set on the background thread; it stays
     * referenced until the next such call replaces it.
     */
    private static Context context;

    /**
     * Dispatches on resource.getType(). Codes 4 and 7 open BusinessDetailActivity, and 11 opens
     * the URL unchanged. Codes 2 and 8 append channel parameters and ask for the secret-login key.
     * Codes 3 and 1 open GenericActivity at position 10. Any other code, or a null type, does
     * nothing.
     */
    public static void redirectTo(Context context, Resource resource) {

        String type = resource.getType();
        // This local url shadows the static field, so the reassignments below change only the
        // local copy.
        String url = resource.getUrl();
        if ("4".equals(type) || "7".equals(type)) {// 跳转业务详情
            Intent intent = new Intent(context, BusinessDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resBean", resource);
            bundle.putString("collectType", "1");
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else if ("11".equals(type)) {
            // Types 11, 2 and 8 return silently when the resource has no URL, so neither a screen
            // nor a toast appears.
            if (StringUtils.isEmpty(resource.getUrl())) {
                return;
            }
            openBrowser(context, url, false);
        } else if ("2".equals(type) || "8".equals(type)) {
            if (StringUtils.isEmpty(resource.getUrl())) {
                return;
            }

            // Without READ_PHONE_STATE the device ID stays empty, and channel_id is sent with no
            // value.
            String info = "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                info = tm.getDeviceId();
            }

            // Picks the separator so the parameters extend any existing query: a URL without '?'
            // gets '?channel=client_android&channel_id=ID', and one that already has a query gets
            // '&channel=...'.
            if (url.contains("?")) {
                url = url + "&channel=client_android" + "&channel_id=" + info;
            } else {
                url = url + "?channel=client_android" + "&channel_id=" + info;
            }
            if ("8".equals(type)) {
                // The share map gets resource.getUrl(), which is the URL without the channel
                // parameters added above, while the page itself loads the extended url.
                WebViewActivity.defaultShareMap.put("title", resource.getName());
                WebViewActivity.defaultShareMap.put("content", resource.getContent());
                WebViewActivity.defaultShareMap.put("url", resource.getUrl());
                WebViewActivity.defaultShareMap.put("logo", resource.getLogo());
                // The number 666 is passed through unchanged and becomes the type extra of
                // WebViewActivity.
                openActivityBrowser(context, url, true, 666);
            } else {
                openBrowser(context, url, true);
            }
        } else if ("3".equals(type) || "1".equals(type)) {
            Intent intent = new Intent(context, GenericActivity.class);
            intent.putExtra("position", 10);
            Bundle bundle = new Bundle();
            bundle.putSerializable("resBean", resource);
            bundle.putString("collectType", "1");
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


    /**
     * Opens http and https URLs in WebViewActivity. It does so directly when no secret login is
     * asked for or the account is signed out, and otherwise after fetching an access key off the
     * caller's thread. rtsp URLs go to whatever app handles ACTION_VIEW, and anything else shows
     * an error toast.
     */
    public static void openBrowser(final Context context, final String url, boolean needSecretLogin) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {

            if (!needSecretLogin || !Account.getInstance().isLogin()) {
                open(context, url);
            } else {

                new Thread(new Runnable() {
                    public void run() {
                        RedirectUtils.context = context;
                        RedirectUtils.url = url;
                        // arg1 is never set on this path, so handleResp receives type 0 and
                        // openUrl puts 0 in the type extra.
                        final Message message = Message.obtain();
                        UserOperationServicesClient client = new UserOperationServicesClient();
                        // This is a blocking service call, which is why it runs on its own thread
                        // instead of the caller's.
                        GenericResp resp =
                                client.getAccessKey(Account.getInstance().getToken());
                        message.obj = resp;
                        // Posting to the handler moves the response back to the handler's thread,
                        // where handleResp can start an Activity and show toasts.
                        RedirectUtils.handler.post(new Runnable() {
                            public void run() {
                                handleResp(context, url, (GenericResp) message.obj, message.arg1);
                            }
                        });
                    }
                }).start();
            }
        } else if (url.startsWith("rtsp://")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } else {
            Toast.makeText(context, "网络地址不能访问", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openBrowser, except that the caller's type travels through arg1 into
     * WebViewActivity's type extra, on both the direct path and the key-fetching path.
     */
    public static void openActivityBrowser(final Context context, final String url, boolean needSecretLogin, final int type) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {

            if (!needSecretLogin || !Account.getInstance().isLogin()) {
                openUrl(context, url, type);
            } else {

                new Thread(new Runnable() {
                    public void run() {
                        Log.d("RedirectUtils", "type=" + type);
                        RedirectUtils.context = context;
                        RedirectUtils.url = url;
                        final Message message = Message.obtain();
                        message.arg1 = type;
                        UserOperationServicesClient client = new UserOperationServicesClient();
                        GenericResp resp =
                                client.getAccessKey(Account.getInstance().getToken());
                        message.obj = resp;
                        RedirectUtils.handler.post(new Runnable() {
                            public void run() {
                                handleResp(context, url, (GenericResp) message.obj, message.arg1);
                            }
                        });
                    }
                }).start();
            }
        } else if (url.startsWith("rtsp://")) {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } else {
            Toast.makeText(context, "网络地址不能访问", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Starts WebViewActivity with only the url extra; openUrl is the variant that also sets a
     * type.
     */
    private static void open(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private static void openUrl(Context context, String url, int type) {
        Log.d("RedirectUtils", "type=" + type);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The handler is created when the class loads, so the no-argument Handler constructor binds it
     * to the Looper of the thread that first touches RedirectUtils. handleMessage reads the static
     * context and url fields because a Message carries only obj and arg1.
     */
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handleResp(context, url, (GenericResp) msg.obj, msg.arg1);
        }
    };

    /**
     * On status "ok", appends channel=client_android and clientparams set to resp.getMsg(),
     * choosing '?' or '&' as redirectTo does, then opens the result through openUrl with the given
     * type. Any other status shows the error toast. Trace: a type 2 URL already carries channel
     * and channel_id, so after this step it holds channel twice plus clientparams.
     */
    private static void handleResp(Context context, String url, GenericResp resp, int type) {
        if ("ok".equals(resp.getStatus())) {
            if (url.contains("?")) {
                openUrl(context, url + "&channel=client_android" + "&clientparams=" + resp.getMsg(),
                        type);
            } else {
                openUrl(context, url + "?channel=client_android" + "&clientparams=" + resp.getMsg(),
                        type);
            }

        } else {
            Toast.makeText(context, "网络地址不能访问", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hands the URL to any app that plays video/mp4 through ACTION_VIEW; the MIME type is fixed
     * whatever the URL points to.
     */
    public static void playVideo(Context context, String url) {
        Uri intentUri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(intentUri, "video/mp4");
        context.startActivity(intent);
    }

    /**
     * Opens a mail composer addressed through a mailto URI, with empty subject and body extras.
     */
    public static void callEmail(Context context, String email) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:" + email));
        data.putExtra(Intent.EXTRA_SUBJECT, "");
        data.putExtra(Intent.EXTRA_TEXT, "");
        context.startActivity(data);
    }
}
