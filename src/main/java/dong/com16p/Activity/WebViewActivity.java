/*
 * Shows a web page in a pull-to-refresh WebView with a top bar and an optional bottom comment bar,
 * taking the page and its share and download details from the launching intent. onCreate reads one
 * of several serializable models from the extras according to web_type and copies its fields into
 * this activity. It then settles a page type, which sets the user agent, the padding and how the
 * bars behave. The page reports back through links in a custom scheme carrying URL-encoded JSON;
 * that JSON fills parametersModel, which then drives sharing, the comment bar, favorites and the
 * browsing history stored through CacheControlTool. Comment count and comment posting share one
 * NoHttp queue and one listener that tells the two requests apart by their what code.
 */
package dong.com16p.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.mobstat.StatService;
import com.carlos.notificatoinbutton.library.NotificationButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.AdsModel;
import dong.com16p.Model.HomeModel;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.NewsListModel;
import dong.com16p.Model.ParametersModel;
import dong.com16p.Model.WeChatModel;
import dong.com16p.R;
import dong.com16p.Tools.ADInfo;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.ViewTools.MyWebView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebViewActivity extends BaseActivity {
    private MyWebView webView;

    private LinearLayout top_laout;
    private LinearLayout bottom_laout;
    private FrameLayout webFrameLayout;
    private SwipeRefreshLayout swipeRefreshLayout; //刷新布局

    private TextView img_title;
    private ImageButton back_button;
    private ImageButton share_button;
    private ImageButton collect_button;
    private EditText edittext_comment;
    private NotificationButton btn_comment;

    private Button btn_down;
    private String shareTitle;
    private String shareContent;
    private String iconUrl;
    private String shareUrl;
    private String appid;
    private String androidurl;
    private String androidname;
    private String url;
    private Bundle bundle;
    /**
     * Arrives as "news", "app" or "auto"; onCreate resolves "auto" to one of the other two, and
     * the result picks the user agent, the padding and which collect path applies.
     */
    private String type;
    /**
     * Says which model class the "Model" extra holds; the collect helpers also read it to decide
     * between the "Model" and "otherModel" extras.
     */
    private String web_type;//为控制回调区分的明目
    /**
     * Thread id from the getComments response; it stays null until a count request succeeds, and
     * is then sent with new comments and passed to the comment page.
     */
    private String tid;
    private KProgressHUD kHud;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ParametersModel parametersModel;
    /**
     * Running total of scroll deltas reported by MyWebView. It is reset only indirectly, through
     * the clamp in the scroll callback.
     */
    private int scrollY = 0;
    /**
     * Alpha applied to the top bar in app mode, clamped to 0..255 by the scroll callback.
     */
    private int pianyi = 0;
    /**
     * Set once in onCreate; when true, non-app pages keep the bottom bar instead of hiding it.
     */
    private Boolean isDownload = false;
    /**
     * Whether the current page is in the favorites list; the collect actions flip it and
     * setCollectBtnImage reads it.
     */
    private Boolean isCollect = false;
    /**
     * Cached login model. It stays null if loading fails, and every user of it then substitutes an
     * empty string for uid, token or the JSON.
     */
    private WeChatModel wxModel = null;
    private RequestQueue requestQueue;
    /**
     * what codes passed to the request queue; the shared listener branches on them.
     */
    private static final int NOHTTP_WHAT_SubComment = 1;
    private static final int NOHTTP_WHAT_GetCommentCount = 2;
    /**
     * One listener for every request on requestQueue, so each callback must check what before
     * touching views that belong to one request only.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Comment submission: the spinner is dismissed first so it goes away whatever the body
            // holds. A "success" status opens the comment list and clears the input box.
            if (what == NOHTTP_WHAT_SubComment) {
                kHud.dismiss();
                String result = response.get();
                if (!TextUtils.isEmpty(result)) {
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        // nextValue returns a JSONArray or a plain value when the body is not an
                        // object; the failed cast lands in the ClassCastException catch below.
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            pushCommentList();
                            edittext_comment.setText("");
                        } else {
                            Toast.makeText(WebViewActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException | ClassCastException e) {
                        Log.v("", "aaaa");
                        e.printStackTrace();
                        Toast.makeText(WebViewActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WebViewActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                }
            } else if (what == NOHTTP_WHAT_GetCommentCount) {
                String result = response.get();
                Log.v("result", "aaaa" + result);
                if (!TextUtils.isEmpty(result)) {
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        String status = jsonObject.getString("status");
                        if (status.equals("success")) {
                            tid = jsonObject.getString("tid");
                            btn_comment.setNotificationNumber(jsonObject.getInt("count"));
                        }
                    } catch (JSONException | ClassCastException e) {
                        Log.v("", "aaaa");
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(WebViewActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            // 响应码
            response.getHeaders().getResponseCode();
            // 服务器响应时间(单位毫秒)
            response.getNetworkMillis();
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // 请求失败的回调
            Log.v("ccc", "请求失败");
            // Only a failed submission hides the spinner and warns the user; a failed count
            // request just logs.
            if (what == NOHTTP_WHAT_SubComment) {
                kHud.dismiss();
                Toast.makeText(WebViewActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(int what) {
            Log.v("b", "结束");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建对象
        requestQueue = NoHttp.newRequestQueue();
        try {
            // Loaded before the layout so the page-finished hook and the comment requests can use
            // it. An IOException leaves it null.
            wxModel = (WeChatModel) CacheControlTool.loadModel(WebViewActivity.this, "WXPatient_App_Model");
        } catch (IOException e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_web_view);
        /*-----------UI布局----------------*/
        webFrameLayout = (FrameLayout) findViewById(R.id.web_FrameLaout);
        top_laout = (LinearLayout) findViewById(R.id.app_top_laout);
        top_laout.setBackgroundResource(R.color.gray_naviColor);
        bottom_laout = (LinearLayout) findViewById(R.id.app_bottom_download_laout);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // 设置下拉进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 这里是主线程
                webView.loadUrl(webView.getUrl());
            }
        });
        webView = (MyWebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Ties the refresh indicator to page progress, so the spinner also appears on the
                // first load and on in-page navigation, not just after a pull.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });


        img_title = (TextView) findViewById(R.id.img_title);
        back_button = (ImageButton) findViewById(R.id.btn_sys);
        share_button = (ImageButton) findViewById(R.id.btn_information);
        collect_button = (ImageButton) findViewById(R.id.btn_Collect);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            web_type = bundle.getString("web_type");
            // Without web_type no model can be read. The return keeps the rest of onCreate from
            // running on a finishing activity.
            if (web_type == null) {
                Toast.makeText(this, "网页错误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Each branch reads the same "Model" extra as a different class. If no branch matches,
            // or the model is absent, url stays null and falls back to htmlUrl below.
            if (web_type.equals("WEB_ADinfo")) {//ADinfo类
                ADInfo adInfo = (ADInfo) bundle.getSerializable("Model");
                if (adInfo != null) {
                    url = adInfo.getLink();
                    shareUrl = url;
                    shareTitle = adInfo.getName();
                    shareContent = shareTitle;
                    iconUrl = adInfo.getImg();
                    appid = adInfo.getAppid();
                    androidurl = adInfo.getAndroidurl();
                    androidname = adInfo.getAndroidname();
                }
            } else if (web_type.equals("WEB_NewsModel")) {//NewsListModel类
                NewsListModel newsListModel = (NewsListModel) bundle.getSerializable("Model");
                if (newsListModel != null) {
                    url = newsListModel.getUrl();
                    shareUrl = url;
                    shareTitle = newsListModel.getTitle();
                    shareContent = shareTitle;
                    iconUrl = newsListModel.getImg();
                    appid = newsListModel.getAppid();
                    androidurl = newsListModel.getAndroidurl();
                    androidname = newsListModel.getAndroidname();
                }
            } else if (web_type.equals("WEB_ListModel")) {//ListModel类
                ListModel listModels = (ListModel) bundle.getSerializable("Model");
                if (listModels != null) {
                    url = listModels.getContentpage();
                    shareUrl = url;
                    shareTitle = listModels.getName();
                    shareContent = shareTitle;
                    iconUrl = listModels.getImage();
                    appid = listModels.getAppid();
                    androidurl = listModels.getAndroidurl();
                    androidname = listModels.getAndroidname();
                }
            } else if (web_type.equals("WEB_HomeModel")) {//HomeModel类
                HomeModel listModels = (HomeModel) bundle.getSerializable("Model");
                if (listModels != null) {
                    url = listModels.getUrl();
                    shareUrl = url;
                    shareTitle = listModels.getTitlename();
                    shareContent = listModels.getSummary();
                    iconUrl = listModels.getAppicon();
                    appid = listModels.getAppid();
                    androidurl = listModels.getAndroidurl();
                    androidname = listModels.getAndroidname();
                }
            } else if (web_type.equals("WEB_ADSModel")) {//AdsModel
                AdsModel adsModels = (AdsModel) bundle.getSerializable("Model");
                if (adsModels != null) {
                    url = adsModels.getLink();
                    shareUrl = url;

                    // Prefers the app name for both share title and text, and falls back to the ad
                    // name when the app name is null or empty.
                    if (adsModels.getAppname() == null || adsModels.getAppname().length() == 0) {
                        shareTitle = adsModels.getName();
                        shareContent = adsModels.getName();
                    } else {
                        shareTitle = adsModels.getAppname();
                        shareContent = adsModels.getAppname();
                    }
                    iconUrl = adsModels.getImg();
                    appid = adsModels.getAppid();
                    androidurl = adsModels.getAndroidurl();
                    androidname = adsModels.getAndroidname();
                }
            }
            // A download link of 8 characters or fewer, including an empty one, leaves isDownload
            // false.
            if (androidurl != null && androidurl.length() > 8) {
                isDownload = true;

            }

            type = bundle.getString("type");
            // Internal navigation starts this activity with only htmlUrl, so this fallback is
            // where its url comes from.
            if (url == null) {
                url = bundle.getString("htmlUrl");
            }
            // "auto" defaults to "news" and becomes "app" only when url contains the site address,
            // is longer than 22 characters and has '-' at index 21. The address with its slash is
            // 19 characters, so index 21 is the third character after it.
            if (type.equals("auto")) {
                type = "news";
                if (url.contains("http://app.example/") && url.length() > 22) {
                    if (url.substring(21, 22).equals("-")) {
                        type = "app";
                    }
                }
            }
        }
        /*------------UA-----------------*/
        String ua = webView.getSettings().getUserAgentString();
        // App pages get an app marker in the user agent, 50dp of bottom padding for the bottom bar
        // and a top bar that starts transparent and fades in while scrolling.
        if (type.equals("app")) {
            // app浏览
            webView.getSettings().setUserAgentString(ua + " YouXiXingAppPageForAndroid/3.0.1");
            // The bottom inset keeps page content from sitting under the bottom bar, which stays
            // visible in app mode.
            webFrameLayout.setPadding(0, 0, 0, dip2px(this, 50));
            // 设置背景颜色 透明
            top_laout.getBackground().mutate().setAlpha(0);
            // 设置ScrollView滚动时的背景透明度渐变
            webView.setOnScrollChangedCallback(new MyWebView.OnScrollChangedCallback() {
                // pianyi follows the scroll only while scrollY has not passed it, and the alpha is
                // applied only then. Example: +100 from the top gives pianyi 100, scrollY 100,
                // alpha 100. Another +100 gives 200/200, alpha 200. Then -200 brings scrollY to 0,
                // so pianyi resets to 0 and the bar is transparent again.
                public void onScroll(int dx, int dy) {
                    if (scrollY <= pianyi) {
                        pianyi = pianyi + dy;
                    }
                    scrollY = scrollY + dy;

                    if (pianyi < 0 || scrollY == 0) {
                        pianyi = 0;
                    } else if (pianyi > 255) {
                        pianyi = 255;
                    }
                    //设置滑动距离超出255屏幕标题栏呈现为白色
                    if (scrollY <= pianyi) {
                        top_laout.getBackground().setAlpha(pianyi);
                    }
                }
            });
        } else {
            // Document pages without a download link get a 48dp top inset and no bottom bar. With
            // a download link the bar stays and no padding is set here.
            if (!isDownload) {
                webFrameLayout.setPadding(0, dip2px(this, 48), 0, 0);
                bottom_laout.setVisibility(View.GONE);
            }
            webView.getSettings().setUserAgentString(ua + " YouXiXingDocPageForAndroid/3.0.1");
            // Rewrites shareUrl from url for non-app pages, overriding whatever the model branch
            // set.
            shareUrl = url;
        }

        // The comment badge and input live inside the bottom bar, so they are looked up within it.
        btn_comment = (NotificationButton) bottom_laout.findViewById(R.id.comment_btn);
        btn_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the badge opens the comment list page instead of posting.
                pushCommentList();
            }
        });
        edittext_comment = (EditText) bottom_laout.findViewById(R.id.comment_edittext);

        edittext_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP means one Enter press submits once, not once on key
                // down and once on key up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {     //修改回车键功能
                    // 先隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edittext_comment, InputMethodManager.SHOW_FORCED);
                    // Hides the keyboard for the comment box before the submission starts.
                    imm.hideSoftInputFromWindow(edittext_comment.getWindowToken(), 0);
                    //提交评论
                    submitComment();
                }
                // Returning false passes the key on to the EditText's own handling as well.
                return false;
            }
        });
        img_title.setText("");
        back_button.setImageResource(R.mipmap.return_arrow);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        share_button.setImageResource(R.mipmap.share);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // 指定WebView显示的URL网页
        webView.loadUrl(url);
        // 设置WebView的Client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The custom scheme carries page parameters: the prefix is stripped, the rest is
                // URL-decoded and parsed as JSON. All six keys are required; getInt and getString
                // throw on a missing key, leaving parametersModel created but only partly filled.
                if (url.contains("xxypra://")) {
                    Log.v("xxyPra://", "" + url);
                    url = url.replace("xxypra://", "");
                    Log.v("xxyPra://2", "" + url);
                    try {
                        url = URLDecoder.decode(url, "UTF-8");
                        Log.v("xxyPra://3", "" + url);
                        JSONObject jsonObject = new JSONObject(url);
                        parametersModel = new ParametersModel();
                        parametersModel.setAllow_comment(jsonObject.getInt("allow_comment"));
                        parametersModel.setAllow_history(jsonObject.getInt("allow_history"));
                        parametersModel.setTitle(jsonObject.getString("title"));
                        parametersModel.setDesc(jsonObject.getString("desc"));
                        parametersModel.setShareimage(jsonObject.getString("shareimage"));
                        parametersModel.setBgcolor(jsonObject.getString("bgcolor"));
                        //设置分享内容
                        shareTitle = parametersModel.getTitle();
                        shareContent = parametersModel.getDesc();
                        iconUrl = parametersModel.getShareimage();
                        //判断是否允许评论
                        if (parametersModel.getAllow_comment() != 0) {
                            webFrameLayout.setPadding(0, dip2px(WebViewActivity.this, 48), 0, dip2px(WebViewActivity.this, 50));
                            bottom_laout.setVisibility(View.VISIBLE);
                        }
                        // Runs each time parameters arrive, so the collect icon and its click
                        // handler follow the page's own title.
                        setNewCollectStatus();
                        //判断是否需要保存浏览记录
                        if (parametersModel.getAllow_history() != 0) {
                            setSaveHistory();
                        }
                        Log.v("xxyPra://4", "s" + jsonObject.getString("title") + "===" + jsonObject);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other link opens a new instance with type "auto" and only htmlUrl. No
                    // "Model" extra is put, so the AdsModel branch finds null and url comes from
                    // htmlUrl.
                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class); //直接跳转WebActivity
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "auto");
                    bundle.putString("htmlUrl", url);
                    bundle.putString("web_type", "WEB_ADSModel");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                // Returning true means this WebView does not load clicked links itself; they are
                // either parsed here or opened in a new activity.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page load, calls the page's xxyParametersAndroid function with the
                // cached login JSON inside a single-quoted string. It passes an empty string
                // unless a login model exists and the page is on the site host. The returned value
                // is ignored.
                view.evaluateJavascript("javascript:xxyParametersAndroid('" + ((wxModel != null && isAppHost(url)) ? wxModel.getJsonStr() : "") + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }

        });

    }

    /**
     * Matches only the exact site host, ignoring case; a subdomain, a null url or a url without a
     * host returns false.
     */
    private static boolean isAppHost(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse("http://app.example/").getHost());
    }

    /**
     * Strips a single leading U+FEFF character; null or empty input is returned as given.
     */
    public static final String removeBOM(String str) {
        String BOM = "\uFEFF";
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.startsWith(BOM)) {
            return str.substring(1);
        } else {
            return str;
        }
    }

    /**
     * Adding 0.5 before truncating rounds positive results to nearest. Example: 50dp at density
     * 3.0 gives 150.5, which becomes 150; at density 1.5 it gives 75.5, which becomes 75.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Requested on every resume, so the badge and tid refresh when returning from the comment
        // page.
        getCommentCount();
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    //用于刷新UI 收藏按钮UI
    private void setCollectBtnImage() {
        Log.v("asdas", "asdsadsa");
        if (isCollect) {

            collect_button.setImageResource(R.mipmap.shoucan);
        } else {
            collect_button.setImageResource(R.mipmap.shoucan_kong);

        }
    }

    //写入浏览历史记录
    private void setSaveHistory() {
        // History is keyed by title: an earlier entry with the same title is removed and the new
        // one appended, so it moves to the end. The list is capped at 100 by dropping index 0;
        // example: 100 stored plus a new title makes 101, then the oldest goes.
        if (parametersModel == null) {
            return;
        }
        ListModel listModel = new ListModel();
        listModel.setName(parametersModel.getTitle());
        listModel.setContentpage(url);
        listModel.setImage(parametersModel.getShareimage());
        try {
            ArrayList<ListModel> listModels = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelhistorylistkey");
            if (listModels == null || listModels.size() == 0) {
                listModels = new ArrayList<ListModel>();
            }
            for (int j = 0; j < listModels.size(); j++) {
                if (listModels.get(j).getName().equals(parametersModel.getTitle())) {
                    listModels.remove(j);
                    break;
                }
            }
            listModels.add(listModel);
            if (listModels.size() > 100) {
                listModels.remove(0);
            }
            CacheControlTool.saveModelList(WebViewActivity.this, "appsmodelhistorylistkey", listModels);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //页面加载后检查是否收藏
    private void setNewCollectStatus() {

        // Only checks whether the title is already collected. The remove changes a local list that
        // is not saved, and isCollect is only ever set true here, never reset.
        if (parametersModel == null) {
            return;
        }
        try {
            ArrayList<ListModel> listModels = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
            if (listModels == null || listModels.size() == 0) {//如果记录为空就重新初始化
                listModels = new ArrayList<ListModel>();
            }
            for (int j = 0; j < listModels.size(); j++) {
                if (listModels.get(j).getName().equals(parametersModel.getTitle())) {
                    listModels.remove(j);
                    isCollect = true;
                    break;
                }
            }
            setCollectBtnImage();

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Binds the collect button to the parameter-based toggle, replacing any earlier listener.
        collect_button.setOnClickListener(new View.OnClickListener() { //调用收藏模块
            @Override
            public void onClick(View v) {
                newCollectAction();
            }
        });
    }

    //收藏判断及收藏动作
    private void setCollectStatus() {
        // Model-based variant: news items are matched by title and app items by appid, reading the
        // "otherModel" extra when web_type names another class.
        if (web_type.equals("WEB_NewsModel") || type.equals("news")) {
            Log.v("新闻", "新闻");
            NewsListModel newsListModel;
            if (web_type.equals("WEB_NewsModel")) {
                newsListModel = (NewsListModel) bundle.getSerializable("Model");
            } else {
                newsListModel = (NewsListModel) bundle.getSerializable("otherModel");
            }
            if (newsListModel != null) {
                try {
                    ArrayList<ListModel> listModels = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
                    if (listModels == null || listModels.size() == 0) {
                        listModels = new ArrayList<ListModel>();
                    }
                    for (int j = 0; j < listModels.size(); j++) {
                        if (listModels.get(j).getName().equals(newsListModel.getTitle())) {
                            listModels.remove(j);
                            isCollect = true;
                            break;
                        }
                    }
                    setCollectBtnImage();

                } catch (IOException e) {
                    e.printStackTrace();
                }
                collect_button.setOnClickListener(new View.OnClickListener() { //调用收藏模块
                    @Override
                    public void onClick(View v) {
                        collectAction();
                    }
                });
            }
        } else if (web_type.equals("WEB_ListModel") || type.equals("app")) {
            Log.v("app", "app");
            ListModel listModels;
            if (web_type.equals("WEB_ListModel")) {
                listModels = (ListModel) bundle.getSerializable("Model");
            } else {
                listModels = (ListModel) bundle.getSerializable("otherModel");
            }
            if (listModels != null) {
                try {
                    ArrayList<ListModel> MyCollect = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
                    if (MyCollect == null || MyCollect.size() == 0) {
                        MyCollect = new ArrayList<ListModel>();
                    }
                    for (int j = 0; j < MyCollect.size(); j++) {
                        Log.v("====", listModels.getAppid() + "==" + MyCollect.get(j).getAppid());
                        if (MyCollect.get(j).getAppid().equals(listModels.getAppid())) {
                            MyCollect.remove(j);
                            isCollect = true;
                            break;
                        }
                    }
                    setCollectBtnImage();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            collect_button.setOnClickListener(new View.OnClickListener() { //调用收藏模块
                @Override
                public void onClick(View v) {
                    collectAction();
                }
            });
        }
    }
    //页面加载后判断收藏状态及切换
    private void newCollectAction() {
        // Toggles the favorite for the current page parameters. When collected it removes the
        // first entry with the same title; otherwise it appends a new entry. The list is then
        // saved and the icon refreshed. isCollect is what prevents duplicate entries.
        if (parametersModel == null) {
            return;
        }
        ListModel listModel = new ListModel();
        listModel.setName(parametersModel.getTitle());
        listModel.setContentpage(url);
        listModel.setImage(parametersModel.getShareimage());

        try {
                ArrayList<ListModel> listModels = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
                if (listModels == null || listModels.size() == 0) {
                    listModels = new ArrayList<ListModel>();
                }
                if (isCollect) {
                    for (int j = 0; j < listModels.size(); j++) {
                        if (listModels.get(j).getName().equals(parametersModel.getTitle())) {
                            listModels.remove(j);
                            break;
                        }
                    }
                    isCollect = false;
                    Toast.makeText(WebViewActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    isCollect = true;
                    listModels.add(listModel);
                    Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                }
                setCollectBtnImage();
                CacheControlTool.saveModelList(this, "appsmodelcollectlistkey", listModels);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * News pages are matched and stored by title with a new entry built from the news model. Other
     * pages are matched by appid, and the ListModel from the extras is stored as it is.
     */
    private void collectAction() {
        if (type.equals("news")) {
            NewsListModel newsListModels;
            if (web_type.equals("WEB_NewsModel")) {
                newsListModels = (NewsListModel) bundle.getSerializable("Model");
            } else {
                newsListModels = (NewsListModel) bundle.getSerializable("otherModel");
            }
            ListModel listModel = new ListModel();
            listModel.setName(newsListModels.getTitle());
            listModel.setContentpage(newsListModels.getUrl());
            listModel.setImage(newsListModels.getImg());
            if (newsListModels != null) {
                Log.v("fwewre", "fwewre");
                try {
                    ArrayList<ListModel> listModels = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
                    if (listModels == null || listModels.size() == 0) {//如果记录为空就重新初始化
                        listModels = new ArrayList<ListModel>();
                    }
                    if (isCollect) {
                        for (int j = 0; j < listModels.size(); j++) {
                            if (listModels.get(j).getName().equals(newsListModels.getTitle())) {
                                listModels.remove(j);
                                break;
                            }
                        }
                        isCollect = false;
                        Toast.makeText(WebViewActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        isCollect = true;
                        listModels.add(listModel);
                        Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    setCollectBtnImage();
                    CacheControlTool.saveModelList(this, "appsmodelcollectlistkey", listModels);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        } else {
            ListModel listModels;
            if (web_type.equals("WEB_ListModel")) {
                listModels = (ListModel) bundle.getSerializable("Model");
            } else {
                listModels = (ListModel) bundle.getSerializable("otherModel");
            }

            if (listModels != null) {
                try {
                    ArrayList<ListModel> MyCollect = (ArrayList<ListModel>) CacheControlTool.loadModelList(WebViewActivity.this, "appsmodelcollectlistkey");
                    if (MyCollect == null || MyCollect.size() == 0) {
                        MyCollect = new ArrayList<ListModel>();
                    }
                    if (isCollect) {
                        for (int j = 0; j < MyCollect.size(); j++) {
                            if (MyCollect.get(j).getAppid().equals(listModels.getAppid())) {
                                MyCollect.remove(j);
                                break;
                            }
                        }
                        isCollect = false;
                        Toast.makeText(WebViewActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        isCollect = true;
                        MyCollect.add(listModels);
                        Toast.makeText(WebViewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    setCollectBtnImage();
                    CacheControlTool.saveModelList(this, "appsmodelcollectlistkey", MyCollect);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Inverse of dip2px with the same rounding; example: 150px at density 3.0 gives 50.5, which
     * becomes 50.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Page parameters take precedence over the intent's share fields. Empty text falls back to the
     * app name, and an empty title falls back to the text. The share link is shareUrl, but the
     * copy-link button copies url.
     */
    private void showShare() {

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        //优先使用网页传来的分享参数
        if (parametersModel != null) {
            shareContent = parametersModel.getDesc();
            shareTitle = parametersModel.getTitle();
            iconUrl = parametersModel.getShareimage();
        }
        Log.v("showshare", "shareContent:" + shareContent + "===shareTitle:" + shareTitle + "===iconUrl" + iconUrl + "===url" + url);
        if (shareContent == null || shareContent.length() == 0) {
            shareContent = getString(R.string.app_name);
        }
        oks.setText(shareContent);
        if (shareTitle == null || shareTitle.length() == 0) {
            shareTitle = shareContent;
        }
        oks.setTitle(shareTitle);
        if (iconUrl != null) {
            // Uses the image loader's disk cache file when its path contains "/sdcard/", and
            // otherwise passes the remote icon URL for the share library to fetch.
            File iconFile = imageLoader.getDiscCache().get(iconUrl);
            String imgPath = iconFile.getPath();
            if (imgPath != null && imgPath.contains("/sdcard/")) {
                oks.setImagePath(imgPath);
            } else {
                oks.setImageUrl(iconUrl);
            }
        }
        // Falls back to the page url when no share link was set.
        if (shareUrl == null) {
            shareUrl = url;
        }
        oks.setUrl(shareUrl);
        Log.v("showsharezuizhong", "shareContent:" + shareContent + "===shareTitle:" + shareTitle + "===iconUrl" + iconUrl + "===url" + url);

        oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.mipmap.share_copy),
                "复制链接", new View.OnClickListener() {    // 为自定义按钮添加分享点击事件
                    @Override
                    public void onClick(View v) {
                        // 获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 设置普通文本：
                        cm.setText("" + url);
                        // Confirms the copy; the text placed on the clipboard is the page url.
                        Toast.makeText(WebViewActivity.this, "链接复制成功", Toast.LENGTH_SHORT).show();
                    }
                });

        oks.show(this);
    }
    //显示评论界面
    private void pushCommentList() {
        // The comment page gets a list URL built from the encoded page url, page 1 with 10 items,
        // and uid and token, both empty without a login. Tid may still be null if no count
        // response has arrived.
        Intent intent = new Intent();
        intent.setClass(this, OtherWebActivity.class); //评论页面地址
        Bundle bundle = new Bundle();
        bundle.putString("Title", "评论");
        bundle.putString("Type", "comment");
        bundle.putString("Tid", tid);

        bundle.putString("CommentUrl", "http://app.example/3.0.1/json/showcomment?url=" + Uri.encode(url) + "&p=1&psize=10&uid="
                + (wxModel != null ? wxModel.getUid() : "") + "&token="
                + (wxModel != null ? wxModel.getToken() : "")); //传输一个网址
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //获取评论数
    private void  getCommentCount(){
        // GET keyed by the page url. The response sets tid and the badge in the listener's count
        // branch.
        Request<String> request = NoHttp.createStringRequest("http://app.example/3.0.1/json/getComments", RequestMethod.GET);
        request.add("url", url);
        // what 区分异步请求
        // 添加到请求队列
        requestQueue.add(NOHTTP_WHAT_GetCommentCount, request, onResponseListener);
    }
    //提交评论和回复
    private void submitComment(){
        // The spinner is created once and reused; the listener dismisses it on either outcome. The
        // message goes through string concatenation because getText returns an Editable.
        if (kHud == null) {
            kHud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        kHud.show();
        Request<String> request = NoHttp.createStringRequest("http://app.example/3.0.1/json/addComment", RequestMethod.POST);
        request.add("url", url);
        request.add("tid", tid);
        if(wxModel == null){
            request.add("uid", "");
            request.add("token", "");
        }else{
            request.add("uid", wxModel.getUid());
            request.add("token", wxModel.getToken());
        }
        request.add("message", "" + edittext_comment.getText());
        // what 区分异步请求
        // 添加到请求队列
        requestQueue.add(NOHTTP_WHAT_SubComment, request, onResponseListener);
    }
    /**
     * Cancels pending requests and stops the queue, so no callback runs against views of the
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁时停止所有请求
        requestQueue.cancelAll();
        requestQueue.stop();
    }
}
