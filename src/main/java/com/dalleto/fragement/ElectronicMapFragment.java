/*
 * Shows grain depots and related companies as markers on a Baidu map and lets the user tap one to
 * see its details, call it, read its purchase price, order from it, search depots by name, or
 * start turn-by-turn navigation to it. onCreateView runs initialize, initSetting and initListener
 * in that order: preferences and views are read first, then the map, the location client, the
 * first depot fetch and the navigation engine are set up, and then listeners are attached. getInfo
 * fetches depot rows on a worker thread and posts numbered messages to handler, which redraws
 * markers, shows toasts and feeds the search adapter on the main thread. The row lists, the data
 * maps and the selected-depot fields are shared between that thread, the handler and the click
 * listeners, while the lifecycle callbacks start and stop the location client and forward events
 * to the MapView.
 */
package com.dalleto.fragement;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.NavEventListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.example.hlzj.R;
import com.google.gson.Gson;
import com.dalleto.activity.OrderActivity;
import com.dalleto.adapter.SearchFragmentAdapter;
import com.dalleto.bean.JsonBean;
import com.dalleto.bean.Rows;
import com.dalleto.custom.ProgressDialog;
import com.dalleto.custom.TextViewDialog;
import com.dalleto.listener.SearchFragmentListener;
import com.dalleto.route.BNDemoGuideActivity;
import com.dalleto.util.DataUtil;
import com.dalleto.util.GetServeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Needs a host Activity, because context is taken from getActivity and is cast to Activity when
 * the navigation engine is initialised and launched.
 */
public class ElectronicMapFragment extends Fragment {

