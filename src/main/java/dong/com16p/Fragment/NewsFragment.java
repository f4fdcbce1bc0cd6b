/*
 * Builds a scrolling row of radio buttons and a ViewPager of embedded NewsActivity pages from the
 * news menu read through CacheControlTool. iniController reads the menu, which sets PagerCount and
 * the button ids. initVariable then starts one activity per menu entry through the
 * LocalActivityManager and uses each activity's decor view as a page. Checking a radio button
 * moves the pager. Selecting a page clicks its button and calls loadCurActivity, which stops the
 * image cycle on the page stored in CURRENTPAGE, initialises the new page with its menu name and
 * then updates CURRENTPAGE.
 */
package dong.com16p.Fragment;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dong.com16p.Activity.MeActivity;
import dong.com16p.Activity.NewsActivity;
import dong.com16p.Base.BaseFragment;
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
 * Fragment 滑动标题菜单
 *
 */
public class NewsFragment extends BaseFragment implements
        RadioGroup.OnCheckedChangeListener {

    /** 从界面中拿到的 控件  */
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private HorizontalScrollView mHorizontalScrollView;

    /** 创建ViewPager所需对象 */
    private ArrayList<View> mViews;

    /** 当前ViewPager选择的RadioButton标志 */
    private float mCurrentCheckedRadioLeft;

    /** Activity启动和管理所需对象 */
    private LocalActivityManager manager = null;
    /**
     * Page activity most recently looked up by loadCurActivity; it is replaced on every page
     * change.
     */
    private  NewsActivity curActivity;
    private Context  context;


    /** ViewPager的数目 */
    private int PagerCount=0;
    /**
     * Index of the page loadCurActivity last initialised; touchTabBar and loadCurActivity use it
     * to find the current and previous activity.
     */
    private int CURRENTPAGE = 0;

    /** RadioButton的ID */
    private int iDs[];

    private ImageLoader  imageLoader = ImageLoader.getInstance();
    /**
     * Menu names in key order, so entry i belongs to page i and radio button i and is passed to
     * that page's initData.
     */
    private ArrayList<String> menuList;

    /**
     * Entry i is the LocalActivityManager id of page i ("News"+i), used to look its activity up
     * again.
     */
    private ArrayList<String> mlistTag; //用于初始化activity
    private  ImageButton push_search_button;
    private  SearchView searchView;
    private RoundImageView faceImgButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context must be set before iniController, which reads the cached menu and inflates
        // buttons with it.
        context=getActivity();
        // 给ActivityManager附初值
        manager= new LocalActivityManager(getActivity(),true);
        // 让ActivityManager调用onCreate()方法
        manager.dispatchCreate(savedInstanceState);


        // iniController must run first, because iniListener and initVariable use mRadioGroup,
        // mViewPager and PagerCount, which it sets.
        iniController();
        iniListener();

        initVariable();
        /**
         * 设置选中第一个RadioButton
         */
        RadioButton radio1 = (RadioButton) mRadioGroup.getChildAt(0);
        // getChildAt(0) is used only when the menu produced buttons. Checking the first button
        // runs onCheckedChanged, which sets the text sizes and moves the pager to page 0.
        if (PagerCount > 0) {
            radio1.setTextSize(28);
            radio1.setChecked(true);
        }

        // The search button forwards the tap to the current page through touchTabBar.
        push_search_button = (ImageButton)getView().findViewById(R.id.news_search_btn);
        push_search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchTabBar();
            }
        });

        faceImgButton = (RoundImageView)getView().findViewById(R.id.news_faceImg_btn);
        faceImgButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens MeActivity with the extra type set to "auto".
                Intent intent = new Intent(getActivity().getApplicationContext(),MeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "auto");

                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        // Selecting page 0 while it is already current fires no onPageSelected, so the first
        // page's data is loaded directly. CURRENTPAGE is also 0, so the same activity is cancelled
        // and then initialised. Without pages there is nothing to load.
        mViewPager.setCurrentItem(0);
        if (PagerCount > 0) loadCurActivity(0);

        // The offset is taken after the first button was checked, so it gives that button's
        // position.
        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);

        touchReflashIcon();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is reloaded on every resume, so it shows whatever model is cached at that
        // time.
        touchReflashIcon();

    }
    /**
     * Forwards the tap to the NewsActivity of page CURRENTPAGE. With an empty menu it does
     * nothing.
     */
    public void touchTabBar(){
        if(mlistTag.size()>0){
            NewsActivity news_activity = (NewsActivity)manager.getActivity(mlistTag.get(CURRENTPAGE));
            news_activity.touchTabBar();
        }
    }

    /**
     * Button ids equal page indexes; for example, PagerCount 3 gives {0, 1, 2}. This lets
     * onCheckedChanged and onPageSelected map a checked id straight to a page and back.
     */
    private void saveID(){
        iDs= new int[PagerCount];
        for(int i=0;i<PagerCount;i++){
            iDs[i] = i;
        }
    }
    /**
     * Starts one NewsActivity per page, with ids "News0", "News1" and so on. mViews and mlistTag
     * are filled in the same order, so index i in both refers to page i.
     */
    private void initVariable() {
        // 实例化ArrayList对象
        mViews = new ArrayList<View>();
        mlistTag = new ArrayList<String>();

        // 实例化Intent对象并添加到mViews中
        for (int i = 0;i<PagerCount;i++) {
            Intent intent = new Intent(this.context, NewsActivity.class);

            mViews.add(getView("News"+i, intent));
            mlistTag.add("News"+i);
        }

       
        mViewPager.setAdapter(new MyPagerAdapter(mViews));
    }

    /**
     * 通过Activity的Intent获取View
     *
     * @param id
     * 已启动的Activity的id
     * @param intent
     * @return
     */
    private View getView(String id, Intent intent) {
        // startActivity returns the embedded activity's Window, and its decor view becomes the
        // pager page.
        return manager.startActivity(id, intent).getDecorView();
    }

    // RadioButton选择监听器
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checked button gets text size 28 and moves the pager to its index; every other
        // button gets 16. For example, checkedId 2 shows page 2. The resulting onPageSelected
        // clicks the same button again, which is already checked, so the check does not change
        // again.
        for(int k=0;k<PagerCount;k++){
            RadioButton radio = (RadioButton) mRadioGroup.getChildAt(k);
            if(checkedId==iDs[k]){
                mViewPager.setCurrentItem(k);
                radio.setTextSize(28);
            }else{
                radio.setTextSize(16);
            }
        }

        mCurrentCheckedRadioLeft = getCurrentCheckedRadioLeft(mRadioGroup);

        // Scrolls the row so the checked button sits one rdo2 dimension in from the left edge.
        mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft
                - (int) getResources().getDimension(R.dimen.rdo2), 0);
    }

    /**
     * 获取该RadioButton的左边的位置
     *
     * @param mRadioGroup
     * @return
     */
    private float getCurrentCheckedRadioLeft(RadioGroup mRadioGroup) {
        // Assumes every button is 60dp wide, so button j starts at j*60dp, converted to pixels.
        // For example, j 2 at density 1.5 gives dip2px(120) = 180. Returns 0 when no button is
        // checked.
        int radioLength = mRadioGroup.getChildCount();

        for(int j=0;j<radioLength;j++){
            RadioButton rb= (RadioButton) mRadioGroup.getChildAt(j);
            if (rb.getId()==iDs[j] && rb.isChecked()) {
                return dip2px(context, (float) (j*60));
            }
        }

        return 0;
    }


    /**
     * 初始化事件监听器
     */
    private void iniListener() {
        // RadioButton的点击
        mRadioGroup.setOnCheckedChangeListener(this);

        // 为ViewPager设置页面改变监听器
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /** 初始化界面中的控件 */
    private void iniController() {
        // 从R文件中获取控件对象
        mRadioGroup = (RadioGroup) getActivity().findViewById(R.id.radioGroup);

        String strJson = "";
        // A read failure is only logged, and parsing continues with the default string.
        try {
            // 新闻菜单选择
            strJson =CacheControlTool.loadDataForTwo(context,"menulist");
        } catch (IOException e) {
            e.printStackTrace();
        }

        JSONTokener jsonTokener = new JSONTokener(strJson);

        JSONObject jsonObjects = null;
        try {
            // The cached menu must parse to a JSON object; the page count below is taken from it.
            jsonObjects = (JSONObject)jsonTokener.nextValue();
            Log.v("===", "" + jsonObjects);
        } catch (JSONException e) {
            Log.v("", "aaaa");
            e.printStackTrace();
        }

        // The cached menu is an object keyed "0","1",..., and its key count sets the number of
        // pages and buttons. A missing, unreadable or empty menu gives no pages.
        PagerCount = jsonObjects == null || jsonObjects.names() == null ? 0 : jsonObjects.names().length();
        // Runs after PagerCount is known, so iDs has one slot per page.
        saveID();
        menuList = new ArrayList<String>();
        try {
            // Each key "0" to "PagerCount-1" must hold an object with a "name". That name becomes
            // both the page's menu entry and its button text, and button i gets id i.
            for (int i = 0; i < PagerCount; i++) {
                JSONObject menuObj = jsonObjects.getJSONObject(i+"");
                menuList.add(menuObj.getString("name"));
                RadioButton newsRadioButton = (RadioButton) View.inflate(context,
                        R.layout.radio_news_button, null);
                newsRadioButton.setId(iDs[i]);
                newsRadioButton.setText(menuObj.getString("name"));
                mRadioGroup.addView(newsRadioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The scroll view and pager are looked up in the hosting activity's view tree.
        mHorizontalScrollView = (HorizontalScrollView) getActivity().findViewById(R.id.horizontalScrollView);
        mViewPager = (ViewPager) getActivity().findViewById(
                R.id.pager);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
     * pixel. For example, 60dp at density 2.625 gives 157.5 + 0.5, so 158.
     */
    private int dip2px(Context context ,float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 当ViewPager改变，获取当前的NewsActivity
     *
     */
    private class MyPagerOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Log.v("===", position + "===");
            // Because iDs[i] equals i, the button at index position is the match. Clicking it
            // checks that button, which resizes the text and scrolls the row.
            for(int i=0;i<PagerCount;i++){
                if(position==iDs[i])
                {
                    mRadioGroup.getChildAt(position).performClick();
                    System.out.println("position1:" + position+"--iDs length:" + iDs.length);
                    for(int j=0;j<iDs.length;j++){
                        System.out.println("iDs"+j+":"+iDs[j]);
                    }
                }
            }

            // Loads the page's data on every selection, whether the change came from a swipe or a
            // button.
            loadCurActivity(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    /**
     * The previous page is looked up from CURRENTPAGE before CURRENTPAGE is overwritten, so its
     * image cycle can be cancelled first. For example, going from page 0 to 2 cancels News0's
     * cycle, initialises News2 with menuList[2] and then stores 2.
     */
    private void loadCurActivity(int position){
        Log.v("===","==="+position + "---"+CURRENTPAGE);

        curActivity = (NewsActivity)manager.getActivity(mlistTag.get(position));

        NewsActivity oldActivity = (NewsActivity)manager.getActivity(mlistTag.get(CURRENTPAGE));
        oldActivity.cancelImageCycle();

        if(curActivity !=null && curActivity instanceof NewsActivity){
            curActivity.initData(menuList.get(position));
        }

        CURRENTPAGE = position;



    }

    // ViewPager的页面管理器，用于向ViewPager中添加删除View
    private class MyPagerAdapter extends PagerAdapter {
        ArrayList<View> listview = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> lists) {
            this.listview = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view leaves its activity alive in the LocalActivityManager, so the page
            // is added back with its state intact.
            container.removeView(listview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(listview.get(position), 0);
            return listview.get(position);
        }

        @Override
        public int getCount() {
            return listview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }

    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // The embedded activities are told to finish only when the hosting activity itself is
        // finishing.
        manager.dispatchDestroy(getActivity().isFinishing());
    }

    /**
     * Shows the cached WeChat head image, or the default image when no model is cached. An
     * IOException is only logged and leaves the image unchanged.
     */
    public void touchReflashIcon(){
        WeChatModel model = null;
        try {
            model = (WeChatModel) CacheControlTool.loadModel(getActivity(),"WXPatient_App_Model");
            if(model==null){
                faceImgButton.setImageResource(R.mipmap.default_headimg);
            }else{
                imageLoader.displayImage(model.getHeadimgurl(), faceImgButton);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
