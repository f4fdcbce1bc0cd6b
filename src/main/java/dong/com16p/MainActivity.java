/*
 * Runs the launch splash: it fetches the menu list and top menu JSON and caches each non-empty
 * body. Once both have arrived, it fetches the app menu, whose startad entry decides whether a
 * timed ad image is shown before TabActivity opens. All three requests share one NoHttp queue and
 * one listener, told apart by their what ids, and loadCount counts the bodies that came back
 * non-empty. Navigation and the skip countdown run as messages on splashHandler, whose cases share
 * djs_time, skip_ad and ad_complete with the image loader callbacks. A network failure shows a
 * retry view that restarts the whole sequence.
 */
package dong.com16p;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.TabActivity;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Tools.CacheControlTool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MainActivity extends BaseActivity{

    /**
     * Shared Universal Image Loader singleton; onDestroy cancels its pending display into the ad
     * image.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageView luanchImgView, load_Fail_img,luanch_ad_img;

    private TextView luanch_ad_textView;

    private RequestQueue requestQueue;

    /**
     * Request ids passed to requestQueue.add and handed back as what in each callback, so the one
     * listener can tell the menu list, top menu and app menu responses apart.
     */
    private static final int NOHTTP_MenuList = 1;

    private static final int NOHTTP_HomeMenu = 2;

    private static final int NOHTTP_AppMenu = 3;

    /**
     * Number of responses in the whole sequence; the app menu request is sent when loadCount
     * reaches one less than this, that is after the first two.
     */
    private static final int LOAD_ALL_COUNT = 3;

    private LinearLayout luanch_layout, load_fail_layout;

    private RelativeLayout luanch_ad_layout;

    /**
     * Count of non-empty responses in the current attempt; the retry click resets it to 0 before
     * pushData runs again.
     */
    private int loadCount = 0;

    /**
     * Seconds left on the skip countdown, starting at 3. A value below 3 when the ad image
     * finishes also tells onLoadingComplete that the load took over a second.
     */
    private int djs_time = 3;

    /**
     * Set once navigation starts, so countdown messages still queued do nothing.
     */
    private boolean skip_ad = false;

    /**
     * Set when the ad image finishes loading, so a late what 3 message no longer takes a second
     * off the countdown.
     */
    private boolean ad_complete = false;

    private Handler mHandler = new Handler();

    /**
     * The step is carried in what: 1 opens TabActivity, 2 is one countdown tick, and 3 counts one
     * second of ad loading time. Every message runs on the main thread, so the shared fields need
     * no locking.
     */
    private Handler splashHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    //跳转首页
                    skip_ad = true;
                    // ShareSDK is set up here, just before the tabs open; this case is the only
                    // place the splash starts TabActivity.
                    ShareSDK.initSDK(context);
                    Intent intent = new Intent(MainActivity.this, TabActivity.class);
                    startActivity(intent);
                    // finish drops the splash from the back stack, so Back from the tabs does not
                    // return here.
                    finish();
                    break;
                case 2:
                    //跳动广告倒计时
                    if (skip_ad) break;
                    djs_time--;
                    // Trace from 3: the first tick shows 跳过 2s and the second shows 跳过 1s. The
                    // third tick reaches 0, shows 跳过 and posts what 1 at once, so the tabs open
                    // about three seconds after the countdown starts.
                    if (djs_time == 0){
                        luanch_ad_textView.setText("跳过");
                        Message message = new Message();
                        message.what = 1;
                        splashHandler.sendMessage(message);
                    }else {
                        luanch_ad_textView.setText("跳过 " + djs_time + "s");
                        Message message = new Message();
                        message.what = 2;
                        splashHandler.sendMessageDelayed(message,1000);
                    }
                    break;
                case 3:
                    //广告图仍在加载时, 倒计时减一
                    if (!ad_complete){
                        djs_time--;
                    }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Animation animatinoGone, myAnimation_Alpha;//gone动画

    private Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * 沉浸状态栏
         */
        context = this;
        // Translucent status and navigation bars let the splash layout draw behind the system
        // bars.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        setContentView(R.layout.activity_main);

        initView();
        // Logs the length reported for the image cache directory under the app files directory,
        // together with that files path.
        String str = StorageUtils.getOwnCacheDirectory(getApplicationContext(),getApplicationContext().getFilesDir().getAbsolutePath()+"/imageCache").length()+"";
        Log.v("===缓存",str+"===="+getApplicationContext().getFilesDir().getAbsolutePath());
    }

    /*
     *	初始化view
     */
    private void initView() {
        // initView binds the launch, failure and ad views, wires the retry and skip clicks, and
        // ends by sending the first requests.
        luanchImgView = (ImageView) findViewById(R.id.luanchImgView);
        load_Fail_img = (ImageView) findViewById(R.id.load_fail_img);
        luanch_ad_img = (ImageView) findViewById(R.id.luanch_ad_img);
        luanch_ad_textView = (TextView) findViewById(R.id.luanch_ad_textView);
        luanch_layout = (LinearLayout) findViewById(R.id.luanch_linearLayout);
        load_fail_layout = (LinearLayout) findViewById(R.id.loadfail_linearLayout);
        luanch_ad_layout = (RelativeLayout) findViewById(R.id.luanch_ad_layout);

        /*
         * 数据错误点击 重新读取
         */

        load_Fail_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the failure view back to the launch view and resets loadCount before
                // the requests go out again on a new queue.
                load_fail_layout.setVisibility(View.GONE);
                luanch_layout.setVisibility(View.VISIBLE);
                loadCount = 0;
                pushData();
            }
        });

        /*
         * 点击 跳过 欢迎界面
         */

        luanch_ad_textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip posts what 1 instead of navigating here, so case 1 stays the one place that
                // sets skip_ad and leaves the splash.
                Message message = new Message();
                message.what = 1;
                splashHandler.sendMessage(message);
            }
        });

        pushData();
    }

    /*
    * 请求菜单数据
    *
    * */


