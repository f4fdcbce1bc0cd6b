/*
 * Drives the "me" tab: it shows the WeChat login state, the counts of read and collected news and
 * apps, and the image disk cache size, and it opens the related screens. onActivityCreated wires
 * every row and reads any stored login model. onResume then refreshes the counts each time the tab
 * comes back. Login takes two steps: the button sends a WeChat auth request, and pushData later
 * sends a code to the server; logout sends the stored uid and token. Both replies reach one shared
 * listener, which tells them apart by the request's what value, then saves or clears the stored
 * model and redraws the login row through setWeChatLoginBtnStatuc.
 */
package dong.com16p.Fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.child.AppsHistoryOrCollectionActivity;
import dong.com16p.Activity.child.NewsHistoryOrCollectionActivity;
import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Base.BaseFragment;
import dong.com16p.Base.MyApplication;
import dong.com16p.Model.WeChatModel;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 我
 */
public class MeFragment extends BaseFragment {
    /**
     * Public and static, so any class can reach this fragment, for example to call pushData; each
     * onActivityCreated overwrites it with the current instance.
     */
    public static MeFragment instance;
    /**
     * Created in onActivityCreated and stopped in onDestroy; pushData and exitLogin rely on it
     * existing between those two calls.
     */
    private RequestQueue requestQueue;
    /**
     * Request ids passed to requestQueue.add; onSucceed branches on them, so the two values must
     * stay distinct: 1 selects login reply parsing, 2 the logout reset.
     */
    private static final int NOHTTP_WHAT_MORE_WECHAT_LOGIN = 1;
    private static final int NOHTTP_WHAT_MORE_WECHAT_LOGOUT = 2;

    private TextView usernameText;
    private RoundImageView usericonImg;
    private Button wchat_loginbtn;//微信登录按钮
    private ImageButton backButton;//返回

    /**
     * The logged-in user, read from the cache or set after a successful login;
     * setWeChatLoginBtnStatuc reads its nickname and avatar URL, exitLogin its uid and token.
     */
    private WeChatModel loginWxModel;

    private LinearLayout me_collection_news;//收藏新闻
    private ImageLoader imageLoader = ImageLoader.getInstance();

    private TextView num_collect_news;//收藏数
    private TextView num_collect_apps;
    private TextView num_read_news;
    private TextView num_read_apps;

    private LinearLayout me_collection_apps;//收藏app
    private LinearLayout me_read_news;//阅读过的新闻
    private LinearLayout me_read_apps;//阅读过的app

