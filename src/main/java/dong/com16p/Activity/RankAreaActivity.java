/*
 * Shows four ranking pages in a ViewPager, each page being the window of a SecondViewFragment
 * activity started inside a LocalActivityManager, and keeps the pager in step with a RadioGroup of
 * tabs. Picking a tab moves the pager, and a page change checks the matching button and calls
 * loadCurActivity, which makes that page's activity load its list type (paid, free, gross or
 * newgame) for the current country. CURRENTPAGE is shared by loadCurActivity, touchTabBar and
 * setCountry. mlistTag holds the manager ids in page order, so index i pairs with typeList[i].
 * onCreate must call iniController before iniListener and initVariable, because both use the views
 * it finds.
 */
package dong.com16p.Activity;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import dong.com16p.Base.BaseActivity;
import dong.com16p.Fragment.SecondViewFragment;
import dong.com16p.R;

import java.util.ArrayList;

public class RankAreaActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
    private Context context;
    private RadioGroup mRadioGroup;
    private ViewPager mViewPager;
    private ArrayList<View> mViews;
    /**
     * Each loop indexes radio buttons, mlistTag and typeList up to this count, so the group needs
     * at least this many child buttons and typeList this many entries.
     */
    private int PagerCount=4;
    /**
     * Index of the page last loaded; loadCurActivity sets it only after loading, so during a load
     * it still names the previous page.
     */
    private int CURRENTPAGE=0;
    private SecondViewFragment curActivity;
    private LocalActivityManager manager = null;
    private ArrayList<String> mlistTag;
    private String countryCode="cn";
    private String[] typeList={"paid","free","gross","newgame"};
    private boolean isTabSkip=false;
    private ArrayList<String> menuList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_area);
        context=this;
        manager = new LocalActivityManager(this, true);
        manager.dispatchCreate(savedInstanceState);
        iniController();
        iniListener();
        initVariable();
        ((RadioButton)mRadioGroup.getChildAt(CURRENTPAGE)).setChecked(true);
        Log.v("====aaaqqq===","22222");
        mViewPager.setCurrentItem(CURRENTPAGE);
        // The pager is already on this page, so no page-selected event loads it.
        loadCurActivity(CURRENTPAGE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent=getIntent();
        if(intent!=null){
            String va=intent.getStringExtra("isReflash");
            Log.v("====aaaqqq===","va=="+va);
            // Only the exact extra "true" reloads; a missing or other value skips. onStart also
            // runs right after onCreate, so with the extra set the first page is loaded twice.
            if("true".equals(va)){
                loadCurActivity(CURRENTPAGE);
            }

        }
    }

    @Override
    public void onResume(){
        super.onResume();
    }
    public void touchTabBar(){
        Log.v("====aaaqqq===","222:"+mlistTag);
        // mlistTag is empty until initVariable runs; this guard skips the call in that case.
        if(mlistTag.size()>0){
            SecondViewFragment curA=(SecondViewFragment)manager.getActivity(mlistTag.get(CURRENTPAGE));
            curA.touchTabBar();
        }
    }
    //更新国家并刷新各页数据，当前页立即刷新
    public void setCountry(String countryCode1){
        countryCode=countryCode1;
        // Every page gets the new country, but only the current page receives true as the last
        // argument.
        for(int i=0;i<PagerCount;i++){
            SecondViewFragment curA=(SecondViewFragment)manager.getActivity(mlistTag.get(i));
            if(i==CURRENTPAGE)
                curA.reflashData(typeList[i],countryCode,true);
            else
                curA.reflashData(typeList[i],countryCode,false);
        }
    }
    private void initVariable() {
        mViews = new ArrayList<View>();
        mlistTag=new ArrayList<>();
        // The same id, e.g. "RankArea2" for i=2, starts the activity and is stored at index 2 of
        // mlistTag, so mlistTag.get(i) finds page i's activity.
        for(int i=0;i<PagerCount;i++){
            Intent intent=new Intent(context,SecondViewFragment.class);
            mViews.add(getView("RankArea"+i,intent));
            mlistTag.add("RankArea"+i);
        }
        mViewPager.setAdapter(new MyPagerAdapter(mViews));

    }

    /**
     * 根据Activity的名称获得其视图
     */
    private View getView(String id, Intent intent) {
        // startActivity returns the embedded activity's Window; its decor view is what the pager
        // shows.
        return manager.startActivity(id, intent).getDecorView();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        Log.v("===+++===",i+"");
        // i is the button id, which iniController set to the button's index, so it is also the
        // page index.
        mViewPager.setCurrentItem(i);
    }
    private void iniListener() {
        mRadioGroup.setOnCheckedChangeListener(this);
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }
    private void iniController(){
        Log.v("====aaaqqq===","111");
        if(mRadioGroup==null)
            mRadioGroup=(RadioGroup)findViewById(R.id.rank_area_radioGroup);
        for(int i=0;i<PagerCount;i++){
            ((RadioButton)mRadioGroup.getChildAt(i)).setId(i);
        }
        mViewPager=(ViewPager)findViewById(R.id.rank_area_pager);
    }
    private class MyPagerAdapter extends PagerAdapter {

        ArrayList<View> listview = new ArrayList<View>();


        public MyPagerAdapter(ArrayList<View> listview) {
            this.listview = listview;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(listview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The views are created once in initVariable, so the same object is added and
            // returned, and isViewFromObject can compare by identity.
            container.addView(listview.get(position), 0);

            return listview.get(position);

        }

        @Override
        public int getCount() {
            return listview.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            Log.v("===",arg0+"===");
            ((RadioButton)mRadioGroup.getChildAt(arg0)).performClick();
            loadCurActivity(arg0);
        }

    }
    /**
     * 加载当前的Activity如果需要
     */
    private void loadCurActivity(int position) {
        Log.v("===","==="+position+"---"+CURRENTPAGE);
        curActivity=(SecondViewFragment)manager.getActivity(mlistTag.get(position));
        SecondViewFragment activity2 = (SecondViewFragment)manager.getActivity(mlistTag.get(CURRENTPAGE));

        // Guards against no activity being registered for the tag.
        if (curActivity != null && curActivity instanceof SecondViewFragment) {
            curActivity.initData(typeList[position],countryCode);
        }

        CURRENTPAGE = position;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Passing isFinishing lets the manager destroy the embedded activities along with this
        // one.
        manager.dispatchDestroy(isFinishing());
    }
    //选中文字与菜单名相同的标签
    public void menuTabAction(String menuString){

        for(int i=0;i<PagerCount;i++){
            RadioButton rButton=(RadioButton)mRadioGroup.getChildAt(i);
            Log.v("====aaaqqq===","选择"+menuString+",,"+rButton.getText());
            // Compares exact text; with no match nothing changes, and a match triggers
            // onCheckedChanged, the page change and then loadCurActivity.
            if(menuString.equals(rButton.getText()))
            {
                rButton.setChecked(true);
                break;
            }
        }
    }
}
