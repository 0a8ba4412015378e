/*
 * Shows a list of Resource entries as rows with a logo, a name and one action button picked from
 * the device's state. Each row checks the installed-app list given through setmAppList by display
 * name, then looks for a readable archive under ExquisiteAppFragment.SD_PATH named after the
 * resource URL, and shows open, install or download in that order. The single click listener
 * passed to the constructor goes on all four buttons. The row's ViewHolder is stored as the row
 * view's tag and also records the app's name, URL and matched package name. Position 3 is replaced
 * by a plain header text, and until setmAppList is called no app counts as installed.
 */
package com.weltemex.android.wo.ui.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltemex.android.wo.R;
import com.weltemex.android.wo.bean.AppInfo;
import com.weltemex.android.wo.common.BitmapManager;
import com.weltemex.android.wo.common.FileUtils;
import com.weltemex.android.wo.common.StringUtils;
import com.weltemex.android.wo.ui.fragment.function.ExquisiteAppFragment;
import com.weltemex.woplayer.model.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExquisiteAppAdapter extends BaseAdapter
{
    private Context context;
    private List<Resource> mList;
    /**
     * Working slot shared by all getView calls; it holds the holder of whichever row was bound
     * last.
     */
    private ViewHolder viewHolder;
    
    /**
     * Built with the loading icon, which setBitmapBg shows on rows whose logo is empty.
     */
    private BitmapManager bmpManager;
    
    // 本地应用信息
    private ArrayList<AppInfo> mAppList = new ArrayList<AppInfo>();
    
    // 点击下载、安装等按钮监听
    private View.OnClickListener listener;
    
    // 构造
    public ExquisiteAppAdapter(Context context, List<Resource> mList, View.OnClickListener listener)
    {
        this.context = context;
        this.mList = mList;
        this.listener = listener;
        bmpManager = new BitmapManager(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_loading));
    }
    
    /**
     * 设置应用安装列表
     */
    public void setmAppList(ArrayList<AppInfo> mAppList)
    {
        // Entries are copied into the adapter's own list, replacing any set earlier. Later
        // changes to the argument list are not seen.
        this.mAppList.clear();
        // An empty argument leaves the adapter with no installed apps, so every row falls back to
        // the install or download check.
        for (AppInfo appInfo : mAppList)
        {
            this.mAppList.add(appInfo);
        }
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.exquisite_app_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled header TextView carries no tag, so this can leave viewHolder null.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        // The header is built fresh on every call and convertView is ignored, so the resource at
        // index 3 of mList is never shown as a row.
        if (3 == position)
        {
            TextView selectTitle = new TextView(context);
            selectTitle.setText("沃玩家的选择");
            selectTitle.setTextColor(context.getResources().getColor(R.color.gray));
            selectTitle.setTextSize(16);
            selectTitle.setPadding(10, 16, 0, 0);
            selectTitle.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
            return selectTitle;
        }
        
        else
        {
            // Covers the recycled-header case: binding into the TextView is impossible, so a full
            // row layout is inflated and tagged instead.
            if (null == viewHolder)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.exquisite_app_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            
            // getDimension returns pixels as a float, and the cast truncates; the two values are
            // the target size handed to loadBitmap.
            int mImageWidth = (int)context.getResources().getDimension(R.dimen.exquisite_app_width);
            int mImageHeigth = (int)context.getResources().getDimension(R.dimen.exquisite_app_height);
            
            viewHolder.getLogoIv().setScaleType(ImageView.ScaleType.FIT_XY);
            if (StringUtils.isEmpty(mList.get(position).getLogo()))
            {
                bmpManager.setBitmapBg(viewHolder.getLogoIv());
            }
            else
            {
                bmpManager.loadBitmap(mList.get(position).getLogo(), viewHolder.getLogoIv(), mImageWidth, mImageHeigth);
            }
            
            // 应用名
            viewHolder.getExquisiteAppName().setText(mList.get(position).getName());
            
            // 设置下载按钮监听器
            viewHolder.getDownloadBtn().setOnClickListener(listener);
            viewHolder.getPauseBtn().setOnClickListener(listener);
            viewHolder.getInstallBtn().setOnClickListener(listener);
            viewHolder.getOpenBtn().setOnClickListener(listener);
            
            // The archive path is SD_PATH followed by the file name FileUtils takes from the
            // resource's download URL.
            String apkName = ExquisiteAppFragment.SD_PATH + FileUtils.getFileName(mList.get(position).getUrl());
            File apk = new File(apkName);

            // getPackageArchiveInfo returns null when the file is missing or can't be parsed as a
            // package, so a partial or corrupt download is treated as not downloaded.
            PackageInfo packageInfo =
                context.getPackageManager().getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);
            
            boolean isInstalled = false;
            
            // 查询是否安装
            int size = mAppList.size();
            // The scan has no break, so if two installed apps share the resource's name, the last
            // one's package name is the one kept.
            for (int i = 0; i < size; i++)
            {
                if (mAppList.get(i).getAppName().equals(mList.get(position).getName()))
                {
                    viewHolder.setPackageName(mAppList.get(i).getPackageName());
                    isInstalled = true;
                }
            }
            
            // Exactly one button is left visible: installed beats downloaded, and downloaded needs
            // both the file and a parsed package. The pause button is hidden in all three
            // branches.
            if (isInstalled)
            {
                // 显示打开按钮
                viewHolder.getDownloadBtn().setVisibility(View.GONE);
                viewHolder.getOpenBtn().setVisibility(View.VISIBLE);
                viewHolder.getInstallBtn().setVisibility(View.GONE);
                viewHolder.getPauseBtn().setVisibility(View.GONE);
            }
            else if (apk.exists() && null != packageInfo)
            {
                // 显示安装按钮
                viewHolder.getDownloadBtn().setVisibility(View.GONE);
                viewHolder.getInstallBtn().setVisibility(View.VISIBLE);
                viewHolder.getOpenBtn().setVisibility(View.GONE);
                viewHolder.getPauseBtn().setVisibility(View.GONE);
            }
            else
            {
                // 显示下载按钮
                viewHolder.getDownloadBtn().setVisibility(View.VISIBLE);
                viewHolder.getInstallBtn().setVisibility(View.GONE);
                viewHolder.getOpenBtn().setVisibility(View.GONE);
                viewHolder.getPauseBtn().setVisibility(View.GONE);
            }
            // Rewritten on every bind so that a recycled holder carries the current row's name and
            // URL, not a former row's.
            viewHolder.setAppName(mList.get(position).getName());
            viewHolder.setAppUrl(mList.get(position).getUrl());
        }
        
        return convertView;
    }
    
    /**
     * Looks up each child view on first access and caches it for reuse, and carries the per-row
     * values that getView sets.
     */
    public class ViewHolder
    {
        private View baseView;

        private ImageView logoIv;

        private TextView exquisiteAppName;
        
        private ImageButton pauseBtn;

        private ImageButton downloadBtn;

        private ImageButton installBtn;
        private ImageButton openBtn;
        
        /**
         * Set only when an installed app's name matches the row's name.
         */
        private String packageName;
        // 下载apk路径
        private String appUrl;
        private String appName;

        
        public ViewHolder(View view)
        {
            baseView = view;
        }
        
        /**
         * 获取布局中的logo
         * @return 精品应用图标
         */
        public ImageView getLogoIv()
        {
            // findViewById runs once per holder; later calls reuse the cached view.
            if (null == logoIv)
            {
                logoIv = (ImageView)baseView.findViewById(R.id.exquisite_app_logo);
            }
            return logoIv;
        }
        
        /**
         * 获取精品应用名称
         * @return 精品应用名称
         */
        public TextView getExquisiteAppName()
        {
            if (null == exquisiteAppName)
            {
                exquisiteAppName = (TextView)baseView.findViewById(R.id.exquisite_app_name);
            }
            return exquisiteAppName;
        }
        
        /**
         * 获取下载按钮
         * @return 下载按钮
         */
        public ImageButton getDownloadBtn()
        {
            if (null == downloadBtn)
            {
                downloadBtn = (ImageButton)baseView.findViewById(R.id.exquisite_download_btn);
            }
            return downloadBtn;
        }
        
        /**
         * 获取暂停按钮
         * @return 暂停按钮
         */
        public ImageButton getPauseBtn()
        {
            if (null == pauseBtn)
            {
                pauseBtn = (ImageButton)baseView.findViewById(R.id.exquisite_pause_btn);
            }
            return pauseBtn;
        }
        
        /**
         * 获取安装按钮
         * @return 安装按钮
         */
        public ImageButton getInstallBtn()
        {
            if (null == installBtn)
            {
                installBtn = (ImageButton)baseView.findViewById(R.id.exquisite_install_btn);
            }
            return installBtn;
        }
        
        /**
         * 获取打开按钮
         * @return 打开按钮
         */
        public ImageButton getOpenBtn()
        {
            if (null == openBtn)
            {
                openBtn = (ImageButton)baseView.findViewById(R.id.exquisite_open_btn);
            }
            return openBtn;
        }
        
        public String getAppUrl()
        {
            return appUrl;
        }
        
        public void setAppUrl(String appUrl)
        {
            this.appUrl = appUrl;
        }
        
        public String getAppName()
        {
            return appName;
        }
        
        public void setAppName(String appName)
        {
            this.appName = appName;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public void setPackageName(String packageName)
        {
            this.packageName = packageName;
        }
    }
}
