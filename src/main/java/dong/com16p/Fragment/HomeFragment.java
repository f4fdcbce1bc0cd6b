/*
 * Hosts a ViewPager whose pages are the decor views of HomeActivity instances run inside a
 * LocalActivityManager. iniController reads the cached "homemenu" JSON, fills menuList with names
 * and caps the page count at one. initVariable starts one embedded activity per page under the tag
 * "News" + i. On a page change, loadCurActivity cancels the current page's image cycle and passes
 * the menu name to the new page's initData. The static instance and touchTabBar let other code
 * forward a tab tap to the current page's activity.
 */
package dong.com16p.Fragment;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;

import dong.com16p.Activity.HomeActivity;
import dong.com16p.Base.BaseFragment;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

   
    // Tab页面列表  
    private ArrayList<View> mViews;  
    private ViewPager mViewPager;  
    private Context context;
    private HorizontalScrollView mHorizontalScrollView;
    
    /**
     * Set from the menu's key count and then cut to at most one in iniController.
     */
    private int PagerCount = 0;  
    private int iDs[];// 切换的id集合  
    private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离  
    private ArrayList<String> mlistTag;  
    private ArrayList<String> menuList;  
    /**
     * Index of the page last loaded; its activity's image cycle is cancelled on the next switch.
     */
    private int CURRENTPAGE = 0;  
    private LocalActivityManager manager = null;  
  
    /**
     * Set in onActivityCreated, so it points at the most recently created fragment.
     */
    public static HomeFragment instance ;
    FragmentManager fragmentManger;
    public LinearLayout home_search_linearlaout;
    public SearchView searchView;
    private Button push_search_button; 
    
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // 连接主界面
        return inflater.inflate(R.layout.fragment_home, container, false);
    }  
  
    @Override  
    public void onActivityCreated(Bundle savedInstanceState) {  
        super.onActivityCreated(savedInstanceState);  
        instance = this;
        context = getActivity();  
        // dispatchCreate runs before any startActivity on the manager, passing on the saved state.
        manager = new LocalActivityManager(getActivity(), true);  
        manager.dispatchCreate(savedInstanceState);  
        
		// fragment操作对象
		fragmentManger = getFragmentManager();
        
        // Order matters: iniController sets PagerCount, iDs and mViewPager, which iniListener and
        // initVariable use. loadCurActivity(0) needs mlistTag filled, and is skipped without pages.
        iniController();  
        iniListener();  
        initVariable();  
        initViews();  
        mViewPager.setCurrentItem(0);  
        if (PagerCount > 0) loadCurActivity(0);  
    }  
    
    @Override
    public void onResume() {
    	super.onResume();
    }
  
	public void touchTabBar() {
		// With no pages, mlistTag is empty and nothing is forwarded.
		if(mlistTag.size()>0){
			((HomeActivity)manager.getActivity(mlistTag.get(CURRENTPAGE))).touchTabBar();
		}
	}

    private void saveID() {  
        // Each id equals its page index, so onPageSelected can compare a position with iDs[i]
        // directly.
        iDs = new int[PagerCount];  
        for (int i = 0; i < PagerCount; i++) {  
            iDs[i] = i;  
        }  
    }  
  
    private void initVariable() {  
        mViews = new ArrayList<View>();  
        mlistTag = new ArrayList<String>();
        
        for (int i = 0; i < PagerCount; i++) {  
            Intent intent = new Intent(context, HomeActivity.class);   
            // The tag used here is the same one loadCurActivity and touchTabBar pass to
            // getActivity to find this page's activity.
            mViews.add(getView("News" + i, intent));  
            // 存储页面标识
            mlistTag.add("News" + i);  
        }  
        mViewPager.setAdapter(new MyPagerAdapter(mViews));  
    }  
  
    
    private View getView(String id, Intent intent) {  
        // startActivity returns the embedded activity's Window; its decor view becomes the page.
        return manager.startActivity(id, intent).getDecorView();  
    }  
  
    private void initViews() {  }  
  
    /**
     * Left offset in dp is i*30 + (2i+1)*10, so i = 2 gives 60 + 50 = 110 dp, converted to px; it
     * returns 0 when no matching checked button is found.
     */
    private float getCurrentCheckedRadioLeft(RadioGroup radioGroup) {  
        RadioButton rb;  
        int count = radioGroup.getChildCount();  
        for (int i = 0; i < count; i++) {  
            rb = (RadioButton) radioGroup.getChildAt(i);  
            if (rb.getId() == iDs[i] && rb.isChecked()) {  
                // 返回rb的Left  
                return dip2px(context, i * 30 + (i + i + 1) * 10);  
            }  
        }  
        return 0;  
    }  
  
    private void iniListener() {  
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());  
    }  
  
    private void iniController() {  
		String strs = "";
		try {
			// On IOException, parsing continues with the initial value of strs.
			strs = CacheControlTool.loadDataForTwo(context, "homemenu");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		JSONTokener jsonParser = new JSONTokener(strs);
		JSONObject jsonObj = null;
		try {
			jsonObj = (JSONObject) jsonParser.nextValue();
			Log.v("===", ""+jsonObj);
		} catch (JSONException e) {
			Log.v("", "aaaa");
			e.printStackTrace();
		}
		// iDs is sized from the full key count before PagerCount is cut below, so iDs can be
		// longer than the page list. A missing, unreadable or empty menu gives no pages.
		JSONArray jsonArray = jsonObj == null ? null : jsonObj.names();
		PagerCount = jsonArray == null ? 0 : jsonArray.length();
        saveID();  
        menuList = new ArrayList<String>();
        try {
			// Only key "0" is read after this cap, so a menu with 4 entries still gives one page.
			if(PagerCount>0) PagerCount = 1;
			for(int i=0;i<PagerCount;i++){
				// Each menu entry needs a "name"; it becomes both the button text and the value
				// later given to the page's initData.
				JSONObject obj = jsonObj.getJSONObject(""+i);
				menuList.add(obj.getString("name"));
	        	RadioButton radiobutton = (RadioButton)View.inflate(context, R.layout.radio_home_button, null);
	        	radiobutton.setId(iDs[i]);
	        	radiobutton.setText(obj.getString("name"));
	        	radiobutton.setWidth(dip2px(context, 50));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // The pager is looked up in the activity's view tree, which holds this fragment's layout
        // by onActivityCreated.
        mViewPager = (ViewPager) getActivity().findViewById(R.id.home_pager);  
    }  
  
    private int dip2px(Context context, float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        // Rounds to the nearest pixel: 50 dp at density 2.0 gives 100.5, truncated to 100.
        return (int) (dpValue * scale + 0.5f);  
    }  
      
    // 加载当前页面的Activity  
    private void loadCurActivity(int position) {  
    	Log.v("===", "==="+position+"---"+CURRENTPAGE);
        HomeActivity mActivity = (HomeActivity) manager  
                .getActivity(mlistTag.get(position));
        ((HomeActivity) manager.getActivity(mlistTag.get(CURRENTPAGE))).cancelImageCycle();
        if (mActivity != null && mActivity instanceof HomeActivity) {  
        	mActivity.initData(menuList.get(position));    
        }  
        CURRENTPAGE = position;  
    }
  
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        // Embedded activities are destroyed along with the host, told whether it is finishing.
        manager.dispatchDestroy(getActivity().isFinishing());
    }  
  
    // 页面切换时加载对应的页面  
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {  
        @Override  
        public void onPageScrollStateChanged(int state) {  
        }  
  
        @Override  
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
        }  
  
        @Override  
        public void onPageSelected(int position) {  
        	Log.v("===", position+"===");

            // The loop only prints diagnostics; the selected page is loaded whatever it finds.
            for (int i = 0; i < PagerCount; i++) {  
                if (position == iDs[i]) {  
                    System.out.println("position1:" + position + "--iDs length:" + iDs.length);  
                    for (int j = 0; j < iDs.length; j++) {  
                        System.out.println("iDs" + j + ":" + iDs[j]);  
                    }  
                }  
            }  
            loadCurActivity(position);  
  
        }  
  
    }  
      
    private class MyPagerAdapter extends PagerAdapter {  
        ArrayList<View> listview = new ArrayList<View>();  
  
        public MyPagerAdapter(ArrayList<View> listview) {  
            this.listview = listview;  
        }  
  
        @Override  
        public void destroyItem(ViewGroup container, int position, Object object) {  
            // Views stay in the list, so a page removed here is added again by instantiateItem.
            container.removeView(listview.get(position));  
        }  
  
        @Override  
        public int getCount() {  
            return listview.size();  
        }  
  
        @Override  
        public Object instantiateItem(ViewGroup container, int position) {  
            // The view itself is returned as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(listview.get(position), 0);  
            return listview.get(position);  
        }  
  
        @Override  
        public boolean isViewFromObject(View arg0, Object arg1) {  
            return arg0 == arg1;  
        }  
  
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}  
}
