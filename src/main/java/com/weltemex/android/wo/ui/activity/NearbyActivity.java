/*
 * Shows a map centred on the last saved view and tracks the device location. On the first fix it
 * runs one nearby keyword search, and the results are drawn as a point-of-interest overlay. A tap
 * on a map point or on the location marker starts an asynchronous reverse geocode; the address
 * callback then fills the popup view held in viewCache and shows it on the popup overlay that the
 * tap created. The scale bar and zoom buttons are recomputed whenever a map move or animation
 * finishes. Lifecycle methods forward to the map view, and the map centre is saved on destroy so
 * the next launch reopens there.
 */
package com.weltemex.android.wo.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.mobstat.StatService;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.weltemex.android.wo.R;
import com.weltemex.android.wo.WoApplication;
import com.weltemex.android.wo.bean.Account;
import com.weltemex.android.wo.common.BMapUtil;
import com.weltemex.android.wo.common.PreferenceUtils;
import com.weltemex.android.wo.view.MyLocationMapView;
import com.weltemex.spanner.crash.BaseActivity;
import com.wbtech.ums.UmsAgent;

public class NearbyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scale labels indexed by 19 minus the zoom level, so index 0 belongs to zoom 19 and the last
     * of the 17 entries to zoom 3; LEVEL_VALUE must keep the same length and order.
     */
    private static final String[] LEVEL = { "20米", "50米", "100米", "200米", "500米", "1公里", "2公里", "5公里", "10公里", "20公里", "25公里", "50公里", "100公里",
            "200公里", "500公里", "1000公里", "2000公里" };

    /**
     * The same distances as LEVEL, in meters, used to size the scale bar image.
     */
    private static final int[] LEVEL_VALUE = { 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000 };

    // 地图相关
    private MKMapViewListener mMapListener = null;
    ImageButton trafficBtn = null;
    // 搜索相关
    private MKSearch mSearch = null; // 搜索模块

    // 定位相关
    LocationClient mLocClient;
    LocationData locData = null;
    /**
     * Receives every location fix once initLocation registers it with mLocClient.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    // 定位图层
    LocationOverlay myLocationOverlay = null;
    // 弹出泡泡图层，点击地图兴趣点时使用
    private PopupOverlay tempPop;
    /**
     * The address callback shows its popup on tempPop when that is set and falls back to pop
     * otherwise, so only one of the two is used per result.
     */
    private PopupOverlay pop = null;// 弹出泡泡图层，点击当前位置时使用
    private TextView content;// 存放弹出内容

    /**
     * Popup content inflated by the most recent tap; the address callback writes into it later, so
     * it must be set before reverseGeocode is called.
     */
    private View viewCache;

    MyLocationMapView mMapView = null; // 地图View
    private MapController mMapController = null;

    // UI相关
    ImageButton requestLocButton = null;
    /**
     * Set by the locate button and cleared after the next fix has moved the map to the device
     * position.
     */
    boolean isRequest = false; // 是否手动触发请求定位
    /**
     * Limits the nearby search to the first fix the listener accepts.
     */
    boolean isFirstLoc = true; // 是否首次定位
    /**
     * While true the location listener drops fixes; onPause and onDestroy set it and onResume
     * clears it.
     */
    boolean isLocationClientStop = false; // 是否停止定位服务

    /**
     * Locate button handler, kept apart from the activity's own onClick, which serves the zoom and
     * traffic buttons.
     */
    View.OnClickListener btnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            requestLocClick();
        }
    };

    private TextView scaleTxt;

    private ImageView scaleImg;

    private ImageButton zoominBtn;
    private ImageButton zoomoutBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UmsAgent.uploadLog(NearbyActivity.this, Account.getInstance().getPhoneNumber());

        setContentView(R.layout.nearby);
        initTitleBar();
        setTitle("附近营业厅");

        requestLocButton = (ImageButton) findViewById(R.id.loc_btn);
        requestLocButton.setOnClickListener(btnClickListener);

        // The map must exist before the listener, location overlay and search are set up, because
        // each of them uses mMapView.
        initMapView();
        initMapListener();
        initLocation();
        initSearch();

        scaleTxt = (TextView) findViewById(R.id.scaletxt);
        // Same scale calculation as setZoomBtnBgAndScale, run once for the starting zoom of 15 set
        // in initMapView.
        scaleTxt.setText(LEVEL[(int) (19 - mMapView.getZoomLevel())]);

        scaleImg = (ImageView) findViewById(R.id.scaleimg);
        int level = (int) Math.pow(2, (19 - mMapView.getZoomLevel()));
        // Example at zoom 15: index 4 gives 500 meters and a divisor of 2^4 = 16, so pxs is 500 /
        // 16 = 31 by integer division and the bar is 62 pixels wide.
        int pxs = LEVEL_VALUE[(int) (19 - mMapView.getZoomLevel())] / level;
        scaleImg.getLayoutParams().width = pxs * 2;
        scaleImg.getLayoutParams().height = 5;

        // 交通图
        trafficBtn = (ImageButton) findViewById(R.id.changeTraffic);

        // 地图缩放按钮
        zoominBtn = (ImageButton) findViewById(R.id.zoomin);
        zoomoutBtn = (ImageButton) findViewById(R.id.zoomout);
        // 给所有的button添加点击事件
        trafficBtn.setOnClickListener(this);
        zoominBtn.setOnClickListener(this);
        zoomoutBtn.setOnClickListener(this);
    }

    /**
     * Zoom 15 here is the level the first scale calculation in onCreate works from.
     */
    private void initMapView() {
        mMapView = (MyLocationMapView) findViewById(R.id.bmapView);
        mMapController = mMapView.getController();
        mMapController.enableClick(true);
        mMapController.setZoom(15);
        GeoPoint gp = null;
        // A stored latitude of -1 means no saved centre; otherwise both stored values are the
        // microdegrees written by onDestroy.
        if (-1 != PreferenceUtils.getInt(getContext(), "latitude")) {
            gp = new GeoPoint(PreferenceUtils.getInt(getContext(), "latitude"), PreferenceUtils.getInt(getContext(), "longitude"));
        } else {
            // 默认中心点（微度）
            gp = new GeoPoint(36673291, 117020943);
        }
        mMapController.setCenter(gp);
        mMapView.setBuiltInZoomControls(false);
        mMapView.setDoubleClickZooming(true);

        /**
         * 设置地图是否响应长按事件
         */
        mMapView.setLongClickable(true);

        mMapView.setOnTouchListener(null);
    }

    private void initLocation() {
        // 定位初始化
        mLocClient = new LocationClient(this);
        locData = new LocationData();
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Fixes are requested every 5000 ms, so the listener runs repeatedly rather than once.
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // 定位图层初始化
        myLocationOverlay = new LocationOverlay(mMapView);
        // 设置定位数据
        myLocationOverlay.setData(locData);
        // 添加定位图层
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        // 修改定位数据后刷新图层生效
        mMapView.refresh();
    }

    private void initMapListener() {
        mMapListener = new MKMapViewListener() {
            @Override
            public void onMapMoveFinish() {
                System.out.println("===============onMapMoveFinish==============");
                // Zoom changes from gestures or the zoom buttons end in this callback or in
                // onMapAnimationFinish, and both keep the scale bar and button states current.
                setZoomBtnBgAndScale();
            }

            /**
             * 点击地图中的兴趣点
             */
            @Override
            public void onClickMapPoi(MapPoi mappoi) {
                System.out.println("===============onClickMapPoi==============");
                if (pop != null) {
                    pop.hidePop();
                }
                // The popup is only prepared here and is shown when onGetAddrResult arrives; a
                // non-null tempPop tells that callback to use it instead of pop.
                if (mappoi != null) {
                    GeoPoint p = mappoi.geoPt;
                    // 反Geo搜索
                    mSearch.reverseGeocode(p);
                    tempPop = new PopupOverlay(mMapView, null);
                    viewCache = getLayoutInflater().inflate(R.layout.popup, null);
                    TextView title = (TextView) viewCache.findViewById(R.id.popup_text_title);
                    title.setText(mappoi.strText);
                }
            }

            @Override
            public void onGetCurrentMap(Bitmap b) {
                System.out.println("=======onGetCurrentMap()========");
            }

            @Override
            public void onMapAnimationFinish() {
                System.out.println("=======onMapAnimationFinish()========");
                setZoomBtnBgAndScale();
            }
        };
        // 添加地图回调监听
        mMapView.regMapViewListener(WoApplication.getInstance().mBMapManager, mMapListener);
    }

    private void setZoomBtnBgAndScale() {
        // If the zoom level is fractional the casts truncate: zoom 15.5 gives index 3 (200 meters)
        // and 2^3.5 truncates to 11, so the bar is 2 * (200 / 11) = 36 pixels.
        scaleTxt.setText(LEVEL[(int) (19 - mMapView.getZoomLevel())]);
        int level = (int) Math.pow(2, (19 - mMapView.getZoomLevel()));
        int pxs = LEVEL_VALUE[(int) (19 - mMapView.getZoomLevel())] / level;
        scaleImg.getLayoutParams().width = pxs * 2;

        // At the limits 19 and 3 only the matching button is disabled; any other level re-enables
        // both.
        if (19 == mMapView.getZoomLevel()) {
            // 已经无法再放大地图
            zoominBtn.setEnabled(false);
            zoominBtn.setBackgroundResource(R.drawable.zoomin_disable);
        } else if (3 == mMapView.getZoomLevel()) {
            // 已经无法再缩小地图
            zoomoutBtn.setEnabled(false);
            zoomoutBtn.setBackgroundResource(R.drawable.zoomout_disable);
        } else {
            zoominBtn.setEnabled(true);
            zoominBtn.setBackgroundResource(R.drawable.zoomin);
            zoomoutBtn.setEnabled(true);
            zoomoutBtn.setBackgroundResource(R.drawable.zoomout);
        }
    }

    /**
     * 初始化搜索
     */
    private void initSearch() {
        mSearch = new MKSearch();
        WoApplication app = (WoApplication) this.getApplication();
        // The shared map manager is created and initialised here only when the application has not
        // done so, because the search module is initialised against it.
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            app.mBMapManager.init("YOUR_BAIDU_MAP_KEY", new WoApplication.MyGeneralListener());
        }

        mSearch.init(app.mBMapManager, new MKSearchListener() {
            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
                if (error != 0 || res == null) {
                    Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetPoiDetailSearchResult(int type, int error) {

            }

            @Override
            public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
                if (error != 0 || res == null) {
                    Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
                if (error != 0 || res == null) {
                    Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
                System.out.println("======onGetAddrResult=======");
                // On failure no popup is shown, although the tapped title has already been
                // inflated into viewCache.
                if (error != 0 || res == null) {
                    Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }
                // viewCache was inflated by the tap that started this reverse geocode, so the
                // address goes below the title set there.
                content = (TextView) viewCache.findViewById(R.id.popup_text_content);
                content.setText(res.strAddr);
                // tempPop is non-null after a map point tap and null after a location-marker tap,
                // because dispatchTap clears it; that choice decides which overlay shows the
                // bitmap.
                if (tempPop != null) {
                    Bitmap b = BMapUtil.getBitmapFromView(viewCache);
                    tempPop.showPopup(b, res.geoPt, 12);
                } else if (pop != null) {
                    Bitmap b = BMapUtil.getBitmapFromView(viewCache);
                    pop.showPopup(b, res.geoPt, 12);
                }
                // The map recentres on the resolved address even when neither popup exists.
                mMapController.animateTo(res.geoPt);
            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError) {

            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult res, int arg1) {

            }

            @Override
            public void onGetPoiResult(MKPoiResult res, int type, int error) {
                System.out.println("======onGetPoiResult=======");
                // Error 100 is reported as no result; any other non-zero code, or code 0 with a
                // null result, gets the generic error message.
                if (error == 100) {
                    Toast.makeText(NearbyActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                } else if (error == 0 && res != null) {
                    // If reading the overlay list throws, the result is dropped and no overlay is
                    // added.
                    try {
                        System.out.println("mMapView.getOverlays() = " + mMapView.getOverlays());
                    } catch (Exception e) {
                        return;
                    }
                    PoiOverlay poiOverlay = new PoiOverlay(NearbyActivity.this, mMapView);
                    poiOverlay.setData(res.getAllPoi());
                    mMapView.getOverlays().add(poiOverlay);
                    // The camera moves to the first entry in the result list.
                    mMapView.getController().animateTo(res.getPoi(0).pt);
                    mMapView.refresh();
                } else {
                    Toast.makeText(NearbyActivity.this, "搜索出错啦..", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Removing before adding keeps the location overlay in the list only once, appended at the
     * end, even if it was already present.
     */
    private void requestLocClick() {
        isRequest = true;
        if (mMapView.getOverlays().contains(myLocationOverlay)) {
            mMapView.getOverlays().remove(myLocationOverlay);
        }
        mMapView.getOverlays().add(myLocationOverlay);
        myLocationOverlay.enableCompass();
        // The fix that answers this request reaches MyLocationListenner, which sees isRequest and
        // moves the map.
        mLocClient.requestLocation();
        Toast.makeText(NearbyActivity.this, "正在定位…", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Zooming here does not change button states directly; the map's animation or move
        // callback calls setZoomBtnBgAndScale afterwards.
        if (v.equals(zoominBtn)) {
            mMapController.zoomIn();
        } else if (v.equals(zoomoutBtn)) {
            mMapController.zoomOut();
        } else if (v.equals(trafficBtn)) {
            // 交通路况按钮
            if (mMapView.isTraffic()) {
                // After each toggle the button image matches the state of the traffic layer.
                mMapView.setTraffic(false);
                trafficBtn.setBackgroundResource(R.drawable.nav_btn_check_its_off);
            } else {
                mMapView.setTraffic(true);
                trafficBtn.setBackgroundResource(R.drawable.nav_btn_check_its_on);
            }
        }

    }

    /**
     * 继承MyLocationOverlay重写dispatchTap实现点击处理
     */
    public class LocationOverlay extends MyLocationOverlay {

        public LocationOverlay(MapView mapView) {
            super(mapView);
        }

        /**
         * A tap on the location marker replaces any map-point popup with a new pop and reverse
         * geocodes the last fix held in locData, so the address is for the most recent accepted
         * location; returning true marks the tap as handled.
         */
        @Override
        protected boolean dispatchTap() {
            // 处理点击事件,弹出泡泡
            viewCache = getLayoutInflater().inflate(R.layout.popup, null);
            TextView title = (TextView) viewCache.findViewById(R.id.popup_text_title);
            title.setText("当前位置");
            // 创建弹出泡泡图层
            if (tempPop != null) {
                tempPop.hidePop();
                tempPop = null;
            }
            pop = new PopupOverlay(mMapView, null);
            // The new popup is also stored in a static field of MyLocationMapView, so that view
            // can reach it.
            MyLocationMapView.pop = pop;
            // 反Geo搜索
            mSearch.reverseGeocode(new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)));
            return true;
        }
    }

    @Override
    protected void onPause() {
        // The listener ignores fixes that arrive while paused, but the location client keeps
        // running until onDestroy.
        isLocationClientStop = true;
        mMapView.onPause();
        super.onPause();
        UmsAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        isLocationClientStop = false;
        mMapView.onResume();
        super.onResume();
        UmsAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // The centre is saved in microdegrees before the map view is destroyed, and initMapView
        // restores it on the next launch.
        GeoPoint gp = mMapView.getMapCenter();
        PreferenceUtils.setInt(getContext(), "latitude", gp.getLatitudeE6());
        PreferenceUtils.setInt(getContext(), "longitude", gp.getLongitudeE6());

        if (mLocClient != null) {
            mLocClient.stop();
        }
        isLocationClientStop = true;
        mMapView.destroy();
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map view saves and restores its own state alongside the activity's state.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 定位SDK监听函数
     */
    private class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or one that arrives while paused or destroyed, changes nothing.
            if ((location == null) || isLocationClientStop) {
                return;
            }

            // Copies the fix into the shared locData, the same object that the overlay draws and
            // dispatchTap reads.
            locData.latitude = location.getLatitude();
            locData.longitude = location.getLongitude();
            locData.accuracy = location.getRadius();
            locData.direction = location.getDerect();
            myLocationOverlay.setData(locData);
            mMapView.refresh();
            // The search centre is this fix in microdegrees (latitude 36.5 becomes 36500000), with
            // a radius of 5000; the results arrive in onGetPoiResult.
            if (isFirstLoc) {
                // 首次定位后搜索附近的营业厅
                mSearch.poiSearchNearBy("联通营业厅", new GeoPoint((int) (locData.latitude * 1e6), (int) (locData.longitude * 1e6)), 5000);
                mMapView.refresh();
                isFirstLoc = false;
            }
            // Moves the map once per press of the locate button; later periodic fixes only update
            // and refresh the marker.
            if (isRequest) {
                GeoPoint p = null;
                p = new GeoPoint((int) ((locData.latitude) * 1e6), (int) ((locData.longitude) * 1e6));
                mMapController.animateTo(p);
                isRequest = false;
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {

        }
    }
}
