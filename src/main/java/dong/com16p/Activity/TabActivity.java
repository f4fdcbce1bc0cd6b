/*
 * Runs a bottom tab bar of four tabs, each backed by a fragment that is created and added to
 * id_content on first selection and merely shown later. setSelect hides every existing fragment,
 * shows the chosen one and highlights its icon and text, so callers first grey all tabs through
 * resetImgs. selectBottom remembers the last tab, so tapping the active tab again calls the
 * fragment's touchTabBar. onCreate also reads the cached "appmenu" JSON and offers an update when
 * its version differs from a fixed string. The back key is intercepted to show an exit
 * confirmation.
 */
package dong.com16p.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import dong.com16p.Fragment.NewsFragment;
import dong.com16p.Fragment.RankFragment;
import dong.com16p.Fragment.TabMainWebFragment;
import dong.com16p.Model.ToolModel.DownLoadModel;
import dong.com16p.R;
import dong.com16p.Tools.BarTool.LightStatusBarUtils;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.DownLoadTool;
import dong.com16p.Tools.RomUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TabActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 底部导航的四个栏目View部分
     */
    private LinearLayout mLayoutHome; // 首页
    private LinearLayout mLayoutNews; // 阅读
    private LinearLayout mLayoutRank; // 排行
    private LinearLayout mLayoutMe; // 我
    /**
     * 底部导航的四个栏目图标
     */
    private ImageButton mImgHome;
    private ImageButton mImgNews;
    private ImageButton mImgRank;
    private ImageButton mImgMe;
    /**
     * 底部四个栏目文字
     */
    private TextView mTextViewHome;
    private TextView mTextViewNews;
    private TextView mTextViewRank;
    private TextView mTextViewMe;
    private LinearLayout llCall;
    public LinearLayout tab_linearLayout;
    private Context context;
    private String sta = "";
    private String phoneNumber = "";
    /**
     * 四个Fragment
     */
    private TabMainWebFragment mFragmentHome;
    private NewsFragment mFragmentNews;
    private RankFragment mFragmentRank;
    private TabMainWebFragment mFragmentMe;
    /**
     * -1 means no tab chosen yet, so the first setSelect(0) is never taken as a repeat tap.
     */
    private int selectBottom = -1;
    /**
     * Set in onCreate and not reset anywhere in this class, so it points at the most recently
     * created instance.
     */
    public static TabActivity instance;
    public static SharedPreferences mainSharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        instance=this;
        setContentView(R.layout.activity_tab);
        // Translucent status and navigation bars let content draw behind both system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The detected ROM type only selects a log message; values other than 1 to 4 log nothing.
        switch (RomUtils.getLightStatausBarAvailableRomType()) {
            case 1:
                Log.v("aaasdsad","当前系统为MIUI6或以上 浅色状态栏可用");
                break;
            case 2:
                Log.v("aaasdsad","当前系统为Flyme4或以上 浅色状态栏可用");
                break;
            case 3:
                Log.v("aaasdsad","当前系统为Android M或以上 浅色状态栏可用");
                break;
            case 4:
                Log.v("aaasdsad","当前系统浅色状态栏不可用");
                break;
        }
        LightStatusBarUtils.setLightStatusBar(this, true);


        // Views must be looked up before listeners are attached and before setSelect, which uses
        // them.
        initViews();
        initEvents();

        // Shows the home tab at start; selectBottom is still -1, so touchTabBar is not called.
        setSelect(0);

        initADandUpdate();
    }
    public void setSelectOrder(){
        // Greys all tabs, then selects tab 1, the same tab menuTabAction opens for "阅读".
        resetImgs();
        setSelect(1);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops any update download when the activity is destroyed.
        DownLoadTool.cancelDownLoad();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        //切换状态条
        tab_linearLayout=(LinearLayout)findViewById(R.id.tab_layout);
        //底部按钮
        mLayoutHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mLayoutNews = (LinearLayout) findViewById(R.id.id_tab_news);
        mLayoutRank = (LinearLayout) findViewById(R.id.id_tab_address);
        mLayoutMe = (LinearLayout) findViewById(R.id.id_tab_me);

        mImgHome = (ImageButton) findViewById(R.id.id_tab_home_img);
        mImgNews = (ImageButton) findViewById(R.id.id_tab_news_img);
        mImgRank = (ImageButton) findViewById(R.id.id_tab_address_img);
        mImgMe = (ImageButton) findViewById(R.id.id_tab_me_img);

        mTextViewHome = (TextView) findViewById(R.id.id_tab_home_words);
        mTextViewNews = (TextView) findViewById(R.id.id_tab_news_words);
        mTextViewRank = (TextView) findViewById(R.id.id_tab_address_words);
        mTextViewMe = (TextView) findViewById(R.id.id_tab_me_words);

    }

    /**
     * 初始化事件
     */
    private void initEvents() {
        mLayoutHome.setOnClickListener(this);
        mLayoutNews.setOnClickListener(this);
        mLayoutRank.setOnClickListener(this);
        mLayoutMe.setOnClickListener(this);
    }

    /**
     * 设置被选中的底部按钮
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setSelect(int i) {



        //开启Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        //隐藏此时所有的Fragment
        hideFragment(transaction);
        // The bar background is reset on every switch; only tab 3 overrides it with white below.
        tab_linearLayout.setBackground(getResources().getDrawable(R.color.naviColor));
        switch (i) {
            case 0://首页
                // Created lazily; pathUrl and titleText are set before the fragment is added, so
                // it has them when it starts.
                if (mFragmentHome == null) {
                    mFragmentHome = new TabMainWebFragment();
                    mFragmentHome.pathUrl = "http://www.portal.example/gamecenter/home";
                    mFragmentHome.titleText = "首页";
                    transaction.add(R.id.id_content, mFragmentHome);
                } else {
                    // An existing fragment is only shown again, after touchReflashIcon.
                    mFragmentHome.touchReflashIcon();
                    transaction.show(mFragmentHome);
                }
                // True only when the same tab is selected twice in a row, e.g. home active
                // (selectBottom 0) and home tapped again.
                if (selectBottom == i) {
                    mFragmentHome.touchTabBar();
                }
                mImgHome.setImageResource(R.mipmap.icon_bottom_03_hover);
                mTextViewHome.setTextColor(getResources().getColor(R.color.btnColor));
                break;
            case 1://阅读
                if (mFragmentNews == null) {
                    mFragmentNews = new NewsFragment();
                    transaction.add(R.id.id_content, mFragmentNews);
                } else {
                    mFragmentNews.touchReflashIcon();
                    transaction.show(mFragmentNews);
                }
                if (selectBottom == i) {
                    mFragmentNews.touchTabBar();
                }
                mImgNews.setImageResource(R.mipmap.icon_bottom_02_hover);
                mTextViewNews.setTextColor(getResources().getColor(R.color.btnColor));
                break;
            case 2://排行
                if (mFragmentRank == null) {
                    mFragmentRank = new RankFragment();
                    transaction.add(R.id.id_content, mFragmentRank);
                } else {
                    mFragmentRank.touchReflashIcon();
                    transaction.show(mFragmentRank);
                }
                if (selectBottom == i) {
                    mFragmentRank.touchTabBar();
                }
                mImgRank.setImageResource(R.mipmap.icon_bottom_04_hover);
                mTextViewRank.setTextColor(getResources().getColor(R.color.btnColor));
                break;
            case 3://我

                tab_linearLayout.setBackground(getResources().getDrawable(R.color.white));
                if (mFragmentMe == null) {
                    mFragmentMe = new TabMainWebFragment();
                    mFragmentMe.pathUrl ="http://www.portal.example/gamecenter/gamelist?mo=1";
                    mFragmentMe.titleText = "查找";
                    transaction.add(R.id.id_content, mFragmentMe);
                } else {
                    mFragmentMe.touchReflashIcon();
                    transaction.show(mFragmentMe);
                }
                if (selectBottom == i) {
                    mFragmentMe.touchTabBar();
                }
                mImgMe.setImageResource(R.mipmap.icon_bottom_06_hover);
                mTextViewMe.setTextColor(getResources().getColor(R.color.btnColor));
                break;
        }

        // Stored after the switch so the comparisons above see the previous tab.
        selectBottom = i;
        transaction.commit();
    }

    /**
     * 隐藏所有Fragment
     *
     * @param transaction
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Fragments not yet created are null and skipped; only created ones are hidden.
        if (mFragmentHome != null) {
            transaction.hide(mFragmentHome);
        }
        if (mFragmentNews != null) {
            transaction.hide(mFragmentNews);
        }
        if (mFragmentRank != null) {
            transaction.hide(mFragmentRank);
        }
        if (mFragmentMe != null) {
            transaction.hide(mFragmentMe);
        }
    }


    @Override
    public void onClick(View view) {
        // Greys every tab first, since setSelect only highlights the chosen one.
        resetImgs();
        Log.v("dsadsadsa", view.getId() + "");
        // A view id outside these four leaves every tab grey and the fragments unchanged.
        switch (view.getId()) {
            case R.id.id_tab_home:
                setSelect(0);
                break;
            case R.id.id_tab_news:
                setSelect(1);
                break;
            case R.id.id_tab_address:
                setSelect(2);
                break;
            case R.id.id_tab_me:
                setSelect(3);
                break;
        }
    }

    /**
     * 切换图片至暗色
     */
    private void resetImgs() {
        mImgHome.setImageResource(R.mipmap.icon_bottom_03);
        mImgNews.setImageResource(R.mipmap.icon_bottom_02);
        mImgRank.setImageResource(R.mipmap.icon_bottom_04);
        mImgMe.setImageResource(R.mipmap.icon_bottom_06);
        mTextViewHome.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewNews.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewRank.setTextColor(getResources().getColor(R.color.textGrey));
        mTextViewMe.setTextColor(getResources().getColor(R.color.textGrey));
    }

    private long exitTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is always consumed, so the default back handling never runs here; the
        // dialog opens only on the first key-down, so holding the key does not stack dialogs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                showExitAlerDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    private void showExitAlerDialog(){
        AlertDialog dialog=new AlertDialog.Builder(this)
                .setTitle("提示").setMessage("确认退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ShareSDK is stopped before the activity finishes.
                        ShareSDK.stopSDK();
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // getButton returns the buttons only once the dialog is shown, so the colouring must
        // follow show().
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.btnColor));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.btnColor));
    }
    /*检查版本更新，有新版本时提示更新
    */
    private void initADandUpdate(){
        // If loading throws, parsing runs on the initial value; any JSONException lands in the
        // catch below and no dialog appears.
        String str="";
        try {
            str=CacheControlTool.loadDataForTwo(context,"appmenu");
        } catch (IOException e) {
            e.printStackTrace();
        }
        JSONTokener jsonTokener=new JSONTokener(str);
        try {
            JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
            // The object must hold "update_android" with "url" and "version"; a missing key throws
            // JSONException and skips the prompt.
            JSONObject jsonObject1=jsonObject.getJSONObject("update_android");
            Log.v("===version",""+jsonObject1);
            final DownLoadModel downMode=new DownLoadModel();
            downMode.setUrl(jsonObject1.getString("url"));
            downMode.setVersion(jsonObject1.getString("version"));
            downMode.setAppName("游戏行");
            downMode.setDownName("yxx-3.0.1.1688.apk");
            Log.v("===version:",",,3.0.1");
            // Exact string comparison, not numeric: any other value, older or newer, e.g.
            // "3.0.1.1687", shows the prompt.
            if(!downMode.getVersion().equals("3.0.1.1688")){
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setIcon(null);
                builder.setTitle("发现新版本");
                builder.setMessage("版本介绍");
                builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.v("===","更新");
                        // The download model and this activity go to DownLoadTool, which onDestroy
                        // can later cancel.
                        DownLoadTool.setADandUpdate(downMode,TabActivity.this);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        } catch (JSONException e) {
            Log.v("","aaaa");
            e.printStackTrace();
        }
    }
    /**
     *
     * @param menuList 从tab首页的menu分类
     */
    protected void menuTabAction(String[] menuList){
        // Only menuList[0] picks the tab: "阅读" opens tab 1, "排行榜" tab 2, anything else does
        // nothing.
        if(menuList[0].equals("阅读")){
            resetImgs();
            setSelect(1);
        }else if(menuList[0].equals("排行榜")){
            resetImgs();
            setSelect(2);
            // setSelect(2) has just assigned mFragmentRank, so it is non-null here; only
            // four-element lists are passed on.
            if(menuList.length==4){
                mFragmentRank.menuTabAction(menuList);
            }
        }
    }
    //跳转到“我”的标签
    public void menuGoMy(){
        // Greys all tabs, then opens tab 3, which shows the white bar background.
        resetImgs();
        setSelect(3);
    }

}