private void pushData(){
    // Each call builds a fresh queue, so a retry after onFailed has stopped the old queue can send
    // again. Only the first two requests go out here; the app menu request waits for both.
    requestQueue = NoHttp.newRequestQueue();

    Request<String> luanchMenulist_request = NoHttp.createStringRequest("http://www.shop.example/3.0.1/json/menulist", RequestMethod.GET);
    requestQueue.add(NOHTTP_MenuList, luanchMenulist_request, onResponseListener);

    Request<String> topMenu_request = NoHttp.createStringRequest("http://www.shop.example/3.0.1/json/topmenu", RequestMethod.GET);
    requestQueue.add(NOHTTP_HomeMenu, topMenu_request, onResponseListener);
}

    /*
     * 请求回调
     * */

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            if (what == NOHTTP_MenuList) {
                String lanchMeunlist_string = response.get();

                // A non-empty body is counted before it is cached, so a failed save only shows a
                // toast and still counts toward the app menu request.
                if (!TextUtils.isEmpty(lanchMeunlist_string)) {
                    loadCount++;
                    try {
                        CacheControlTool.saveDataForTwo(context, "menulist", lanchMeunlist_string);
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, "保存缓存http://www.shop.example/3.0.1/json/menulist失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }

                } else {
                    // An empty body shows a toast without counting, which leaves loadCount below 2
                    // for this attempt.
                    Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            } else if (what == NOHTTP_HomeMenu) {
                String homemenuString = response.get();
                if (!TextUtils.isEmpty(homemenuString)) {
                    loadCount++;
                    try {
                        CacheControlTool.saveDataForTwo(context, "homemenu", homemenuString);
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, "保存缓存http://www.shop.example/3.0.1/json/topmenu失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            } else if (what == NOHTTP_AppMenu) {
                final String appmenuString = response.get();
                if (!TextUtils.isEmpty(appmenuString)) {
                    loadCount++;
                    try {
                        // The cache write comes first; if it throws IOException, the ad parsing
                        // below is skipped.
                        CacheControlTool.saveDataForTwo(context, "appmenu", appmenuString);

                        // Expects an object whose startad object holds time as start~end in
                        // yyyy-MM-dd form and image as the ad URL. A missing key throws
                        // JSONException, and a time without ~ makes time_sep[1] throw. Either way,
                        // the catch blocks below open the tabs after 1 s.
                        JSONObject dataObject = (JSONObject) (new JSONTokener(appmenuString).nextValue());
                        JSONObject ad_dataObject = dataObject.getJSONObject("startad");
                        String time = ad_dataObject.getString("time");
                        String[] time_sep = time.split("~");
                        final String imgUrl = ad_dataObject.getString("image");

                        //判断是否在banner时间范围内

                        if (DateCompare(time_sep[0], time_sep[1])) {
                            // Inside the date range, the ad layout replaces both the launch view
                            // and the failure view.
                            load_fail_layout.setVisibility(View.GONE);
                            luanch_layout.setVisibility(View.GONE);
                            luanch_ad_layout.setVisibility(View.VISIBLE);

                            // The load is posted through the ad image view, so it starts from the
                            // main thread's queue.
                            luanch_ad_img.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageLoader.displayImage(imgUrl, luanch_ad_img, null, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {
                                            //广告图加载中 开启一个delayMessage
                                            Message message = new Message();
                                            // Trace: if the image has not finished a second later,
                                            // case 3 lowers djs_time from 3 to 2.
                                            message.what = 3;
                                            splashHandler.sendMessageDelayed(message,1000);
                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            //广告图加载 失败 跳转首页
                                            Message message = new Message();
                                            message.what = 1;
                                            // A failed ad load waits 1 s and then opens the tabs
                                            // without any countdown.
                                            splashHandler.sendMessageDelayed(message,1000);
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            //广告图加载 成功
                                            ad_complete = true;

                                            Message message = new Message();
                                            // djs_time below 3 means case 3 already ran, so the
                                            // load took over a second; the ad is then hidden and
                                            // the tabs open after 1 s. Otherwise the skip label
                                            // appears, and the first tick, 1 s later, starts the
                                            // countdown from 3.
                                            if (djs_time < 3){
                                                luanch_ad_layout.setVisibility(View.GONE);
                                                message.what = 1;
                                            }else {
                                                luanch_ad_textView.setVisibility(View.VISIBLE);
                                                message.what = 2;
                                            }

                                            splashHandler.sendMessageDelayed(message,1000);
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {
                                        }
                                    });
                                }
                            });
                        } else {
                            //不在banner时间内 跳转首页
                            Message message = new Message();
                            message.what = 1;
                            splashHandler.sendMessageDelayed(message,1000);
                        }
                    } catch (IOException e) {
                        Toast.makeText(MainActivity.this, "保存缓存http://www.shop.example/3.0.1/json/appmenu失败", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        // A JSON error, or any other error such as an unparseable date, a time
                        // without ~ or a non-object body, skips the ad and opens the tabs after 1
                        // s.
                        Log.v("===","json异常");
                        e.printStackTrace();
                        //广告数据异常 跳转首页
                        splashHandler.sendEmptyMessageDelayed(1, 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                        //广告数据异常 跳转首页
                        splashHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "请求失败", Toast.LENGTH_LONG).show();
                }
            }


            //前两个接口回调完成
            if (loadCount == LOAD_ALL_COUNT - 1) {
                //执行广告请求
                Request<String> appmenu_request = NoHttp.createStringRequest("http://www.shop.example/3.0.1/json/appmenu", RequestMethod.GET);
                // loadCount is 2 only after the menu list and the top menu both returned non-empty
                // bodies, so whichever of them arrives second sends this request. A non-empty app
                // menu response raises the count to 3, so that response sends no further request.
                requestQueue.add(NOHTTP_AppMenu, appmenu_request, onResponseListener);
            }

            int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
            long netMs = response.getNetworkMillis();// 请求花费的时间
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Any failed request, including the app menu one, shows the retry view and stops the
            // queue, which cancels the other pending requests.
            Log.v("ccc", "请求失败");
            //失败据此对界面进行调整
            load_fail_layout.setVisibility(View.VISIBLE);
            luanch_layout.setVisibility(View.GONE);
            requestQueue.cancelAll();
            requestQueue.stop();
        }

        @Override
        public void onFinish(int what) {
            Log.v("b", "结束");
        }
    };

    /*
     * 释放应用请求
     */

    @Override
    public void onDestroy() {
        // Clears the ad image load and every queued splash message, so no countdown or navigation
        // runs after the activity is gone. requestQueue was set through initView during onCreate,
        // so it is not null here.
        super.onDestroy();
        imageLoader.cancelDisplayTask(luanch_ad_img);
        splashHandler.removeCallbacksAndMessages(null);
        requestQueue.cancelAll();
        requestQueue.stop();
    }

    /*
     * 判断现在日期是否在某个区间内
     */


    public static boolean DateCompare(String startTime, String endTime) throws Exception {
        // Both dates parse to midnight local time, and text that does not match the pattern throws
        // ParseException back to the caller.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd"); //设置日期格式
        Date dateNew = new Date();
        Date dateStart = df.parse(startTime);
        Date dateEnd = df.parse(endTime);
        // Both comparisons are strict. Trace with a range from today to tomorrow: at noon today,
        // now is past today's midnight and before tomorrow's, so the result is true. On the end
        // day itself, now is past that day's midnight, so the end day is excluded.
        if (dateNew.getTime() - dateStart.getTime() > 0 && dateNew.getTime() - dateEnd.getTime() < 0) {
            return true;
        } else {
            return false;
        }
    }


}
