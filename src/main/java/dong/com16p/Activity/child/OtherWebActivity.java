/*
 * Shows one web page in a WebView, picking its address from the intent extras, and lets the user
 * post a comment about that page. onCreate wires the views, chooses url from "Type" and
 * "CommentUrl", and loads it; a swipe-to-refresh gesture reloads the page shown at that moment.
 * Pressing Enter in the comment box calls submitComment, which posts the text with url, tid and
 * any stored WeChat user id and token to a fixed endpoint through a NoHttp queue. Results arrive
 * in onResponseListener, which on success reloads the page and clears the box. onDestroy cancels
 * and stops the queue.
 */
package dong.com16p.Activity.child;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Base.BaseActivity;
import dong.com16p.R;
import dong.com16p.Tools.ViewTools.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 关于我们
 * 意见反馈
 * 公告
 */
public class OtherWebActivity extends BaseActivity {
    private LinearLayout top_laout, bottom_laout;
    private ImageButton back_button;
    private TextView img_title;
    private Bundle bundle;
    private FrameLayout webFrameLayout;
    //加载视图
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyWebView webView;
    //********************提交评论************************
    private EditText edittext_comment;    //评论框
    /**
     * The what code that tags the comment request, so onResponseListener can tell its response
     * apart.
     */
    private static final int NOHTTP_WHAT_SubComment = 1;            //提交评论
    /**
     * Both default to empty strings and are sent as they are when no extra sets them.
     */
    private String url = "", tid = "";
    /**
     * WeChat platform from ShareSDK; its stored record supplies the user id and token attached to
     * a comment.
     */
    Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
    /**
     * Created lazily in submitComment and reused for every later submission.
     */
    private KProgressHUD kHud;

    /**
     * Created in onCreate before any request can be made, and shut down in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_web);
        requestQueue = NoHttp.newRequestQueue();
        //顶部布局
        top_laout = (LinearLayout) findViewById(R.id.app_top_laout);
        top_laout.setBackgroundResource(R.color.gray_naviColor);

        webFrameLayout = (FrameLayout) findViewById(R.id.other_web_FrameLaout);


        //***************加载页面视图**************
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.other_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whatever page the WebView shows now, which may differ from url after
                // in-page navigation.
                webView.loadUrl(webView.getUrl());
            }
        });
        //***************加载web页面***********************
        webView = (MyWebView) findViewById(R.id.otherwebView);
        webView.getSettings().setJavaScriptEnabled(true);
        //设置WebChromeClient类
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The refresh spinner doubles as the loading indicator: it is shown while progress
                // is below 100 and hidden when loading finishes, whether the load came from a
                // swipe or not.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    // 网页可能有多个图片未显示完
                    if (!swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //标题
        img_title = (TextView) findViewById(R.id.img_title);
        img_title.setTextColor(Color.BLACK);
        //返回按钮
        back_button = (ImageButton) findViewById(R.id.btn_sys);

        //*******************评论*******************
        bottom_laout = (LinearLayout) findViewById(R.id.app_bottom_download_laout);

        edittext_comment = (EditText) bottom_laout.findViewById(R.id.comment_edittext);
        edittext_comment.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release of Enter submits, so one press sends one comment rather
                // than two for down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edittext_comment, InputMethod.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(edittext_comment.getWindowToken(), 0); //强制隐藏键盘
                    submitComment();// 提交评论
                    // Returning false in every case leaves the key event to the EditText's default
                    // handling.
                    return false;
                }
                return false;
            }
        });

        bundle = getIntent().getExtras();
        if (bundle != null) {
            img_title.setText(bundle.getString("Title"));

            if (bundle.getString("Type") != null) {
                //底部布局
                if (!bundle.getString("Type").equals("comment")) {
                    if (bundle.getString("Type").equals("other")) {
                        bottom_laout.setVisibility(View.GONE);
                        webFrameLayout.setPadding(0, 64, 0, 0);
                    } else {
                        webFrameLayout.setPadding(0, 0, 0, 0);
                    }
                }
                //*******加载不同界面*******
                //关于我们
                if (bundle.getString("Type").equals("aboutus")) {
                    url = "http://www.site.example/about";
                }
                // 意见反馈
                else if (bundle.getString("Type").equals("feedback")) {
                    url = "http://www.site.example/repo";
                }
                //其它链接
                else {
                    url = bundle.getString("Type");
                }
            }
            //天换ID
            if (bundle.getString("Tid") != null) {
                tid = bundle.getString("Tid");
            }
            //评论页面url
            if (bundle.getString("CommentUrl") != null) {
                Log.v("CommentUrl12312321", "" + bundle.getString("CommentUrl"));
                url = bundle.getString("CommentUrl");
            }
        }
        back_button.setImageResource(R.mipmap.return_arrow);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //加载web
        webView.loadUrl(url);
    }

    /**
     * *****************评论的一系列方法**********************
     */
    private void submitComment() {
        // The HUD is built once and kept, so later comments reuse it; every response path
        // dismisses it.
        if (kHud == null)
            kHud = KProgressHUD.create(OtherWebActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kHud.show();
        //***********评论************
        Request<String> request = NoHttp.createStringRequest("http://www.site.example/3.0.1/json/addComment", RequestMethod.POST);
        // url identifies the page being commented on; the server receives it together with tid.
        request.add("url", url);
        // 评论的帖子 对象
        request.add("tid", tid);
        // 获取用户信息
        if (wxPlatform.getDb().getToken() != null && !wxPlatform.getDb().getToken().isEmpty()) {
            request.add("uid", wxPlatform.getDb().getUserId());
            request.add("token", wxPlatform.getDb().getToken());
        } else {
            request.add("uid", "");
            request.add("token", "");
        }
        // Appending "" turns the Editable into a String.
        request.add("message", edittext_comment.getText() + "");

        // The response goes to onResponseListener with what set to 1; a shared queue lets
        // onDestroy cancel it.
        requestQueue.add(NOHTTP_WHAT_SubComment, request, onResponseListener);


    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only the comment request is handled. kHud is non-null here because submitComment
            // creates it before queuing the only request.
            if (what == NOHTTP_WHAT_SubComment) {
                kHud.dismiss();
                String str = response.get();
                // An empty body counts as a failure and shows the same toast as a parse error or a
                // non-success status.
                if (!TextUtils.isEmpty(str)) {
                    JSONTokener jsonTokener = new JSONTokener(str);
                    try {
                        // The body must parse as a JSON object with "status". Any other body, or a
                        // missing "status", is caught below and reported like a failed request.
                        // On "success" the page reloads to show the new comment and the input is cleared.
                        JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                        if (jsonObject.getString("status").equals("success")) {
                            webView.loadUrl(webView.getUrl());
                            edittext_comment.setText("");
                        } else {
                            Toast.makeText(OtherWebActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException | ClassCastException e) {
                        Log.v("", "aaaa");
                        e.printStackTrace();
                        Toast.makeText(OtherWebActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OtherWebActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            int responseCode = response.getHeaders().getResponseCode();// 响应码
            long networkMillis = response.getNetworkMillis();// 请求花费的时间
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            Log.v("ccc", "请求失败");
            // Safe from null for the same reason as in onSucceed: only submitComment queues
            // requests, and it builds the HUD first.
            kHud.dismiss();
            Toast.makeText(OtherWebActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            Log.v("b", "结束");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending comment requests are cancelled and the queue stopped when the activity is
        // destroyed.
        requestQueue.cancelAll();
        requestQueue.stop();
    }
}