    private LinearLayout me_clean_cache;//清除缓存
    private TextView num_clearcache;//缓存大小
    private LinearLayout me_feedback;//意见反馈
    private LinearLayout me_aboutus;//关于我们

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; all view lookups wait for onActivityCreated, when this view is part
        // of the hierarchy that getActivity().findViewById searches.
        View contentView = inflater.inflate(R.layout.fragment_me, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        instance = this;
        // A fresh queue for each creation; onDestroy cancels and stops this same queue.
        requestQueue = NoHttp.newRequestQueue();
        usernameText = (TextView) getActivity().findViewById(R.id.me_fragment_nickname);
        usericonImg = (RoundImageView) getActivity().findViewById(R.id.me_fragment_usericon);
        wchat_loginbtn = (Button) getActivity().findViewById(R.id.wchat_loginbtn);
        //返回
        backButton = (ImageButton) getActivity().findViewById(R.id.popActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        //获得微信登录信息
        try {
            // This key must match the one saveModel writes on login and the one cleared on logout.
            // Null means no stored login. A stored login that cannot be read counts as logged out.
            loginWxModel = (WeChatModel) CacheControlTool.loadModel(getActivity(), "WXPatient_App_Model");
            // A non-null model is drawn as logged in, which also installs the logout handler that
            // uses this model.
            if (loginWxModel == null) {
                setWeChatLoginBtnStatuc(false);//还没登陆
            } else {
                setWeChatLoginBtnStatuc(true);//登陆过
            }
        } catch (IOException e) {
            e.printStackTrace();
            setWeChatLoginBtnStatuc(false);//读取失败按未登录处理
        }

        //收藏新闻
        me_collection_news = (LinearLayout) getActivity().findViewById(R.id.me_collection_news);
        // Hidden from view, yet its click handler and count label are still wired below, and
        // setNum keeps filling the count.
        me_collection_news.setVisibility(View.GONE);
        num_collect_news = (TextView) getActivity().findViewById(R.id.me_collection_news_num);
        me_collection_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsHistoryOrCollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","收藏的新闻");
                // NewsHistoryOrCollectionActivity serves both news rows, told apart only by Type:
                // collect here, history for the read row.
                bundle.putString("Type", "collect");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //收藏的apps
        me_collection_apps = (LinearLayout) getActivity().findViewById(R.id.me_collection_apps);
        num_collect_apps = (TextView) getActivity().findViewById(R.id.me_collection_apps_num);
        me_collection_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Both apps rows share AppsHistoryOrCollectionActivity and differ only in Title
                // and Type.
                intent.setClass(getActivity(), AppsHistoryOrCollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","收藏");
                bundle.putString("Type", "collect");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //阅读过的新闻
        me_read_news = (LinearLayout) getActivity().findViewById(R.id.me_read_news);
        // Hidden like the news collection row, while its handler and count stay wired.
        me_read_news.setVisibility(View.GONE);
        num_read_news = (TextView) getActivity().findViewById(R.id.me_read_news_num);
        me_read_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewsHistoryOrCollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","阅读过的新闻");
                bundle.putString("Type", "history");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //阅读过的apps
        me_read_apps = (LinearLayout) getActivity().findViewById(R.id.me_read_apps);
        num_read_apps = (TextView) getActivity().findViewById(R.id.me_read_apps_num);
        me_read_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AppsHistoryOrCollectionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","阅读记录");
                bundle.putString("Type", "history");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //清除缓存
        me_clean_cache = (LinearLayout) getActivity().findViewById(R.id.me_clean_cache);
        num_clearcache = (TextView) getActivity().findViewById(R.id.me_clearcache_num);
        me_clean_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除本地缓存列表,并显示对话框提示
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setIcon(null);
                builder.setTitle("提示");
                builder.setMessage("是否清除缓存内容?");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears only the image disk cache and the two history lists; the
                        // collection lists and their counts are kept.
                        imageLoader.clearDiskCache();
                        num_read_apps.setText("");
                        num_read_news.setText("");
                        // Set directly instead of measured; the real size is read again by setNum
                        // on the next resume.
                        num_clearcache.setText("0.0M");
                        //删除阅读记录
                        CacheControlTool.cleanModelListByHistory(getActivity(), "appsmodelhistorylistkey");
                        CacheControlTool.cleanModelListByHistory(getActivity(), "newsmodelhistorylistkey");
                        Toast.makeText(getActivity(), "清空缓存成功", Toast.LENGTH_SHORT).show();
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });

        //意见反馈
        me_feedback = (LinearLayout) getActivity().findViewById(R.id.me_feedback);
        me_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Feedback and about-us both open OtherWebActivity, told apart by Type.
                intent.setClass(getActivity(), OtherWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","反馈意见");
                bundle.putString("Type", "feedback");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //关于我们
        me_aboutus = (LinearLayout) getActivity().findViewById(R.id.me_aboutus);
        me_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OtherWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Title","关于我们");
                bundle.putString("Type", "aboutus");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on first show and on each return from the screens opened above, so counts changed there
     * appear here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setNum();
    }

    //true:已登录，false:未登录
    public void setWeChatLoginBtnStatuc(boolean isLogin) {
        // Sets the button text, the name, the avatar and the button's click action; no other code
        // here changes the login row.
        if (isLogin) {
            wchat_loginbtn.setText("退出登录");
            // With no model only the text changes and the old click handler stays; each caller in
            // this class sets loginWxModel before passing true.
            if (loginWxModel != null) {
                usernameText.setText(loginWxModel.getNickname());
                imageLoader.displayImage(loginWxModel.getHeadimgurl(), usericonImg);
                // Logout goes through a confirm dialog; only the confirming button calls
                // exitLogin, which sends the server request.
                wchat_loginbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setIcon(null);
                        builder.setTitle("提示");
                        builder.setMessage("确定退出登录?");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                exitLogin();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                });
            }
        } else {
            wchat_loginbtn.setText("微信登录");
            usernameText.setText("未登录");
            usericonImg.setImageResource(R.mipmap.default_faceimg);
            // Replaces any logout handler, so a tap after logout starts a new login rather than a
            // second logout.
            wchat_loginbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With WeChat not installed, a toast is shown and no request is sent.
                    if (MyApplication.nWxApi.isWXAppInstalled()) {
                        SendAuth.Req req = new SendAuth.Req();
                        // snsapi_userinfo asks for the user-profile scope; state is a fixed value
                        // that WeChat echoes back with its result.
                        req.scope = "snsapi_userinfo";
                        req.state = "App";
                        MyApplication.nWxApi.sendReq(req);
                    } else {
                        Toast.makeText(getActivity(), "请先安装微信", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    //数字
    private void setNum() {
        try {
            // All four lists load before any label changes, so an IOException from any of them
            // leaves every count and the cache size unchanged.
            ArrayList ff = (ArrayList) CacheControlTool.loadModelList(getActivity(), "newsmodelhistorylistkey");
            ArrayList ff1 = (ArrayList) CacheControlTool.loadModelList(getActivity(), "newsmodelcollectlistkey");
            ArrayList fs2 = (ArrayList) CacheControlTool.loadModelList(getActivity(), "appsmodelhistorylistkey");
            ArrayList fs3 = (ArrayList) CacheControlTool.loadModelList(getActivity(), "appsmodelcollectlistkey");

            // A null list, meaning nothing stored under that key, shows an empty label rather than
            // 0; a list of 3 items shows "3".
            if (fs2 == null) {//阅读的app
                num_read_apps.setText("");
            } else {
                num_read_apps.setText(fs2.size() + "");
            }
            if (fs3 == null) {//收藏的app
                num_collect_apps.setText("");
            } else {
                num_collect_apps.setText(fs3.size() + "");
            }
            if (ff == null) {//阅读的news
                num_read_news.setText("");
            } else {
                num_read_news.setText(ff.size() + "");
            }
            if (ff1 == null) {//收藏的news
                num_collect_news.setText("");
            } else {
                num_collect_news.setText(ff1.size() + "");
            }

            //获取缓存
            long size = CacheControlTool.getFolderSize(imageLoader.getDiskCache().getDirectory());
            num_clearcache.setText(CacheControlTool.getFormatSize(size) + "");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void pushData(String code) {
        // Sends the given code as a GET parameter; the reply reaches onResponseListener under
        // NOHTTP_WHAT_MORE_WECHAT_LOGIN.
        Toast.makeText(getActivity(), "授权成功，正在登录...", Toast.LENGTH_SHORT).show();
        Request<String> request = NoHttp.createStringRequest("https://app.example/weixin_connect", RequestMethod.GET);
        // Appending "" makes a null code go out as the text "null".
        request.add("code", code + "");
        requestQueue.add(NOHTTP_WHAT_MORE_WECHAT_LOGIN, request, onResponseListener);
    }

    //退出登录
    private void exitLogin() {
        Request<String> request = NoHttp.createStringRequest("https://app.example/logout", RequestMethod.GET);
        // Reached only from the logged-in button handler, which is installed only when
        // loginWxModel is non-null.
        request.add("uid", loginWxModel.getUid() + "");
        request.add("token", loginWxModel.getToken() + "");
        requestQueue.add(NOHTTP_WHAT_MORE_WECHAT_LOGOUT, request, onResponseListener);
    }

    /**
     * Serves both request kinds: onSucceed branches on what, while onFailed reacts the same to
     * either.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String result = response.get();
            //响应内容含登录凭据，不写入日志
            Log.v("result", "aaaa");
            // An empty body counts as failure for both kinds, so a logout with an empty reply
            // leaves the login in place.
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
            } else {
                if (what == NOHTTP_WHAT_MORE_WECHAT_LOGIN) {//登录
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonTokener);
                        // A reply that is not a JSON object, or whose errmsg is absent, throws
                        // JSONException and shows "授权失败" like a failed request. Any errmsg other
                        // than "success" ends the login silently, with no toast.
                        if (jsonObject.getString("errmsg").equals("success")) {
                            // The data object fills the model's fields and is also kept on it as
                            // its raw JSON string.
                            JSONObject data = jsonObject.getJSONObject("data");
                            WeChatModel model = new WeChatModel();
                            model.setDataWithJSON(data);
                            model.setJsonStr(data + "");
                            //保存登录的信息
                            try {
                                // Saved before the in-memory model and the button change, so a
                                // failed save leaves the screen logged out with no toast.
                                CacheControlTool.saveModel(getActivity(), "WXPatient_App_Model", model);
                                //登录成功
                                loginWxModel = model;
                                setWeChatLoginBtnStatuc(true);//设置按钮样式
                                Toast.makeText(getActivity(), "登录成功：" + model.getNickname(), Toast.LENGTH_SHORT).show();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (what == NOHTTP_WHAT_MORE_WECHAT_LOGOUT) {//退出
                    Toast.makeText(getActivity(), "退出成功!", Toast.LENGTH_SHORT).show();
                    // Removes the stored login under the same key onActivityCreated reads, so the
                    // next start shows the logged-out state.
                    CacheControlTool.cleanModelListByHistory(getActivity(), "WXPatient_App_Model");
                    setWeChatLoginBtnStatuc(false);
                }
            }

            int responseCode = response.getHeaders().getResponseCode();//请求返回码
            long netTime = response.getNetworkMillis();//请求花费的时间。
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            Log.v("ccc", "请求失败");
            // Shown for failed login and logout requests alike, since what is not checked here.
            Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {//请求结束
            Log.v("b", "结束");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests still queued, then stops the queue created in onActivityCreated.
        requestQueue.cancelAll();
        requestQueue.stop();
    }
}
