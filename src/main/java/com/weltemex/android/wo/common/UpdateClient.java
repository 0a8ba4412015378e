/*
 * Checks a remote update service for a newer app version and, when one exists, offers a dialog
 * that starts an APK download. checkAppUpdate records the context and target class and reads the
 * installed versionCode. It then queries the service on a new thread and passes the result to a
 * Handler created on the calling thread, which therefore needs a Looper. That handler compares
 * versions and shows either the update notice or, when the caller asked for messages, a
 * latest-version or failure dialog. The instance is a shared singleton, so fields such as
 * mContext, apkUrl, cancelFlag and isFirst carry over between checks.
 */
package com.weltemex.android.wo.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.weltemex.spanner.services.update.pojo.UpdateInfoResp;
import com.weltemex.woplayer.services.client.UpdateServiceClient;

import java.util.concurrent.Executors;

/**
 * 应用升级客户端
 * 
 */
public class UpdateClient {
    private static UpdateClient updateClient;
    protected static final String TAG = "UpdateClient";
    // 升级包下载目录
    public static final String WO_UPDATE_APP = Environment.getExternalStorageDirectory() + "/wo/update/";
    private Context mContext;
    private String updateMsg = "";
    private String apkUrl = "";
    private String apkFilePath = "";
    /**
     * True when the server flags the update "optional". In that case the notice dialog is
     * cancelable and gains the dismiss button; otherwise the user can only choose to update.
     */
    private boolean cancelFlag;
    private int curVersionCode;
    private Class<?> cls;
    /**
     * Guards doDownloadApp so that repeated taps start only one download; it stays true until
     * setFirst(false) is called.
     */
    private boolean isFirst = false;
    private Dialog noticeDialog;
    private Dialog latestOrFailDialog;
    private UpdateInfoResp mUpdateResp;

    public static UpdateClient getUpdateClient() {
        if (null == updateClient) {
            updateClient = new UpdateClient();
        }
        return updateClient;
    }

    /**
     * 检查版本更新
     * 
     * @param context
     * @param token
     * @param cls
     * @param isShowMsg 是否显示提示消息
     */
    public void checkAppUpdate(Context context, final String token, final Class<?> cls,
            final boolean isShowMsg) {
        this.mContext = context;
        this.cls = cls;
        getCurrentVersion();
        if (isShowMsg) {
            Toast.makeText(mContext, "正在检测，请稍后...", Toast.LENGTH_SHORT).show();
        }
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    mUpdateResp = (UpdateInfoResp) msg.obj;
                    // A response counts as valid only when it is non-null and its msg is null;
                    // getLast() is then parsed as an integer version code. Example: installed 12
                    // with last "13" shows the notice, while last "12" counts as already up to
                    // date.
                    if (mUpdateResp != null && mUpdateResp.getMsg() == null) {
                        if (curVersionCode < Integer.parseInt(mUpdateResp.getLast())) {
                            apkUrl = mUpdateResp.getUrl();
                            cancelFlag = "optional".equals(mUpdateResp.getFlag());
                            updateMsg = mUpdateResp.getDesc();
                            showNoticeDialog();
                        } else {
                            if (isShowMsg) {
                                showLatestOrFailDialog(DIALOG_TYPE_LATEST);// 已经是最新版本。
                            }
                        }
                    } else if (isShowMsg) {
                        showLatestOrFailDialog(DIALOG_TYPE_FAIL);// 客户端获取不到服务器信息
                    }
                } else {
                    if (isShowMsg) {
                        showLatestOrFailDialog(DIALOG_TYPE_FAIL);// 客户端获取不到服务器信息
                    }
                }
            }
        };
        new Thread() {
            public void run() {
                // If the service call throws, what stays 0, so the handler takes the failure
                // branch.
                Message msg = new Message();
                try {
                    UpdateServiceClient updateServiceClient = new UpdateServiceClient();
                    UpdateInfoResp updateInfo =
                            updateServiceClient.getLastUpdate(token, "", "", "");
                    msg.what = 1;
                    msg.obj = updateInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            };
        }.start();
    }

    // 获取当前应用版本号
    private void getCurrentVersion() {
        // On NameNotFoundException, curVersionCode keeps its previous value, which is 0 on the
        // first check.
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
            curVersionCode = pi.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static final int DIALOG_TYPE_LATEST = 0;// 已经是最新版本
    private static final int DIALOG_TYPE_FAIL = 1;// 无法加载版本更新信息

    private void showLatestOrFailDialog(int dialogType) {
        // Dismisses any earlier result dialog first, ignoring errors, so only one result dialog is
        // held at a time.
        if (latestOrFailDialog != null) {
            try {
                latestOrFailDialog.dismiss();
            } catch (Exception e) {
            }
            latestOrFailDialog = null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("系统提示");
        if (dialogType == DIALOG_TYPE_LATEST) {
            builder.setMessage("您当前已经是最新版本");
        } else if (dialogType == DIALOG_TYPE_FAIL) {
            builder.setMessage("无法获取版本更新信息");
        }
        builder.setPositiveButton("确定", null);
        latestOrFailDialog = builder.create();
        latestOrFailDialog.show();
    }

    /**
     * 显示消息提示框
     */
    private void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        // The server description uses '|' as a line separator.
        builder.setMessage(updateMsg.replaceAll("\\|", "\n"));
        builder.setCancelable(cancelFlag);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If any permission is missing, they are requested with code 101 and the dialog
                // stays open. The download starts only when doDownloadApp runs after the
                // permissions are granted. The cast requires mContext to be an Activity.
                if (!PermissionUtils.hasPermissions(mContext, permissions)) {
                    ActivityCompat.requestPermissions(((Activity) mContext), permissions, 101);
                    return;
                }
                doDownloadApp();
                dialog.dismiss();
            }
        });
        if (cancelFlag) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        noticeDialog = builder.create();
        noticeDialog.show();
    }

    /**
     * 开始下载APK文件
     */
    public void doDownloadApp() {
        if (!isFirst) {
            isFirst = true;// 防止批量触发下载事件
            // The APK is saved under WO_UPDATE_APP, using the name FileUtils derives from apkUrl,
            // and cls is handed on to DownLoadTask.
            String fileName = FileUtils.getFileName(apkUrl);
            apkFilePath = WO_UPDATE_APP + fileName;
            DownLoadTask task =
                    new DownLoadTask(mContext, 100, apkUrl, apkFilePath, fileName, cls);
            // Each download creates a new cached thread pool to run its task.
            task.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Resetting this to false lets doDownloadApp start another download.
     */
    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isCancelFlag() {
        return cancelFlag;
    }

    /**
     * These permissions are checked before downloading, and all of them are requested together if
     * any is missing.
     */
    private String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
}
