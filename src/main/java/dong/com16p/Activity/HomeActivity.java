/*
 * Shows a pull-to-refresh home feed: a list of news and app rows fetched page by page as JSON,
 * topped by header views for an image carousel, an ad banner, a menu grid and several app
 * sections. Pull, load-more and scroll events post code 2 or 3 to mHandler, which sets pageNumber
 * and calls pushData. The response listener parses the reply and hands it to setData, which fills
 * mDatalist, rebuilds the headers on page 1, and then posts code 1 to redraw the list and stop the
 * loading indicators. The same activity is reopened for "more" and menu links, with extras that
 * change url and the request parameters. Row, banner and menu taps open web screens, and row taps
 * first record a capped browsing history.
 */
package dong.com16p.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Adapter.HomeAdapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.AdsModel;
import dong.com16p.Model.HomeMenuModel;
import dong.com16p.Model.HomeModel;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.NewsListModel;
import dong.com16p.Model.ToolModel.ColorTextModel;
import dong.com16p.R;
import dong.com16p.Tools.ADInfo;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.ImageCycleView;
import dong.com16p.Tools.ViewTools.WarpLinearLayout;
import dong.com16p.xlistview.XListView;
import dong.com16p.Tools.ColorTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeActivity extends BaseActivity {
    /**
     * Request code passed to the queue in pushData and checked in onSucceed so only this request's
     * replies are parsed.
     */
    private final static int NOHTTP_WHAT_HomeList = 0x1;
    /**
     * Starts at 1. Code 2 resets it to 1, code 3 adds 1, and onFailed steps it back after a failed
     * later page.
     */
    private int pageNumber = 1;
    /**
     * Backing list shared with HomeAdapter. setData clears it only when page 1 arrives and appends
     * otherwise.
     */
    private List<HomeModel> mDatalist;
    protected ImageLoader imageLoader = ImageLoader.getInstance();//图片加载
    /**
     * Holds the app-section header views added on the last page-1 load, so the next page-1 load
     * can remove exactly those.
     */
    private List headview2List;
    private ImageView adImage;
    private View headerView;
    private View headerView2;
    private HomeAdapter adapter;
    private LinearLayout app_navigation;
    public XListView listView;//数据表格
    private Handler mHandler;
    private ImageCycleView mAdView;//主轮播图片
    private WarpLinearLayout menuLayout = null;
    private DisplayImageOptions options;
    /**
     * Pieces of More_Url split on commas, or of Menu_Url split on "-"; pushData reads them to add
     * request parameters.
     */
    private String[] temp = null;//外部进入参数
    private ArrayList<ADInfo> infos;
    private int gridviewWidth = 0;//显示宽度
    private int itemWidth = 0;
    private float LunboHeight = 0;
    private float adsHeight = 0;//广告横幅高度
    private String url, More_Url, Menu_Url;//请求地址，其他地址，菜单地址
    private RequestQueue requestQueue;//请求队列
    /**
     * Set by touchTabBar when the list must first scroll to the top; the scroll listener refreshes
     * once it gets there.
     */
    private boolean isReflash = false;//是否重启刷新
    private int scrY = 25;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel is restarted on every resume; cancelImageCycle is called before menu and
        // "more" taps leave the screen.
        mAdView.startImageCycle();//开始轮播

    }

    /**
     * Sent as the "type" parameter by pushData when this is the top-level screen (More_Url is
     * null); set by initData.
     */
    private String KeyString;

    /**
     * A tab tap refreshes at once if the first row is showing; otherwise it scrolls up and leaves
     * the refresh to the scroll listener when the list settles at position 0.
     */
    public void touchTabBar() {
        if (listView != null) {
            if (listView.getFirstVisiblePosition() == 0) {
                listView.autoRefresh();
            } else {
                listView.smoothScrollToPosition(0);
                isReflash = true;
            }
        }
    }

    /**
     * Loads only when nothing is shown yet, so repeat calls with data already present just resume
     * the carousel.
     */
    public void initData(String key) {
        KeyString = key;
        if (mDatalist == null || mDatalist.size() == 0) {
            listView.autoRefresh();
        } else {
            mAdView.startImageCycle();//开始轮播
        }
    }

    /**
     * Calls mAdView.pushImageCycle; the menu and "more" click handlers call it before starting a
     * new screen.
     */
    public void cancelImageCycle() {
        mAdView.pushImageCycle();
    }

    /**
     * Builds the image options, the message handler, the list with its header and listeners, then
     * picks url and the entry mode from the intent extras, and creates the request queue last.
     */
    @TargetApi(Build.VERSION_CODES.M) private void initViews() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
        // All list work runs through this main-thread handler: 1 redraws after setData, 2 reloads
        // page 1, and 3 fetches the next page. Each of 2 and 3 ends in pushData.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();//刷新停止
                        listView.stopLoadMore();//加载停止
                        break;
                    case 2:
                        pageNumber = 1;//刷新新页面
                        pushData();
                        break;
                    case 3:
                        pageNumber += 1;
                        pushData();
                        break;
                }
            }
        };
        mDatalist = new ArrayList<HomeModel>();
        listView = (XListView) findViewById(R.id.home_listView);


        headerView = View.inflate(this, R.layout.home_head_laout, null);
        mAdView = (ImageCycleView) headerView.findViewById(R.id.home_lunbo_view);//获取轮播横幅
        adImage = (ImageView) headerView.findViewById(R.id.home_ad_view);//获取广告横幅

        // Pull-up loading starts off; onFailed is the only shown place that turns it back on.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more only post messages, so the fetch runs on a later turn of
                // the main loop, after initViews has created requestQueue.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onLoadMore() {
                Message msg = new Message();
                msg.what = 3;
                mHandler.sendMessage(msg);
            }
        });
        // When scrolling stops with the last visible position at count - 2, the next page is
        // requested. For example, with 22 rows counted, stopping with row 20 as the last visible
        // one posts code 3.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int i) {
                if (i == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == listView.getCount() - 2) {//停在最后时加载一次
                    Message msg = new Message();
                    msg.what = 3;
                    mHandler.sendMessage(msg);
                }
                else if(listView.getFirstVisiblePosition()==0&&isReflash){
                    listView.autoRefresh();
                    isReflash=false;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The row id is used as the index into mDatalist, so this relies on the adapter's
                // ids matching list positions. Header and footer rows from the header wrapper
                // report -1 and are skipped.
                if (l < 0) return;//头部和底部行的id为-1
                final HomeModel model = mDatalist.get((int) l);
                Intent it = new Intent(HomeActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // History is saved before the model goes into the bundle. saveHistory also adds
                // "otherModel" and "type" to the same bundle for WebViewActivity.
                saveHistory(model, bundle);
                bundle.putSerializable("Model", model);
                bundle.putString("web_type", "WEB_HomeModel");
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        adapter = new HomeAdapter(this, mDatalist);
        listView.setAdapter(adapter);//添加Adapter

        app_navigation = (LinearLayout) findViewById(R.id.app_top_laout);
        Bundle bundle = getIntent().getExtras();
        // Extras mean this instance was opened from a "more" or menu link. The navigation bar is
        // then shown with a back arrow, and loading starts right away instead of waiting for
        // initData.
        if (bundle != null) {//有进入标识即为进入详情界面。
            app_navigation.setVisibility(View.VISIBLE);
            app_navigation.setBackgroundResource(R.color.gray_naviColor);
            More_Url = bundle.getString("moreUrl");
            Menu_Url = bundle.getString("menuUrl");

            TextView title = (TextView) findViewById(R.id.img_title);
            title.setText(bundle.getString("moreTitle"));
            title.setTextColor(Color.BLACK);
            ImageButton sysImg = (ImageButton) findViewById(R.id.btn_sys);
            sysImg.setImageResource(R.mipmap.return_arrow);
            sysImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();

                }
            });
            Log.v("===", "连接" + More_Url);

            // Without menuUrl, the first comma piece of moreUrl is the path and the rest are query
            // pairs. For example, "abc,x=1,y=2" gives the path "/abc", and pushData later sends
            // x=1 and y=2. With menuUrl, the path is always "/toplist" and the "-" pieces supply
            // the type.
            String moreUrl = "/";
            if (Menu_Url == null) {
                temp = More_Url.split(",");
                if (temp.length > 0) {
                    moreUrl = "/" + temp[0];
                }
            } else {
                temp = Menu_Url.split("-");
                moreUrl = "/" + "toplist";
            }
            url = "http://app.example/3.0.1/json" + moreUrl;
            Log.v("===", "连接2" + url);
            listView.autoRefresh();
        } else {
            // The top-level screen does not load here; initData starts its first refresh and
            // provides KeyString.
            url = "http://app.example/3.0.1/json" + "/toplist";
            app_navigation.setVisibility(View.GONE);
        }
        // Created last, but in time, because the fetch only runs after the handler message posted
        // by autoRefresh is processed.
        requestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Estimates the scroll offset by treating every row as the height of the first visible child.
     * For example, with first position 3, child top -40 and height 200, it gives 40 + 600 = 640.
     * It returns 0 when no child is laid out.
     */
    public int getScrollY() {
        View c = listView.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * 存储使用历史
     */
    private void saveHistory(HomeModel model, Bundle bundle) {
        // News and app rows are stored in separate cached history lists, each keyed by its own
        // cache key and deduplicated on a different field.
        String type = getTypeByUrl(model.getUrl());//从连接判断类型
        if (type.equals("news")) {
            NewsListModel newsListModel = new NewsListModel();
            newsListModel.setTitle(model.getSummary());
            newsListModel.setUrl(model.getUrl());
            newsListModel.setDate_year(model.getTitledate());
            newsListModel.setImagePathsArray(model.getImagePathsArray());
            newsListModel.setOrigin(model.getOrigin());
            newsListModel.setAppid(model.getAppid());
            newsListModel.setItnues(model.getItunesurl());
            newsListModel.setAppname(model.getAppname());
            newsListModel.setRight_date(model.getOrigin());
            bundle.putSerializable("otherModel", newsListModel);
            try {
                // A missing or empty cache starts a new list. An entry with the same title is
                // removed and the new one appended, so the latest visit is always at the end.
                List<NewsListModel> appsList = (ArrayList<NewsListModel>) CacheControlTool.loadModelList(this, "newsmodelhistorylistkey");
                if (appsList == null || appsList.size() == 0)
                    appsList = new ArrayList<NewsListModel>();
                for (int i = 0; i < appsList.size(); i++) {
                    if (appsList.get(i).getTitle().equals(newsListModel.getTitle())) {
                        appsList.remove(i);
                        break;
                    }
                }
                appsList.add(newsListModel);
                // The list is capped at 100 by dropping the oldest entry at index 0; one add can
                // exceed the cap by at most one.
                if (appsList.size() > 100)
                    appsList.remove(0);
                CacheControlTool.saveModelList(this, "newsmodelhistorylistkey", appsList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            ListModel other_Model = new ListModel();
            other_Model.setId(model.getAppid());
            other_Model.setAppid(model.getAppid());
            other_Model.setName(model.getTitlename());
            other_Model.setImage(model.getAppicon());
            other_Model.setRights(model.getOrigin().getContent());
            other_Model.setItnues(model.getItunesurl());
            other_Model.setDescription(model.getTitlename());
            other_Model.setContentpage(model.getUrl());

            bundle.putSerializable("otherModel", other_Model);
            try {
                // App history is deduplicated on appid rather than title.
                List<ListModel> appsList = (ArrayList<ListModel>) CacheControlTool.loadModelList(this, "appsmodelhistorylistkey");
                if (appsList == null || appsList.size() == 0)
                    appsList = new ArrayList<ListModel>();
                for (int i = 0; i < appsList.size(); i++) {
                    if (appsList.get(i).getAppid().equals(other_Model.getAppid())) {
                        appsList.remove(i);
                        break;
                    }
                }
                appsList.add(other_Model);
                if (appsList.size() > 100)
                    appsList.remove(0);
                CacheControlTool.saveModelList(this, "appsmodelhistorylistkey", appsList);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Set for both branches, so the receiving screen always learns whether the row was treated
        // as news or app.
        bundle.putString("type",type);
    }

    /**
     * 从连接找类型
     */
    private String getTypeByUrl(String url) {
        String type;
        // The result is "app" only if the URL contains the app host prefix and the character at
        // index 21 is "-". When the URL begins with that prefix, that is the third character after
        // it, so a path starting "ab-" counts as an app. Anything else, including shorter URLs, is
        // "news".
        if (url.contains("http://app.example/") && url.length() > 22 && url.substring(21, 22).equals("-"))
            type = "app";
        else
            type = "news";
        return type;
    }

    /*
        设置数据
         */
    private void setData(JSONObject objectArray) throws JSONException {
        // Each list, such as "newslist", "adslist" and "menu", is read as an object whose keys are
        // "0", "1" and so on. The count comes from the number of keys, so a missing index throws
        // JSONException, which onSucceed turns into a failure.
        if (pageNumber == 1)//读到首页再刷新.
            mDatalist.clear();
        JSONObject newsList = objectArray.getJSONObject("newslist");
        if (newsList.names() != null) {
            for (int i = 0; i < newsList.names().length(); i++) {
                JSONObject tem_news = newsList.getJSONObject(i + "");
                HomeModel newsModel = new HomeModel();
                newsModel.setJSONData(tem_news);
                mDatalist.add(newsModel);
            }
        } else
            listView.setPullLoadEnable(false);

        // The headers are rebuilt only on page 1; later pages just append rows.
        if (pageNumber == 1) {
            if (objectArray.has("lunbo")) {
                JSONObject lunboArray = objectArray.getJSONObject("lunbo").getJSONObject("adslist");//获取轮播资源列表
                LunboHeight = (float) objectArray.getJSONObject("lunbo").getDouble("height");//获取轮播图片高度
                if (lunboArray.names() != null) {//判断轮播数据
                    mAdView.setVisibility(View.VISIBLE);
                    infos = new ArrayList<ADInfo>();
                    for (int i = 0; i < lunboArray.names().length(); i++) {
                        JSONObject adinfo = lunboArray.getJSONObject(i + "");
                        ADInfo tem_ad = new ADInfo();
                        tem_ad.setJSONData(adinfo);
                        infos.add(tem_ad);
                    }
                    if (infos != null || infos.size() > 0) {
                        // headerView is removed before each re-add so the carousel, banner and
                        // menu sections together leave one copy of it among the list headers.
                        listView.removeHeaderView(headerView);
                        LinearLayout.LayoutParams paramA = (LinearLayout.LayoutParams) mAdView.getLayoutParams();

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().
                                getDefaultDisplay().
                                getMetrics(dm);

                        // The server height is a ratio of screen width. For example, 1080 px wide
                        // with a height of 0.5 gives a 540 px carousel.
                        paramA.height = Math.round((dm.widthPixels) * LunboHeight);

                        mAdView.setLayoutParams(paramA);
                        mAdView.setImageResources(infos, mAdCycleViewListener);//加载轮播图片

                        listView.addHeaderView(headerView);
                    }
                } else
                    mAdView.setVisibility(View.GONE);
            }
            if (objectArray.has("ads")) {
                JSONObject ads = objectArray.getJSONObject("ads").getJSONObject("adslist");//获取广告资源列表
                adsHeight = (float) objectArray.getJSONObject("ads").getDouble("height");//获取广告图片高度
                if (ads.names() != null) {
                    adImage.setVisibility(View.VISIBLE);
                    final AdsModel adsModel = new AdsModel();
                    adsModel.setJSONData(ads.getJSONObject("0"));
                    listView.removeHeaderView(headerView);
                    // The image load is posted to the view's queue, so it runs on the main thread
                    // after the current layout changes.
                    adImage.post(new Runnable() {
                        @Override
                        public void run() {
                            imageLoader.displayImage(adsModel.getImg(), adImage, options);
                        }
                    });
                    // A banner tap sends only the first ad (key "0") to WebViewActivity, with type
                    // "auto".
                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent(HomeActivity.this, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "auto");
                            bundle.putSerializable("Model", adsModel);
                            bundle.putString("web_type", "WEB_ADSModel");
                            it.putExtras(bundle);

                            startActivity(it);
                        }
                    });
                    adImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    LinearLayout.LayoutParams paramA = (LinearLayout.LayoutParams) adImage.getLayoutParams();

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().
                            getDefaultDisplay().
                            getMetrics(dm);

                    // It uses the same ratio rule but subtracts 20 px from the width. For example,
                    // (1080 - 20) × 0.3 = 318 px.
                    paramA.height = Math.round((dm.widthPixels - 20) * adsHeight);

                    adImage.setLayoutParams(paramA);


                    listView.addHeaderView(headerView);
                } else
                    adImage.setVisibility(View.GONE);
            }
            // The menu grid is built only on the top-level or menu-entered screens, where More_Url
            // is null. Any screen opened from a link has More_Url set and shows no menu.
            if (objectArray.has("menu")&&More_Url==null ) {//判断是否是末端分类的菜单
                JSONObject menuObject = objectArray.getJSONObject("menu");
                if (menuObject.length() > 0) {
                    listView.removeHeaderView(headerView);
                    List<HomeMenuModel> menuModels = new ArrayList<HomeMenuModel>();
                    for (int i = 0; i < menuObject.length(); i++) {
                        JSONObject json = menuObject.getJSONObject(i + "");

                        HomeMenuModel menuModel = new HomeMenuModel();
                        menuModel.setJSONData(json);
                        menuModels.add(menuModel);
                    }
                    if (menuLayout == null)
                        menuLayout = (WarpLinearLayout)headerView.findViewById(R.id.app_menu_layout);
                    // The grid is cleared first, so a refresh replaces the items instead of
                    // stacking them.
                    menuLayout.removeAllViews();
                    for (int i = 0; i < menuModels.size(); i++) {
                        final HomeMenuModel model = menuModels.get(i);
                        View version_view = View.inflate(HomeActivity.this, R.layout.home_head_menu_item, null);

                        TextView title = (TextView) version_view.findViewById(R.id.home_head_menu_title);
                        ImageView icon = (ImageView) version_view.findViewById(R.id.home_head_menu_image);
                        title.setText(model.getName());
                        // Color.parseColor throws IllegalArgumentException on a bad color string,
                        // and that exception is not caught by onSucceed.
                        title.setTextColor(Color.parseColor(model.getColor()));
                        imageLoader.displayImage(model.getImg(), icon, options);
                        version_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                cancelImageCycle();
                                // Each menu URL is split on "-". A "push" item opens a new
                                // HomeActivity only for a two-piece URL whose first piece is the
                                // fixed word, passing it as both moreUrl and menuUrl. A "tab" item
                                // hands the pieces to TabActivity. A "web" item opens
                                // OtherWebActivity.
                                String[] str = model.getUrl().split("-");
                                if (model.getType().equals("push")) {
                                    if (str.length == 2 && str[0].equals("发现")) {//如果是发现+类别
                                        Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("moreUrl", model.getUrl());
                                        bundle.putString("menuUrl", model.getUrl());
                                        bundle.putString("moreTitle", model.getName());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                } else if (model.getType().equals("tab")) {
                                    Log.v("==aqwqe==", model.getType() + "...." + model.getUrl());
                                    if (str.length > 0) {
                                        TabActivity.instance.menuTabAction(str);
                                    }
                                } else if (model.getType().equals("web")) {
                                    Intent intent = new Intent();
                                    intent.setClass(HomeActivity.this, OtherWebActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Title", model.getName());
                                    bundle.putString("Type", model.getUrl());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                        version_view.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                // Returning false leaves the event unconsumed, so the click
                                // listener above still fires.
                                return false;
                            }
                        });
                        menuLayout.addView(version_view);
                    }
                    listView.addHeaderView(headerView);
                }
            }

            // App-section headers from the previous page-1 load are removed before new ones are
            // built, so refreshes do not pile up duplicate sections.
            if (headview2List == null)
                headview2List = new ArrayList();
            else {
                for (int i = 0; i < headview2List.size(); i++) {
                    headerView2 = (View) headview2List.get(i);
                    listView.removeHeaderView(headerView2);
                }
                headview2List.clear();
            }
            if (objectArray.has("apps")) {
                JSONObject apps_array = objectArray.getJSONObject("apps");//获取应用资源列表
                for (int jj = 0; jj < apps_array.length(); jj++) {
                    // Each section is read again by its index key: "applist" holds the items, and
                    // the "head" read later gives the title and more-link.
                    JSONObject applist = objectArray.getJSONObject("apps").getJSONObject(jj + "").getJSONObject("applist");//获取应用资源列表
                    if (applist.names() != null) {//判断应用数据

                        final List<HomeModel> modelList = new ArrayList<HomeModel>();
                        for (int i = 0; i < applist.names().length(); i++) {
                            JSONObject tem_Json = applist.getJSONObject(i + "");
                            JSONObject origin = tem_Json.getJSONObject("origin");
                            ColorTextModel colorTextModel = new ColorTextModel();
                            colorTextModel.setColor(origin.getString("color"));
                            colorTextModel.setContent(origin.getString("value"));
                            HomeModel homeModel = new HomeModel();
                            homeModel.setAppid(tem_Json.getString("appid"));
                            homeModel.setAppicon(tem_Json.getString("appicon"));
                            homeModel.setItunesurl(tem_Json.getString("itunesurl"));
                            homeModel.setTitlename(tem_Json.getString("titlename"));
                            homeModel.setUrl(tem_Json.getString("url"));
                            homeModel.setOrigin(colorTextModel);
                            modelList.add(homeModel);
                        }
                        if (modelList != null || modelList.size() > 0) {
                            headerView2 = View.inflate(this, R.layout.home_head_applist_laout, null);

                            final WarpLinearLayout layout = (WarpLinearLayout) headerView2.findViewById(R.id.scroll_laout);
                            // Each section shows at most eight items; for example, 12 items give 8
                            // tiles and 3 give 3.
                            int lenght = modelList.size() > 8 ? 8 : modelList.size();
                            for (int i = 0; i < lenght; i++) {
                                final HomeModel model = modelList.get(i);
                                final View item_version = View.inflate(this, R.layout.home_head_applist_item, null);
                                TextView title = (TextView) item_version.findViewById(R.id.apps_title);
                                TextView cl_Title = (TextView) item_version.findViewById(R.id.apps_content);
                                final ImageView faceImg = (ImageView) item_version.findViewById(R.id.apps_image);
                                cl_Title.setText(model.getOrigin().getContent());
                                String color = model.getOrigin().getColor();
                                ColorTool.setTextColor(cl_Title, color);
                                title.setText(model.getTitlename());
                                imageLoader.displayImage(model.getAppicon(), faceImg, options);
                                item_version.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent it = new Intent(HomeActivity.this, WebViewActivity.class);
                                        Bundle bundle = new Bundle();
                                        saveHistory(model, bundle);
                                        bundle.putSerializable("Model", model);
                                        bundle.putString("web_type", "WEB_HomeModel");
                                        it.putExtras(bundle);
                                        startActivity(it);
                                    }
                                });
                                item_version.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View view, MotionEvent motionEvent) {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                            // Pressing dims the icon to half opacity (127 of 255);
                                            // move, up and cancel restore it. Returning false lets
                                            // the click still go through.
                                            faceImg.setAlpha(127);
                                        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                                            faceImg.setAlpha(255);
                                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                            faceImg.setAlpha(255);
                                        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                                            faceImg.setAlpha(255);
                                        }
                                        return false;
                                    }
                                });
                                layout.addView(item_version);
                            }
                            final String title = objectArray.getJSONObject("apps").getJSONObject(jj + "").getJSONObject("head").getString("classname");
                            final String moreUrl = objectArray.getJSONObject("apps").getJSONObject(jj + "").getJSONObject("head").getString("url_head");
                            final TextView head_title = (TextView) headerView2.findViewById(R.id.apps_list_head_title);
                            TextView head_more = (TextView) headerView2.findViewById(R.id.apps_list_head_more);
                            head_title.setText(title);
                            head_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // "More" reopens HomeActivity with only moreUrl and a title.
                                    // That instance has no menuUrl, so its path and query pairs
                                    // come from the comma pieces, and it skips the menu grid.
                                    cancelImageCycle();
                                    Intent intent = new Intent(HomeActivity.this, HomeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("moreUrl", moreUrl);
                                    bundle.putString("moreTitle", title);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                            headview2List.add(headerView2);
                            listView.addHeaderView(headerView2);
                        }
                    }
                }
            }
        }
        // Posted even when only rows changed, so the list redraws and both loading indicators stop
        // after every successful parse.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);

    }

    /**
     * This is a field initializer, but options is read only when an image is displayed, which is
     * after initViews has set it.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(final ADInfo info, int postion, View imageView) {
            Intent it = new Intent(HomeActivity.this, WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type", "auto");
            bundle.putString("web_type", "WEB_ADinfo");
            bundle.putSerializable("Model", info);
            it.putExtras(bundle);
            startActivity(it);
        }

        @Override
        public void displayImage(final String imageURL, final RoundedImageView imageView) {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().displayImage(imageURL, imageView, options);
                }
            });
        }
    };

    /**
     * Every request sends page. The top-level screen adds type = KeyString, a "more" screen adds
     * each key=value piece after the first comma piece, and a menu screen adds the second "-"
     * piece as type when there are exactly two.
     */
    private void pushData() {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        if (More_Url == null) {
            request.add("page", pageNumber);
            request.add("type", KeyString);
        } else {
            request.add("page", pageNumber);
            if (Menu_Url == null) {
                // Pieces without exactly one "=" are skipped. For example, "x=1" becomes x=1, but
                // "y" or "a=b=c" adds nothing.
                for (int i = 1; i < temp.length; i++) {
                    String[] tempString = temp[i].split("=");
                    if (tempString.length == 2)
                        request.add(tempString[0], tempString[1]);
                }
            } else {
                if (temp.length == 2) {
                    request.add("type", temp[1]);
                }
            }
        }
        Log.v("===", url + "地址");
        requestQueue.add(NOHTTP_WHAT_HomeList, request, onResponseListener);
    }

    /**
     * 请求监听器
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        /** 开始 */
        @Override public void onStart(int what) {
            Log.v("a", "开始");
        }

        /** 成功 */
        @Override public void onSucceed(int what, Response<String> response) {
            // Pull-up loading is switched off on every reply, and setData does not turn it back
            // on, so later pages come from the scroll listener.
            listView.setPullLoadEnable(false);//暂时关闭上拉加载
            if (what == NOHTTP_WHAT_HomeList) {
                String string = response.get();
                Log.v("result", "aaaa" + string);
                if (!TextUtils.isEmpty(string)) {
                    JSONTokener jsonTokener = new JSONTokener(string);
                    try {
                        // A reply whose top value is not a JSON object fails the cast, and a
                        // malformed one fails parsing; both reach the catch and are handled as a
                        // failed request.
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        setData(jsonObject);
                    } catch (JSONException | ClassCastException e) {
                        Log.v("", "aaaa");
                        e.printStackTrace();
                        adapter.notifyDataSetChanged();
                        onFailed(what, url, null, e, 0, 0);//数据异常按请求失败处理
                    }
                } else {
                    // An empty body is handled as a failure too, so the indicators stop and the
                    // page number is rolled back.
                    onFailed(what, url, null, null, 0, 0);//空数据按请求失败处理
                }
                int responseCode = response.getHeaders().getResponseCode();// 服务器响应码。
                long netTime = response.getNetworkMillis();// 请求花费的时间。
            }
        }

        /** 失败 */
        @Override public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Rolling back makes the next load-more ask for the same page again. For example, if
            // page 3 fails, pageNumber goes back to 2, and the next code 3 requests page 3 again.
            // A failed page 1 stays at 1.
            if (pageNumber > 1) {
                pageNumber--;
                listView.setPullLoadEnable(true);
            }
            listView.stopRefresh();//刷新停止
            listView.stopLoadMore();//加载停止
            Toast.makeText(HomeActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
            Log.v("ccc", "请求失败");
        }

        @Override public void onFinish(int what) {
            Log.v("b", "结束");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending requests are cancelled and the queue stopped, so no replies reach the
        // listener after the activity is destroyed.
        requestQueue.cancelAll();//终止所有请求
        requestQueue.stop();
    }

}
