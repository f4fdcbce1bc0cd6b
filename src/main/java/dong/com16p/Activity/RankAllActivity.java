/*
 * Hosts three FirstViewFragment activities as pages of a ViewPager, running them through a
 * LocalActivityManager with a RadioGroup as the tab bar. Radio buttons get ids 0 to 2, so a
 * checked id doubles as a page index: checking a button moves the pager, and selecting a page
 * clicks the matching button and calls loadCurActivity, which hands that page its endpoint from
 * typeList. onCreate runs iniController, iniListener and initVariable in that order, because
 * listeners need the views and the adapter needs the started child activities.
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
import dong.com16p.Fragment.FirstViewFragment;
import dong.com16p.R;

import java.util.ArrayList;

/**
 * 排行页面
 */
public class RankAllActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener
{

	private ViewPager mViewPager;
	private RadioGroup mRadioGroup;

	private ArrayList<View> mViews;

	private Context context;

	/**
	 * Must equal the number of radio buttons and typeList entries, since all three are indexed by
	 * the same page number.
	 */
	private int PagerCount = 3;

	/**
	 * Page last passed to loadCurActivity; touchTabBar and onStart act on it.
	 */
	private int CURRENTPAGE = 0;
	// 各子页对应的接口地址
	private String[] typeList =
	{ "http://www.news.example/3.0.1/json/globalhot", "http://www.news.example/3.0.1/json/globalshow",
			"http://www.news.example/3.0.1/json/globalnew" };

	/**
	 * Created in single mode; its lifecycle is driven by dispatchCreate in onCreate and
	 * dispatchDestroy in onDestroy.
	 */
	private LocalActivityManager manager = null;
	private FirstViewFragment curActivity;
	/**
	 * Holds "RankAll0".."RankAll2", one tag per page, indexed like the pager positions.
	 */
	private ArrayList<String> mlistTag;
	private ArrayList<String> menuList;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_all);
		context = this;
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		iniController();
		iniListener();
		initVariable();
		((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
		// 加载第一个视图
		mViewPager.setCurrentItem(0);
		// Loads page 0's data directly, since selecting the page that is already current need not
		// fire onPageSelected.
		loadCurActivity(0);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Intent intent = getIntent();
		if (intent != null)
		{
			// An "isReflash" extra of "true" loads the shown page's data if it has none; it does not
			// move the pager.
			String va = intent.getStringExtra("isReflash");
			Log.v("====aaaqqq===", "va==" + va);
			if ("true".equals(va))
			{
				loadCurActivity(CURRENTPAGE);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	/** 点击了tab栏的刷新 */
	public void touchTabBar() {
		Log.v("====aaaqqq===", mlistTag+"");
		// Forwards the tab tap to the child activity on the current page.
		if (mlistTag.size() > 0) {
			((FirstViewFragment) manager.getActivity(mlistTag.get(CURRENTPAGE)))
					.touchTabBar();
		}
	}
	private void initVariable()
	{
		mViews = new ArrayList<View>();
		mlistTag = new ArrayList<String>();
		for (int i = 0; i < PagerCount; i++)
		{
			Intent intent = new Intent(context, FirstViewFragment.class);
			// Each child activity is started here, so all three exist before any page is shown;
			// only their data loading waits for loadCurActivity.
			mViews.add(getView("RankAll" + i, intent));
			mlistTag.add("RankAll" + i);
		}
		mViewPager.setAdapter(new MyPagerAdapter(mViews));
	}

	private View getView(String id, Intent intent)
	{
		// The child's decor view becomes the page content handed to the pager adapter.
		return manager.startActivity(id, intent).getDecorView();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		Log.v("===+++===", "" + checkedId);
		// Works only because iniController set each button's id to its index: checking id 2 shows
		// page 2.
		mViewPager.setCurrentItem(checkedId);
	}

	private void iniListener()
	{
		mRadioGroup.setOnCheckedChangeListener(this);
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void iniController()
	{
		mRadioGroup = (RadioGroup) findViewById(R.id.rank_all_radioGroup);
		for (int i = 0; i < PagerCount; i++)
		{
			RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
			// 设定id identifiers用来索引到不同的标签
			rb.setId(i);
		}
		mViewPager = (ViewPager) findViewById(R.id.rank_all_pager);
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			Log.v("===", position + "===");
			// Clicking checks the button, whose listener calls setCurrentItem with the page
			// already shown.
			mRadioGroup.getChildAt(position).performClick();
			loadCurActivity(position);
		}

	}

	private void loadCurActivity(int position)
	{
		Log.v("===", "==="+position+"---"+CURRENTPAGE);
		// Finds the child started under this page's tag and gives it the page's endpoint through
		// initData.
		curActivity = ((FirstViewFragment) manager.getActivity(mlistTag
				.get(position)));
		FirstViewFragment nowActivity = ((FirstViewFragment) manager.getActivity(mlistTag
				.get(CURRENTPAGE)));
		if (curActivity != null && curActivity instanceof FirstViewFragment)
		{

			curActivity.initData(typeList[position]);
		}
		CURRENTPAGE = position;
	}

	private class MyPagerAdapter extends PagerAdapter
	{
		ArrayList<View> listview = new ArrayList<View>();

		public MyPagerAdapter(ArrayList<View> views)
		{
			this.listview = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The pager adds and removes the same prebuilt views instead of creating new ones.
			container.removeView(listview.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(listview.get(position), 0);
			// The view itself is the page key, so isViewFromObject compares by identity.
			return listview.get(position);
		}
		@Override
		public int getCount()
		{
			return listview.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Passing isFinishing lets the manager destroy the child activities along with the host.
		manager.dispatchDestroy(isFinishing());
	}

	public void menuTabAction(String titleString)
	{
		// Checks the button whose label equals titleString, which moves the pager through
		// onCheckedChanged; with no match the selection stays as it is.
		for (int i = 0; i < PagerCount; i++)
		{
			RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
			Log.v("====aaaqqq===", "选择" + titleString+",,"+rb.getText());
			if (titleString.equals(rb.getText())) {
				rb.setChecked(true);
				break;
			}
		}
	}
}