    /**
     * Folder name under the external storage root. initDirs creates it, and initNavi passes it to
     * the navigation SDK.
     */
    private static final String APP_FOLDER_NAME = "BNSDKSimpleDemo";
    private String TAG = "ElectronicMapFragment";
    // 位置监听相关
    private LocationClient mLocationClient;// 定位服务的客户端
    /**
     * Becomes false after the first initLocation call on this instance, so a later onCreateView on
     * the same instance does not recenter the map on the saved coordinates.
     */
    private boolean isFirstLocation = true;
    // 地图相关
    private BaiduMap mBaiduMap;
    /**
     * Scratch values that setupOverLay overwrites for every marker it adds; they do not stay tied
     * to any one depot.
     */
    private LatLng point;
    private BitmapDescriptor bitmap;
    private View view;
    private ImageView iv_search;
    private TextView tv_name, tv_distance, tv_position, tv_phone, tv_storage;// 对话框显示信息
    private ImageView iv_image;
    private MapView mMapView;
    private LinearLayout lin_bottom, lin_guide, lin_price, lin_order;
    private View v_order;
    /**
     * Set by the marker click listener and read by the guide button, so a marker must have been
     * tapped before routeplanToNavi can read their coordinates.
     */
    private LatLng sLatlng, eLatlng;// 出发地，目的地
    /**
     * zyPrice, mSelectCompany and mSelectKdmc are copied from the data entry of the last tapped
     * marker. The price, order and guide buttons read these values.
     */
    private String sLocation, eLocation, zyPrice, mSelectCompany, mSelectKdmc;// 出发地,目的地具体位置信息
    private SharedPreferences sp_user, sp_server;
    private Context context;
    /**
     * The user's saved position from the "user" preferences, defaulting to latitude 31 and
     * longitude 120. It is the first map center, it is sent with every depot request, and it is
     * the distance origin before any location fix arrives.
     */
    private double longitude, latitude;
    /**
     * infos holds the full list from a flag 0 fetch, supportInfos holds the flag 1 list, and
     * searchInfos holds the latest name search. The worker thread in getInfo writes them and
     * handler reads them.
     */
    private ArrayList<Rows> infos, supportInfos, searchInfos;
    /**
     * One map per infos row, in the same order, with display keys such as kdmc, xxdz, lxdh and
     * imageUrl. The marker click listener finds a row here by comparing its longitude and latitude
     * values with the marker position.
     */
    private List<Map<String, Object>> data;
    private ProgressDialog progressDialog;
    private String userlevel;
    private SearchFragment mFragment;
    private SearchFragmentAdapter mAdapter;
    /**
     * isOnClick turns true once handler has drawn the full depot list, and until then the search
     * button only shows a toast. isGetServe is true while a name search is in flight, and for five
     * seconds after a search that found nothing.
     */
    private boolean isOnClick, isGetServe;
    // 引导相关
    private String authinfo;
    /**
     * Bundle key under which DemoRoutePlanListener passes the start node to BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static List<Activity> activityList = new LinkedList<Activity>();
    private String mSDCardPath;

    public ElectronicMapFragment() {

    }

    /**
     * The stored context is replaced in onCreateView, so this argument only matters before the
     * view exists.
     */
    public ElectronicMapFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All later setup uses context, so it is refreshed from the host activity each time the
        // view is created.
        context = getActivity();
        Fragment restored = getChildFragmentManager().findFragmentByTag("search");
        if (restored != null) {// 系统重建时恢复的检索页没有数据和回调，点检索时重新创建
            getChildFragmentManager().beginTransaction().remove(restored).commit();
            // Runs the removal immediately, so no leftover fragment tagged "search" is found
            // later. mFragment is still null in a fresh instance, so the next search tap builds a
            // new, fully wired page.
            getChildFragmentManager().executePendingTransactions();
        }
        // Runs before the layout is inflated, because that layout contains the MapView.
        SDKInitializer.initialize(context.getApplicationContext());// 初始化地图
        view = inflater.inflate(R.layout.fragment_electronic_map, null);
        // The order matters: initSetting needs the views and preferences read by initialize, and
        // initListener needs mBaiduMap, which initSetting sets through initMap.
        initialize();
        initSetting();
        initListener();
        return view;
    }

    /**
     * 初始化组件
     */
    private void initialize() {
        progressDialog = new ProgressDialog.Builder(context).create();
        sp_user = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        sp_server = context.getSharedPreferences("server",
                Context.MODE_PRIVATE);
        // The level is stored as a decimal string, and "0.##" strips trailing zeros, so "7.0"
        // becomes "7", which is the form initSetting and initMap compare against. The default
        // "6.0" becomes "6", which matches none of their special cases. parseDouble throws on a
        // stored value that is not a number.
        DecimalFormat df = new DecimalFormat("0.##");
        userlevel = df.format(Double.parseDouble(sp_user.getString(
                "userlevel", "6.0")));
        // The saved coordinates are strings, and a non-numeric value makes parseDouble throw here
        // during view creation.
        latitude = Double
                .parseDouble(sp_user.getString("latitude", "31"));
        longitude = Double.parseDouble(sp_user.getString("longitude",
                "120"));
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
        lin_guide = (LinearLayout) view.findViewById(R.id.lin_guide);
        lin_price = (LinearLayout) view.findViewById(R.id.lin_price);
        lin_order = (LinearLayout) view.findViewById(R.id.lin_order);
        v_order = view.findViewById(R.id.v_order);
        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_position = (TextView) view.findViewById(R.id.tv_position);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        tv_storage = (TextView) view.findViewById(R.id.tv_storage);
        iv_search = (ImageView) view.findViewById(R.id.iv_search);
    }

    /**
     * 设置相关
     */
    private void initSetting() {
        // Only level 7 users see the order button and the divider view next to it.
        if (userlevel.equals("7")) {
            lin_order.setVisibility(View.VISIBLE);
            v_order.setVisibility(View.VISIBLE);
        }
        // initMap must come before initLocation, because initLocation animates mBaiduMap.
        // getInfo(0, "") then starts the first depot fetch, and its markers are drawn when message
        // 3 arrives.
        initMap();
        initLocation();
        getInfo(0, "");
        // 引导
        if (initDirs()) {
            initNavi();
        }
    }

    /**
     * Attaches the map and button listeners. All of them run on the main thread and share the
     * selection fields set by the marker click.
     */
    private void initListener() {
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Scans data for the entry whose stored longitude and latitude equal the marker
                // position, comparing with Double.equals on the boxed values. If no entry matches,
                // nothing is shown, but the click is still consumed by the final return true.
                LatLng latLng = marker.getPosition();
                for (int i = 0; i < data.size(); i++) {
                    // If an entry is missing either coordinate, the scan stops here and returns
                    // false, and the entries after it are never checked.
                    if (data.get(i).get("longitude") == null
                            || data.get(i).get("latitude") == null) {
                        Log.d(TAG,
                                "longitude=" + data.get(0).get("longitude"));
                        Log.d(TAG, "longitude2=" + latLng.longitude);
                        return false;
                    }
                    if (data.get(i).get("longitude").equals(latLng.longitude)
                            && data.get(i).get("latitude")
                            .equals(latLng.latitude)) {
                        TextView tv = new TextView(context);
                        tv.setText(data.get(i).get("kdmc").toString());
                        tv.setTextColor(Color.parseColor("#EE0000"));
                        InfoWindow mInfoWindow = new InfoWindow(tv, latLng, -47);
                        mBaiduMap.showInfoWindow(mInfoWindow);

                        lin_bottom.setVisibility(View.VISIBLE);
                        tv_name.setText((String) data.get(i).get("kdmc"));
                        tv_position.setText((String) data.get(i).get("xxdz"));
                        // 设置动态滚动
                        tv_position.setSelected(true);
                        tv_phone.setText((String) data.get(i).get("lxdh"));
                        tv_storage.setText((String) data.get(i).get("effective"));
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .showImageOnLoading(R.drawable.ic_stub)
                                .showImageOnFail(R.drawable.icon_error).cacheInMemory(true)
                                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                                .build();
                        ImageLoader.getInstance().displayImage(
                                (String) data.get(i).get("imageUrl"), iv_image, options);
                        Log.d(TAG, "imageUrl:" + data.get(i).get("imageUrl"));
                        // getLocationData returns the last fix set by the location listener, and
                        // that fix is null until the first one arrives.
                        MyLocationData location = mBaiduMap.getLocationData();
                        // 获取实时位置，尚未定位时以用户所在地为起点
                        LatLng p = location == null ? new LatLng(latitude, longitude)
                                : new LatLng(location.latitude, location.longitude);
                        // DistanceUtil gives metres, and dividing by 1000 converts to kilometres.
                        // "0.##" keeps at most two decimals, so 1500 m shows as "1.5km" and 2000 m
                        // as "2km".
                        double distance = DistanceUtil.getDistance(p, latLng) / 1000;
                        DecimalFormat dformat = new DecimalFormat("0.##");
                        tv_distance.setText(dformat.format(distance) + "km");
                        // The start point is captured at tap time, so navigation begins from where
                        // the user was at the tap, not where they are when they press the guide
                        // button.
                        sLatlng = p;
                        Log.d(TAG, "初始经纬度：" + sLatlng);
                        sLocation = "我的位置";
                        eLatlng = latLng;
                        Log.d(TAG, "目标经纬度：" + eLatlng);
                        eLocation = data.get(i).get("kdmc").toString();
                        zyPrice = (String) data.get(i).get("zyPrice");
                        mSelectCompany = (String) data.get(i).get("company");
                        mSelectKdmc = (String) data.get(i).get("kdmc");
                        // Stops at the first match, so if two rows share the same coordinates,
                        // only the first one is ever shown.
                        break;
                    }
                }
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Hides the label and the details panel. The selection fields keep their last
                // values, so the guide, price and order actions still refer to the last tapped
                // depot.
                mBaiduMap.hideInfoWindow();
                lin_bottom.setVisibility(View.GONE);
            }
        });

        lin_guide.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "sLatlng:" + sLatlng + " sLocation:" + sLocation
                        + " eLatlng:" + eLatlng + " eLocation:" + eLocation);
                // The coordinates are declared as BD09LL, the same type that initLocation requests
                // for the location fixes used as the start point.
                routeplanToNavi(CoordinateType.BD09LL, sLatlng, sLocation,
                        eLatlng, eLocation);
            }
        });

        // 拨打电话
        tv_phone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every dash, so "12-34" dials "1234". An empty number starts no call.
                // ACTION_CALL dials directly and needs the CALL_PHONE permission.
                String phone = tv_phone.getText().toString();
                if (phone.contains("-")) {
                    phone = phone.replace("-", "");
                }
                Log.d(TAG, phone);
                if (!phone.equals("")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }

        });

        // 查看市场收购价格
        lin_price.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty price shows a toast. Any other value is shown as it is in a dialog
                // whose only button closes it.
                if (zyPrice.equals("")) {
                    Toast.makeText(context, "该库点暂无市场收购价格",
                            Toast.LENGTH_SHORT).show();
                } else {
                    TextViewDialog.Builder builder = new TextViewDialog.Builder(
                            context);
                    builder.setTitle("市场收购价格");
                    builder.setMessage(zyPrice);
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            }
        });

        lin_order.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // OrderActivity receives the company name and depot name of the last tapped
                // marker.
                Intent intent = new Intent(context, OrderActivity.class);
                intent.putExtra("companyname", mSelectCompany);
                intent.putExtra("kdmc", mSelectKdmc);
                startActivity(intent);
            }
        });

        iv_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isOnClick becomes true only after the full list has been drawn, so infos is
                // loaded before the names below are built from it.
                if (!isOnClick) {
                    Toast.makeText(context, "请等待库点加载完成!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    FragmentManager fragmentManager = getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager
                            .beginTransaction();
                    // 自定义动画
                    transaction.setCustomAnimations(R.anim.search_in,
                            R.anim.search_out);
                    // The first tap builds the page from infos, using kdmc and falling back to
                    // companyname when kdmc is null. Later taps only show the hidden page again,
                    // so its initial names stay fixed for this fragment instance.
                    if (mFragment == null) {
                        mFragment = new SearchFragment(context);
                        String[] name = new String[infos.size()];
                        for (int i = 0; i < infos.size(); i++) {
                            if (infos.get(i).getKdmc() == null) {
                                name[i] = infos.get(i).getCompanyname();
                            } else {
                                name[i] = infos.get(i).getKdmc();
                            }
                        }
                        mFragment.setData(name);
                        mFragment.setOnSearchListener(new SearchFragmentListener() {

                            @Override
                            public void onItemClick(int which) {
                                // Once any search has returned, which indexes searchInfos,
                                // matching the names that message 6 put in the adapter. Before
                                // that it indexes infos, matching the initial names.
                                Rows info;
                                if (searchInfos == null) {
                                    info = infos.get(which);
                                } else {
                                    info = searchInfos.get(which);
                                }
                                Log.d(TAG, "选中项：" + info.getKdmc());
                                // A longitude or latitude below 1 is treated as a missing
                                // location, so that depot is neither drawn nor centered.
                                if (info.getQyjd() < 1 || info.getQywd() < 1) {
                                    Toast.makeText(context, "该库点暂无定位，请重新选择",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    // After this only the chosen depot's marker remains. The full
                                    // set is redrawn only when handler processes message 3 again.
                                    mBaiduMap.clear();// 清除已有的图层
                                    setupOverLay(info);
                                    // LatLng takes latitude first, so qywd is the latitude and
                                    // qyjd the longitude, the same order setupOverLay uses.
                                    LatLng latLng = new LatLng(
                                            info.getQywd(), info.getQyjd());
                                    Log.d(TAG, "地图中心：" + latLng);
                                    MapStatusUpdate msu = MapStatusUpdateFactory
                                            .newLatLng(latLng);
                                    mBaiduMap.animateMapStatus(msu);// 地图坐标移到搜索点
                                    FragmentManager fragmentManager = getChildFragmentManager();
                                    FragmentTransaction transaction = fragmentManager
                                            .beginTransaction();
                                    // 自定义动画
                                    transaction.setCustomAnimations(
                                            R.anim.search_in, R.anim.search_out);
                                    transaction.hide(mFragment);
                                    transaction.commit();
                                }

                            }

                            @Override
                            public void onBack() {
                                FragmentManager fragmentManager = getChildFragmentManager();
                                FragmentTransaction transaction = fragmentManager
                                        .beginTransaction();
                                // 自定义动画
                                transaction.setCustomAnimations(
                                        R.anim.search_in, R.anim.search_out);
                                transaction.hide(mFragment);
                                transaction.commit();
                            }

                            @Override
                            public void onQueryTextChange(String newText,
                                                          SearchFragmentAdapter adapter) {
                                // While no search is running, every text change starts a new
                                // search. While one is running, only clearing the text starts
                                // another, so the full unfiltered list can still be requested.
                                if (!isGetServe) {
                                    Log.d(TAG, "搜索:" + newText);
                                    mAdapter = adapter;
                                    getInfo(2, newText);
                                } else {// 当用户没搜索，但服务器正在搜索时，开启搜索
                                    if (newText.equals("")) {
                                        Log.d(TAG, "搜索:" + newText);
                                        mAdapter = adapter;
                                        getInfo(2, newText);
                                    }
                                }
                            }

                            @Override
                            public void onSearchFor(String value,
                                                    SearchFragmentAdapter adapter) {
                                // Submitting always starts a search, whatever the value of
                                // isGetServe.
                                mAdapter = adapter;
                                getInfo(2, value);
                            }

                        });

                        // The "search" tag is what onCreateView looks up to discard this page
                        // after the system recreates the fragment.
                        transaction.add(R.id.fl_content, mFragment, "search");
                    } else {
                        transaction.show(mFragment);
                    }
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Created on the main thread with the fragment, so the messages posted by getInfo's worker are
     * handled there. The codes are: 1 timeout, 2 nothing returned for the full or support list, 3
     * draw infos, 4 draw supportInfos, 5 empty search, 6 search results, and 10 and 11 to show or
     * dismiss the progress dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Toast.makeText(context, "连接超时，请稍后再试！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 2:
                    Toast.makeText(context, "暂无托市粮收购点！", Toast.LENGTH_SHORT).show();
                    // Clears every marker, so the map is left empty when the fetch returned no
                    // rows.
                    mBaiduMap.clear();
                    break;
                case 3:
                    mBaiduMap.clear();
                    for (Rows info : infos) {
                        setupOverLay(info);
                    }
                    // Search is enabled only here, after infos has been drawn, which guarantees
                    // the search page can build its names.
                    isOnClick = true;
                    break;
                case 4:
                    mBaiduMap.clear();
                    for (Rows info : supportInfos) {
                        setupOverLay(info);
                    }
                    break;
                case 5:
                    Toast.makeText(context, "暂无满足条件的库点，请重新输入!",
                            Toast.LENGTH_SHORT).show();
                    // isGetServe stays true for five seconds after an empty search, so during that
                    // window typing does not trigger new requests unless the text is cleared.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isGetServe = false;
                        }
                    }, 5000);
                    break;
                case 6:
                    Log.d(TAG, "符合条件的搜索数据:" + searchInfos.size());
                    String[] name = new String[searchInfos.size()];
                    for (int i = 0; i < searchInfos.size(); i++) {
                        name[i] = searchInfos.get(i).getKdmc();
                    }
                    // mAdapter is the adapter passed with the most recent query, so the names go
                    // to the page that asked for them.
                    mAdapter.setName(name);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 10:
                    progressDialog.show();
                    break;
                case 11:
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        // The MapView's child at index 1 is removed.
        mMapView.removeViewAt(1);// 去掉百度地图Logo
        mMapView.showZoomControls(false);
        MapStatusUpdate msu;
        // Each level maps to a zoom: 2 gives 10, 3 gives 11, 4 gives 12, and 5 or any other value
        // gives 13. The default level "6" therefore opens at 13.
        if (userlevel.equals("2")) {
            msu = MapStatusUpdateFactory.zoomTo(10f); // 级别市级
        } else if (userlevel.equals("3")) {
            msu = MapStatusUpdateFactory.zoomTo(11f); // 级别县级
        } else if (userlevel.equals("4")) {
            msu = MapStatusUpdateFactory.zoomTo(12f); // 级别乡级
        } else if (userlevel.equals("5")) {
            msu = MapStatusUpdateFactory.zoomTo(13f); // 级别村级
        } else {
            msu = MapStatusUpdateFactory.zoomTo(13f); // 默认级别为13
        }
        // setMapStatus applies the zoom without animation, before initLocation animates to the
        // center.
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * 初始化位置信息
     */
    private void initLocation() {
        if (isFirstLocation) {
            LatLng latLng = new LatLng(latitude, longitude);// 最新经纬度
            Log.d(TAG, "地图中心：" + latLng);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(msu);// 设置屏幕中心为最新经纬度并居中

            isFirstLocation = false;
        }
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationMode.Hight_Accuracy);// 精度
        option.setCoorType("bd09ll"); // 返回坐标类型百度坐标包括：gcj02 bd09 bd09ll三个参数可选
        // While the client is started, a fix is requested every 1000 ms, and each fix reaches
        // onReceiveLocation.
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true); // 返回地址信息
        option.setOpenGps(true); // 启动GPS
        option.setLocationNotify(true);// 返回的定位结果是否是GPS的回调
        option.setIsNeedLocationDescribe(true); // 是否需要地址
        option.setIsNeedLocationPoiList(true);// 是否需要POI
        option.setIgnoreKillProcess(false); // GSLOC退出时候是否杀死进程
        option.SetIgnoreCacheException(false);// 是否收集Crash信息
        option.setEnableSimulateGps(false);// 是否需要过滤
        // The client is only created and configured here. onStart starts it and onStop stops it.
        mLocationClient = new LocationClient(context.getApplicationContext()); // 声明定位服务客户端
        mLocationClient.setLocOption(option); // 为客户端设置定位配置
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onConnectHotSpotMessage(String message, int type) {

            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each fix replaces the map's location data, which draws the user's position and
                // is read back by the marker click listener for distance and route start.
                if (location != null && mMapView != null) {
                    MyLocationData myLocationData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(myLocationData);
                }
            }
        });
    }

    /**
     * flag 0 loads the full list, flag 1 adds istssg=1 and the current year to load support
     * purchase points, and flag 2 adds kdmc=query to search by name. Flags 0 and 1 reuse an
     * already loaded list by posting the draw message, but flag 2 always goes to the server.
     */
    public void getInfo(final int flag, final String query) {
        if (flag == 2) {
            // Set before the thread starts, so a text change that arrives while the request is in
            // flight sees a search in progress.
            isGetServe = true;
        }
        if (infos != null && flag == 0) {
            handler.sendEmptyMessage(3);
        } else if (supportInfos != null && flag == 1) {
            handler.sendEmptyMessage(4);
        } else {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("cityids", sp_user
                            .getString("cityids", "")));
                    params.add(new BasicNameValuePair("isccpc", "1"));
                    params.add(new BasicNameValuePair("longitude",
                            String.valueOf(longitude)));
                    params.add(new BasicNameValuePair("latitude",
                            String.valueOf(latitude)));
                    if (flag == 1) {
                        params.add(new BasicNameValuePair("istssg", "1"));
                        params.add(new BasicNameValuePair("years", DataUtil
                                .getPresentTime("yyyy")));
                    } else if (flag == 2) {
                        params.add(new BasicNameValuePair("kdmc", query));
                    }
                    // Runs on the worker thread and returns the reply as a string. The literal
                    // replies "timeout" and "noMore" are checked before the reply is parsed as
                    // JSON.
                    String result = new GetServeInfo(context)
                            .getDataFromServer(
                                    "/grainplat/graindepot_findPageGraindepotNotClosedApp",
                                    params);
                    if (result.equals("timeout")) {
                        // A timeout clears isGetServe for every flag, so the next keystroke can
                        // start a search right away.
                        isGetServe = false;
                        handler.sendEmptyMessage(1);
                    } else if (result.equals("noMore")) {
                        // For a search, "noMore" posts message 5, which clears isGetServe five
                        // seconds later. For the other flags it posts message 2, which empties the
                        // map.
                        if (flag == 2) {
                            handler.sendEmptyMessage(5);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        Gson gson = new Gson();
                        if (flag == 1) {
                            supportInfos = gson.fromJson(result, JsonBean.class)
                                    .getRows();
                            handler.sendEmptyMessage(4);
                        } else if (flag == 2) {
                            searchInfos = gson.fromJson(result, JsonBean.class)
                                    .getRows();
                            isGetServe = false;
                            handler.sendEmptyMessage(6);
                        } else {
                            // infos and data are rebuilt together and in the same order, so data
                            // always describes the rows that message 3 draws.
                            infos = gson.fromJson(result, JsonBean.class)
                                    .getRows();
                            data = new ArrayList<Map<String, Object>>();
                            for (Rows info : infos) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put(
                                        "imageUrl",
                                        "http://"
                                                + sp_server
                                                .getString(
                                                        "ip",
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.ip))
                                                + ":"
                                                + sp_server
                                                .getString(
                                                        "port",
                                                        context.getResources()
                                                                .getString(
                                                                        R.string.port))
                                                + "/grainplat/" + info.getKdqmpath());
                                // The display name falls back to companyname when kdmc is null,
                                // the same rule the search page uses for its initial names.
                                if (info.getKdmc() == null) {
                                    map.put("kdmc", info.getCompanyname());
                                } else {
                                    map.put("kdmc", info.getKdmc());
                                }
                                map.put("longitude", info.getQyjd());
                                map.put("latitude", info.getQywd());
                                map.put("xxdz", info.getXxdz());
                                map.put("lxdh", info.getLxdh());
                                map.put("company", info.getCompanyname());
                                // An empty capacity shows only the label. Otherwise the value is
                                // formatted by DataUtil with "0.##" and followed by the ton unit.
                                if (info.getEffective().equals("")) {
                                    map.put("effective", "现有空仓容：");
                                } else {
                                    map.put("effective", "现有空仓容："
                                            + DataUtil.formatString(
                                            info.getEffective(), "0.##") + "吨");
                                }
                                map.put("zyPrice", info.getZyprice());
                                data.add(map);
                            }
                            // Posted only after data is complete, so markers drawn by message 3
                            // always have matching entries for the click listener.
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 根据点类型来加载对应的表示方式
     */
    private void setupOverLay(Rows info) {
        // Adds one marker per call, and each call adds to the existing overlays. The icon is
        // chosen by comptypeid: type 1 is split further by isghkd, and types 5, 0 and any unlisted
        // value get the default icon.
        point = new LatLng(info.getQywd(), info.getQyjd());
        switch (info.getComptypeid()) {
            case 1:
                if (info.getIsghkd() == 1) {
                    // 地网库点
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.lk_blue);
                } else {
                    // 国储库点
                    bitmap = BitmapDescriptorFactory.fromResource(R.drawable.lianggs);
                }
                break;

            case 2:
                // 粮油加工企业
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.jiagong);
                break;

            case 3:
                // 批发市场
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.pifa);
                break;

            case 4:
                // 粮油零售店
                bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.lingshou);
                break;

            case 6:
                // 物流配送中心
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.wuliu);
                break;

            case 7:
                // 粮油应急供应网络
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.fxlyd);
                break;

            case 8:
                // 特殊粮油食品
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.teshu);
                break;

            case 5:
            case 0:
            default:
                // 其他类型库点加载默认图标
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.qita); // 其他粮油企业
                break;
        }
        // No row data is attached to the marker, so the click listener links a marker back to its
        // row only through its position.
        OverlayOptions option = new MarkerOptions().position(point).icon(
                bitmap);
        mBaiduMap.addOverlay(option);
    }

    // =======================================百度地图导航SDK
    // ========================================================
    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    Log.d(TAG, "Handler : TTS play start");
                    break;
                }
                case 2: {
                    Log.d(TAG, "Handler : TTS play end");
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 内部TTS播报状态回调接口
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

        @Override
        public void playEnd() {
        }

        @Override
        public void playStart() {
        }
    };

    /**
     * Receives the result of launchNavigator for one route. On success it opens
     * BNDemoGuideActivity with the start node in the bundle under ROUTE_PLAN_NODE, and on failure
     * it shows a toast.
     */
    public class DemoRoutePlanListener implements RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(context, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE,
                    mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(context, "算路失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false when external storage is not mounted or when mkdirs throws, and returns true
     * otherwise. mSDCardPath is set as a side effect for initNavi.
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdirs();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns the external storage root while storage is mounted, and returns null in any other
     * state.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Initialises the navigation engine with the storage root and the app folder. The auth result
     * is logged on the UI thread, a successful init applies the voice and road condition settings,
     * and a failed init shows a toast.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init((Activity) context, mSDCardPath,
                APP_FOLDER_NAME, new NaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        if (0 == status) {
                            authinfo = "key校验成功!";
                        } else {
                            authinfo = "key校验失败, " + msg;
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                Log.d(TAG, authinfo);
                            }
                        });
                    }

                    public void initSuccess() {
                        Log.d(TAG, "百度导航引擎初始化成功");

                        BNaviSettingManager.setShowTotalRoadConditionBar(1);
                        BNaviSettingManager.setVoiceMode(1);
                        BNaviSettingManager.setRealRoadCondition(1);
                        BNaviSettingManager.setIsAutoQuitWhenArrived(true);
                        Bundle bundle = new Bundle();
                        bundle.putString("tts_app_id", "YOUR_TTS_APP_ID");
                        BNaviSettingManager.setNaviSdkParam(bundle);
                    }

                    public void initStart() {
                        Log.d(TAG, "百度导航引擎初始化开始");
                    }

                    public void initFailed() {
                        Toast.makeText(context, "百度导航引擎初始化失败",
                                Toast.LENGTH_SHORT).show();
                    }

                }, null, ttsHandler, ttsPlayStateListener);

    }

    /**
     * Builds a two-node route from start to end, with each node taking longitude before latitude.
     * It then asks the engine to plan the route, and DemoRoutePlanListener opens the guide screen
     * once planning succeeds.
     */
    public void routeplanToNavi(CoordinateType coType, LatLng sLatlng,
                                String sLocation, LatLng eLatlng, String eLocation) {
        BNRoutePlanNode sNode = new BNRoutePlanNode(sLatlng.longitude,
                sLatlng.latitude, sLocation, null, coType);
        BNRoutePlanNode eNode = new BNRoutePlanNode(eLatlng.longitude,
                eLatlng.latitude, eLocation, null, coType);
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                    list, 1, true, new DemoRoutePlanListener(sNode),
                    eventListener);
        }
    }

    NavEventListener eventListener = new NavEventListener() {

        @Override
        public void onCommonEventCall(int what, int arg1, int arg2, Bundle bundle) {

        }

    };

    // =======================================百度地图导航SDK
    // ========================================================
    @Override
    public void onStart() {
        // Turns on the map's location layer and starts the location client. The isStarted check
        // avoids a second start if onStart runs again while the client is still running.
        super.onStart();
        // 开启图层定位
        mBaiduMap.setMyLocationEnabled(true);
        if (!mLocationClient.isStarted())
            mLocationClient.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView is told of the resume, pause and destroy events, so it follows the
        // fragment's lifecycle.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // 关闭图层定位
        mBaiduMap.setMyLocationEnabled(false);
        // Stopping here ends the once-per-second fixes while the fragment is not visible, and
        // onStart starts them again.
        mLocationClient.stop();// onStart时重新开启
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Splits on "-", keeps the part before the first dash as the label, scales the part after it
     * with DataUtil.zoomString, and appends the per-jin price unit, so "a-b" becomes "a:" + scaled
     * b + unit. Input without a dash makes s[1] throw ArrayIndexOutOfBoundsException.
     */
    public String changeString(String str) {
        String[] s = str.split("-");
        String price = DataUtil.zoomString(s[1], 2);
        return s[0] + ":" + price + "元/斤";
    }

}
