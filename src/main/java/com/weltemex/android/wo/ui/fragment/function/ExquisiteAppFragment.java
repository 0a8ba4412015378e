/*
 * Shows a paged list of downloadable apps from a resource service, and downloads APK files to
 * external storage with a progress bar for each URL. For paging, onActivityCreated and
 * loadMoreData register this fragment for MSG_GENERIC and send a network message. handleMsg then
 * queries page currentPage, and handlerBack appends the results and moves to the next page. For
 * downloads, onClick goes through startDownload to DownloadTask, which creates or reuses a
 * Downloader keyed by URL and attaches a bar. The Downloader reports progress to mHandler, which
 * moves the bar and, on completion, swaps the buttons, records a count and schedules an alarm. The
 * downloaders and progressBars maps, both keyed by app URL, are the state these paths share.
 */
package com.weltemex.android.wo.ui.fragment.function;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.AppInfo;
import com.weltemex.android.wo.common.FileUtils;
import com.weltemex.android.wo.common.GetApplicationAsyncTask;
import com.weltemex.android.wo.common.RedirectUtils;
import com.weltemex.android.wo.db.CountDao;
import com.weltemex.android.wo.receive.CountBroadcastReceiver;
import com.weltemex.android.wo.ui.adapter.ExquisiteAppAdapter;
import com.weltemex.spanner.common.OpenFIleUtils;
import com.weltemex.spanner.crash.BaseFragment;
import com.weltemex.spanner.crash.message.Msg;
import com.weltemex.spanner.crash.message.MsgHandler;
import com.weltemex.spanner.download.entity.LoadInfo;
import com.weltemex.spanner.download.service.Downloader;
import com.weltemex.woplayer.model.Resource;
import com.weltemex.woplayer.services.client.ResourceServiceClient;
import com.weltemex.woplayer.services.pojo.ResourceListResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExquisiteAppFragment extends BaseFragment implements View.OnClickListener, MsgHandler<ResourceListResp>,
    AdapterView.OnItemClickListener
{

    /**
     * Download folder. startDownload saves each APK at this path plus the file name taken from its
     * URL, and install opens the file from the same place, so both must build the path the same
     * way.
     */
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getPath() + "/Wo/";

    private ListView listView;

    private List<Resource> resourcesList;

    private ExquisiteAppAdapter adapter;

    /**
     * One Downloader per app URL. DownloadTask creates or reuses it, and mHandler removes it on
     * completion; keeping it after a pause lets the next download click reuse the same object.
     */
    private Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

    /**
     * One bar per app URL. An entry here means the row already has a bar, so showProgress does not
     * add a second one.
     */
    private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();

    private ExquisiteAppAdapter.ViewHolder viewHolder;

    /**
     * Cleared in onDestroy so that progress messages arriving later no longer touch the views.
     */
    private boolean isActivity = true;

    /**
     * A message with what 1 is a progress report, with the URL in obj and a progress step in arg1.
     * A message with what 2 means getAppData has replaced appList.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                String appUrl = (String) msg.obj;
                // arg1 is added to the bar as a step, not set as a position. For example, a bar at
                // 300 of 1000 that gets 200 moves to 500.
                int progress = msg.arg1;
                ProgressBar progressBar = progressBars.get(appUrl);
                if (progressBar != null)
                {
                    if (isActivity)
                    {
                        progressBar.incrementProgressBy(progress);
                        // The download counts as finished when the summed steps equal the max,
                        // which showProgress set from the file size.
                        if (progressBar.getProgress() == progressBar.getMax())
                        {
                            // showProgress added the bar into the row's text layout, so that
                            // layout is its parent and also holds the app name view.
                            LinearLayout textLayout = (LinearLayout) progressBar.getParent();
                            TextView tv = (TextView) textLayout.findViewById(R.id.exquisite_app_name);
                            Toast.makeText(getActivity(), "[" + tv.getText() + "]下载完成！", Toast.LENGTH_SHORT).show();
                            //将progressbar从界面上移除
                            textLayout.removeView(progressBar);
                            progressBars.remove(appUrl);

                            //将downloadertask从map中移除
                            downloaders.get(appUrl).delete(appUrl);
                            downloaders.get(appUrl).reset();
                            downloaders.remove(appUrl);

                            //更改按钮图片
                            RelativeLayout lay = (RelativeLayout) textLayout.getParent();
                            ImageButton downloadBtn = (ImageButton) lay.findViewById(R.id.exquisite_download_btn);
                            ImageButton pauseBtn = (ImageButton) lay.findViewById(R.id.exquisite_pause_btn);
                            ImageButton installBtn = (ImageButton) lay.findViewById(R.id.exquisite_install_btn);
                            ImageButton openBtn = (ImageButton) lay.findViewById(R.id.exquisite_open_btn);
                            //下载暂停按钮隐藏
                            pauseBtn.setVisibility(View.GONE);
                            //下载按钮隐藏
                            downloadBtn.setVisibility(View.GONE);
                            //安装按钮显示
                            installBtn.setVisibility(View.VISIBLE);
                            //打开按钮隐藏
                            openBtn.setVisibility(View.GONE);

                            //下载完成,计数
                            int type[] = { 1, 0, 0 };
                            // Stores one count row under the app name, with the type array above.
                            CountDao.getInstance().insertOneData(tv.getText().toString(), type);
                            // Schedules the delayed broadcast for this app.
                            setCalendar(tv.getText().toString());
                        }
                    }
                }
            }
            else if (2 == msg.what)
            {
                // Hands the list loaded by getAppData to the adapter and forces a full redraw.
                adapter.setmAppList(appList);
                adapter.notifyDataSetInvalidated();
            }
        }
    };

    /**
     * Schedules a one-shot RTC_WAKEUP broadcast to CountBroadcastReceiver with the app name. The
     * request code is the name's hashCode, so each app name gets its own PendingIntent, and
     * scheduling the same name again replaces the earlier alarm.
     */
    private void setCalendar(String appName)
    {
        //设置广播，CountBroadcastReceiver是接收广播的类
        Intent _intent = new Intent(getContext(), CountBroadcastReceiver.class);
        System.out.println("appName==== " + appName);
        _intent.putExtra("appName", appName);

        @SuppressWarnings("static-access")
        PendingIntent _sender = PendingIntent.getBroadcast(getContext(), appName.hashCode(), _intent, 0);
        AlarmManager am = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);

        // 10 * 60 * 1000 = 600000 ms, that is ten minutes from now.
        long atTime = System.currentTimeMillis() + 10 * 60 * 1000;
        am.set(AlarmManager.RTC_WAKEUP, atTime, _sender); //10分钟后发送一次广播
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.exquisite_app, null);
        initTitleBar(view, backListener);
        setTitle(getActivity().getResources().getString(R.string.exquisite_app));

        listView = (ListView) view.findViewById(R.id.exquisite_app_list);

        initFootView();
        // The footer is added before setAdapter, because older ListView versions accept footers
        // only before an adapter is set.
        listView.addFooterView(footerView);
        // The adapter holds this same list; handlerBack appends to it directly and then relies on
        // the adapter to show the new rows.
        resourcesList = new ArrayList<Resource>();
        adapter = new ExquisiteAppAdapter(getActivity(), resourcesList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getAppData();

        return super.onCreateView(view);
    }

    /**
     * getAppData's callback replaces this list rather than appending to it; the what-2 branch of
     * mHandler reads it.
     */
    private ArrayList<AppInfo> appList = new ArrayList<AppInfo>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadMoreBegin();
        // Registers this fragment for MSG_GENERIC before sending, so handleMsg serves the request
        // and handlerBack or handlerException receives the result.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    private void getAppData()
    {

        new GetApplicationAsyncTask().getApplicationList(getActivity(), new GetApplicationAsyncTask.GetApplicationList()
        {
            @Override
            public void dataCallback(ArrayList<AppInfo> applicationList)
            {
                // A null result keeps the previous list, but what 2 is still posted so the adapter
                // refreshes.
                if (applicationList != null)
                {
                    appList = applicationList;
                }
                // Posting through mHandler makes the adapter update run on the handler's thread,
                // not on the callback's thread.
                mHandler.sendMessage(Message.obtain(mHandler, 2));
            }

        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The footer is the last item, since getCount includes it. The next page loads only when
        // the footer is enabled and the spinner is hidden, so repeated taps do not send duplicate
        // requests.
        if (position == listView.getCount() - 1 && isFootViewClickEnabled && mProgressBar.getVisibility() != View.VISIBLE)
        {
            loadMoreData();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isActivity = false;
    }

    @Override
    public void onClick(View v)
    {
        // The clicked button sits two levels below the row view that carries the ViewHolder tag.
        viewHolder = (ExquisiteAppAdapter.ViewHolder) ((View) v.getParent().getParent()).getTag();
        switch (v.getId())
        {
        case R.id.exquisite_open_btn:
            Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(viewHolder.getPackageName());
            startActivity(intent);

            break;
        case R.id.exquisite_download_btn:
            System.out.println(">>>>>>>>>>>>>"+FileUtils.getFileFormat(viewHolder.getAppUrl()));
            if (TextUtils.isEmpty(viewHolder.getAppUrl()))
            {
                Toast.makeText(getActivity(), "下载地址为空", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Only URLs whose file format is "apk" download inside the app; any other URL
                // opens in the browser.
                if ("apk".equals(FileUtils.getFileFormat(viewHolder.getAppUrl())))
                {
                    startDownload(v, viewHolder);
                }
                else
                {
                    RedirectUtils.openBrowser(getContext(), viewHolder.getAppUrl(), false);
                }
            }
            break;
        case R.id.exquisite_pause_btn:
            pauseDownload(v, viewHolder);
            break;
        case R.id.exquisite_install_btn:
            install(v, viewHolder);
            break;
        }
    }

    private void startDownload(View v, ExquisiteAppAdapter.ViewHolder viewHolder)
    {
        String urlstring = viewHolder.getAppUrl();
        String path = SD_PATH + FileUtils.getFileName(urlstring);
        // The count travels to the task as the string "4", and doInBackground parses it back.
        int threadcount = 4;

        DownloadTask task = new DownloadTask(v);
        task.execute(urlstring, path, threadcount + "");
    }

    /**
     * Creates the bar only the first time for a URL. Its max is the file size and its progress is
     * the part already completed, so a resumed download starts partly filled. v is the clicked
     * button; its FrameLayout parent sits in the RelativeLayout row, and the bar goes into that
     * row's text_layout with 5 px height and a 5 px top margin.
     */
    private void showProgress(LoadInfo loadInfo, String appUrl, View v)
    {
        ProgressBar bar = progressBars.get(appUrl);
        if (bar == null)
        {
            bar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);

            progressBars.put(appUrl, bar);

            bar.setMax(loadInfo.getFileSize());
            bar.setProgress(loadInfo.getComplete());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 5);
            lp.setMargins(0, 5, 0, 0);
            ((LinearLayout) ((RelativeLayout) ((FrameLayout) v.getParent()).getParent())
                .findViewById(R.id.text_layout)).addView(bar, lp);
        }
    }

    /**
     * Does nothing if no Downloader exists for the URL. After a pause the Downloader stays in the
     * map, so the next download click reuses it through doInBackground.
     */
    private void pauseDownload(View v, ExquisiteAppAdapter.ViewHolder viewHolder)
    {
        String url = viewHolder.getAppUrl();
        Downloader downloader = downloaders.get(url);
        if (downloader == null)
        {
            return;
        }
        downloader.pause();

        //更改按钮图片
        ImageButton downloadBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_download_btn);
        ImageButton pauseBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_pause_btn);
        ImageButton installBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_install_btn);
        ImageButton openBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_open_btn);
        //安装按钮隐藏
        installBtn.setVisibility(View.GONE);
        //下载暂停按钮隐藏
        pauseBtn.setVisibility(View.GONE);
        //下载按钮显示
        downloadBtn.setVisibility(View.VISIBLE);
        //打开按钮隐藏
        openBtn.setVisibility(View.GONE);
    }

    private void install(View v, ExquisiteAppAdapter.ViewHolder viewHolder)
    {

        String url = viewHolder.getAppUrl();

        // Opens the file that startDownload saved, at the same SD_PATH location.
        Intent intent = OpenFIleUtils.openFile(SD_PATH + FileUtils.getFileName(url));
        startActivity(intent);
    }

    /**
     * onPreExecute swaps the buttons on the UI thread. doInBackground gets or creates the
     * Downloader and reads its LoadInfo off the main thread. onPostExecute then adds the bar and
     * starts the transfer.
     */
    class DownloadTask extends AsyncTask<String, Integer, LoadInfo>
    {

        Downloader downloader = null;

        View v = null;

        String urlstr = null;

        public DownloadTask(View v)
        {
            this.v = v;
        }

        @Override
        protected void onPreExecute()
        {
            //更改按钮图片
            ImageButton downloadBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_download_btn);
            ImageButton pauseBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_pause_btn);
            ImageButton installBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_install_btn);
            ImageButton openBtn = (ImageButton) ((View) v.getParent()).findViewById(R.id.exquisite_open_btn);
            //安装按钮隐藏
            installBtn.setVisibility(View.GONE);
            //下载按钮隐藏
            downloadBtn.setVisibility(View.GONE);
            //下载暂停按钮显示
            pauseBtn.setVisibility(View.VISIBLE);
            //打开按钮隐藏
            openBtn.setVisibility(View.GONE);
        }

        @Override
        protected LoadInfo doInBackground(String... params)
        {
            urlstr = params[0];
            String path = params[1];
            int threadcount = Integer.parseInt(params[2]);
            downloader = downloaders.get(urlstr);
            if (downloader == null)
            {
                // mHandler is passed in so the Downloader's progress reaches the what-1 branch of
                // handleMessage.
                downloader = new Downloader(urlstr, path, threadcount, getActivity(), mHandler);
                downloaders.put(urlstr, downloader);
            }
            // Returns null while a download is already running, so a second start for the same URL
            // is ignored.
            if (downloader.isdownloading())
                return null;
            return downloader.getDownloaderInfors();
        }

        @Override
        protected void onPostExecute(LoadInfo loadInfo)
        {
            if (loadInfo != null)
            {
                showProgress(loadInfo, urlstr, v);
                // The download starts only after the bar is registered, so the first progress
                // message already finds it in progressBars.
                downloader.download();
            }
        }
    }

    @Override
    public ResourceListResp handleMsg(int msgId)
    {
        return new ResourceServiceClient().queryResourcesPageListByColumnId("column", "APP_ID", 0, "", currentPage,
            pageSize);
    }

    @Override
    public void handlerBack(ResourceListResp data, int msgId)
    {
        loadMoreReturn();
        // Any non-null status other than "fail" counts as success.
        if (data.getStatus() != null && !data.getStatus().equals("fail"))
        {
            for (int i = 0; i < data.getResources().size(); i++)
            {
                // 第三项之后插入一个空占位项
                if (i == 3)
                {
                    // The null placeholder goes in before the item at index 3. A page of five
                    // gives r0, r1, r2, null, r3, r4, and a page of three or fewer gets no
                    // placeholder. This repeats for each page.
                    resourcesList.add(null);
                }
                resourcesList.add(data.getResources().get(i));
            }
            // The last-page check compares currentPage, before it is incremented, with the total
            // page count.
            setFootViewText(msgId, resourcesList.size() == 0, currentPage == data.getTotalPage());
            // The page only advances on success, so a failed page is requested again next time.
            currentPage++;
        }
        else
        {
            String msg = null;
            // A null status is reported as a network error; otherwise the server's message is
            // shown, or "no data" if that message is null.
            if (data.getStatus() == null)
            {
                msg = "网络错误";
            }
            else
            {
                msg = data.getMsg();
            }
            if (msg != null)
            {
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void handlerException(String msg, int msgId)
    {
        // Called here as in handlerBack, so every request, whether it succeeds or fails, is
        // followed by loadMoreReturn.
        loadMoreReturn();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreData()
    {
        super.loadMoreData();
        // Registers again before each page request, in the same order as onActivityCreated.
        registerHandler(Msg.MSG_GENERIC, this);
        sendMsg(new Msg(Msg.MSG_GENERIC, Msg.PARAM_NET, null));
    }

    @Override
    public int[] getHandleMsgType()
    {
        return null;
    }

    View.OnClickListener backListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Finishes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    };
}
