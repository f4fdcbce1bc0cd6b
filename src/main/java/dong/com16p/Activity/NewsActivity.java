/*
 * Shows a paged news list whose header can hold an image carousel and a single ad image, all
 * loaded as JSON over HTTP. Pull-to-refresh, scrolling near the end and tab taps all send numbered
 * messages to mHandler, which sets pageNumber and then calls pushData to queue a GET request.
 * onResponseListener parses the reply and passes it to setData, which fills mDatalist and the
 * header views and then posts message 1 to redraw and stop the list's spinners. KeyString, set by
 * initData(String), goes out as the "type" parameter of every request, and a failed load rolls
 * pageNumber back so the same page is asked for again.
 */
package dong.com16p.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import dong.com16p.Adapter.NewsAdapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.AdsModel;
import dong.com16p.Model.NewsListModel;
import dong.com16p.R;
import dong.com16p.Tools.ADInfo;
import dong.com16p.Tools.ImageCycleView;
import dong.com16p.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新闻页面
 */
public class NewsActivity extends BaseActivity
{
	/**
	 * Category key sent as "type" with each request; only initData(String) assigns it, so it is
	 * null until that call.
	 */
	private String KeyString;
	private String url;
	/** 当前页数 **/
	private int pageNumber = 1;
	/**
	 * Backing list shared with the adapter: setData clears it for page 1 and appends for later
	 * pages, and item clicks index it by row id.
	 */
	private List<NewsListModel> mDatalist;
	private XListView listView;
	private View headerView;
	private NewsAdapter adapter;
	/**
	 * Message codes: 1 redraws and stops both spinners, 2 reloads from page 1, 3 requests the next
	 * page.
	 */
	private Handler mHandler;
	private LinearLayout llytNull;
	private ImageCycleView mAdView;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<ADInfo> infos;
	private ImageView adImage;
	// 本地图片高度与宽度的比值,第一屏的轮播高度
	private float LunboHeight = 0;
	/**
	 * Height-to-width ratio of the single ad image, read from "ads.height" on page 1.
	 */
	private float adsHeight = 0;
	// 点击tab栏是否刷新
	private boolean isReflash = false;
	private Random random;
	// 记录随机数
	private int randomRow = -1;
	/**
	 * Tags list requests in the queue; onSucceed ignores replies carrying any other code.
	 */
	private static final int NOHTTP_WHAT_NewsList = 0x001;
	/**
	 * Created in onCreate; onDestroy cancels its pending requests and then stops it.
	 */
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
        requestQueue = NoHttp.newRequestQueue();
		initViews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * 点击了tab栏的刷新
	 */
	public void touchTabBar()
	{
		if (listView != null)
		{
			// At the top the refresh can run at once; otherwise the list scrolls up first and
			// isReflash lets the scroll listener start the refresh once scrolling ends at position
			// 0.
			if (listView.getFirstVisiblePosition() == 0)
			{

				// 直接触发下拉刷新
				listView.autoRefresh();
				
			} else
			{
				// 直接滚动到第0个位置
				listView.smoothScrollToPosition(0);
				isReflash = true;
			}
		}
	}

	/**
	 * 获取keyString
	 * 
	 * @param keyString
	 */
	public void initData(String keyString)
	{
		KeyString = keyString;
		// Only an empty list triggers a load (a refresh, which requests page 1 through message 2);
		// later calls keep the loaded items and just restart the carousel, though the new key is
		// used by the next request.
		if (mDatalist == null || mDatalist.size() == 0)
		{
			
			listView.autoRefresh();
		} else
		{
			
			mAdView.startImageCycle();
		}
	}

	// 管理轮播图片
	public void cancelImageCycle()
	{
		mAdView.pushImageCycle();
	}

	private void initData()
	{

	}

	private void initViews()
	{
		random=new Random();
		// Shared by the carousel and the ad image: cached in memory and on disk, decoded as
		// RGB_565 and stretched to the view's exact size.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
				.build();
		// Every paging change goes through this handler, so pageNumber and randomRow are only
		// changed here and in onFailed.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				switch (msg.what)
				{
				case 1:
					adapter.notifyDataSetChanged();
					listView.stopRefresh();
					listView.stopLoadMore();
					break;
				case 2:
					// 下拉刷新
					pageNumber =1;
					randomRow=random.nextInt(10001);
					pushData();
					break;
				case 3:
					// Incremented before the request; onFailed decrements it again if the load
					// fails, e.g. page 3 failing leaves pageNumber at 2.
					pageNumber++;
					pushData();
					break;
				}
			};
		};
		llytNull = (LinearLayout) findViewById(R.id.news_laout);
		mDatalist = new ArrayList<NewsListModel>();
		// One endpoint for all pages; page, category and row go as query parameters in pushData.
		url = "http://www.news.example/3.0.1/json/news";
		listView = (XListView) findViewById(R.id.listView);
		// Inflated once and holding both the carousel and the ad image; setData removes and
		// re-adds it so it is never attached twice.
		headerView = View.inflate(this, R.layout.activity_ad_cycle, null);
		mAdView = (ImageCycleView) headerView.findViewById(R.id.ad_view);
		adImage = (ImageView) headerView.findViewById(R.id.adImg);
		listView.setPullRefreshEnable(true);
		// The load-more footer starts off; further pages are requested by the scroll listener
		// below.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new XListView.IXListViewListener()
		{

			@Override
			public void onRefresh()
			{
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onLoadMore()
			{
				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Coming to rest while the second-to-last position is the last visible one
				// requests the next page, once per gesture.
				if (scrollState == SCROLL_STATE_IDLE
						&& listView.getLastVisiblePosition() == listView.getCount() - 2)
				{
					
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);
				} else if (listView.getFirstVisiblePosition() == 0 && isReflash)
				{
					// Finishes a tab tap that began away from the top; clearing the flag stops
					// later scrolls back to the top from refreshing again.
					listView.autoRefresh();
					isReflash = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Indexed by id, not position, because position also counts the header rows added
				// to the list. Header and footer rows have id -1 and open nothing.
				if (id < 0) return;
				NewsListModel model = mDatalist.get(((int) id));
				Intent intent = new Intent(NewsActivity.this,
						WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "news");
				bundle.putSerializable("Model", model);
				bundle.putString("web_type", "WEB_NewsModel");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// The adapter holds the same mDatalist object, so list changes appear after
		// notifyDataSetChanged in message 1.
		adapter = new NewsAdapter(this, mDatalist);
		listView.setAdapter(adapter);
	}

	/**
	 * 设置数据
	 * 
	 * @param root
	 * @throws JSONException
	 */
	private void setData(JSONObject root) throws JSONException
	{
		// Page 1 replaces the list, later pages append: a page-2 reply with keys "0".."9" adds ten
		// models after page 1's items.
		if (pageNumber == 1)
		{
			mDatalist.clear();
		}
		// A missing "newslist" key throws here, which onSucceed treats as a failed request.
		if (root.getJSONObject("newslist").names() != null)
		{
			// "newslist" is an object keyed "0", "1", …; a missing key throws JSONException, so
			// the redraw message at the end is not sent and onSucceed handles it as a failure.
			for (int i = 0; i < root.getJSONObject("newslist").names().length(); i++)
			{
				JSONObject newsListJson = root.getJSONObject("newslist")
						.getJSONObject("" + i);
				NewsListModel model = new NewsListModel();
				model.setJSONData(newsListJson);
				mDatalist.add(model);
			}
		}
		else
		{
			// An empty "newslist" object turns the load-more footer off.
			listView.setPullLoadEnable(false);
		}
		// The carousel and ad headers are rebuilt only with the first page, so loading more pages
		// leaves them alone.
		if (pageNumber == 1)
		{
			// 轮播数据
			if (root.has("lunbo"))
			{
				mAdView.setVisibility(View.VISIBLE);
				JSONObject lunboJsonObject = root.getJSONObject("lunbo")
						.getJSONObject("adslist");
				// A height-to-width ratio: with a 1080 px wide screen and 0.5 the carousel gets
				// Math.round(1080 × 0.5) = 540 px.
				LunboHeight = (float) root.getJSONObject("lunbo").getDouble(
						"height");
				if (lunboJsonObject.names() != null)
				{
					infos = new ArrayList<ADInfo>();
					for (int i = 0; i < lunboJsonObject.names().length(); i++)
					{
						JSONObject lunboInfosJsonObject = lunboJsonObject
								.getJSONObject("" + i);
						ADInfo info = new ADInfo();
						info.setJSONData(lunboInfosJsonObject);
						infos.add(info);
					}
					if (infos != null || infos.size() > 0)
					{
						// Removing before adding keeps repeated refreshes from stacking a second
						// copy of the header.
						listView.removeHeaderView(headerView);
						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) mAdView
								.getLayoutParams();
						DisplayMetrics dm = new DisplayMetrics();
						// 获取屏幕分辨率
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						// 按接口返回的高宽比设置轮播高度
						para.height = Math.round(dm.widthPixels * LunboHeight);

						mAdView.setLayoutParams(para);
						// 开始加载图片
						mAdView.setImageResources(infos, mAdCycleViewListener);
						listView.addHeaderView(headerView);
					}
				}
				else
				{
					// A "lunbo" block with an empty ads list hides the carousel but keeps the
					// header.
					mAdView.setVisibility(View.GONE);
				}
			}
			// ads结构,单张广告图
			if (root.has("ads"))
			{
				JSONObject adsListObject = root.getJSONObject("ads")
						.getJSONObject("adslist");
				adsHeight = (float) root.getJSONObject("ads").getDouble(
						"height");
				if (adsListObject.names() != null)
				{
					adImage.setVisibility(View.VISIBLE);
					final AdsModel adsModel = new AdsModel();
					// Only the entry keyed "0" of the ads list is shown.
					adsModel.setJSONData(adsListObject.getJSONObject("0"));
					listView.removeHeaderView(headerView);
					// View.post queues the load on the UI thread to run after the current layout
					// pass rather than immediately.
					adImage.post(new Runnable() {
						
						@Override
						public void run() {
							imageLoader.displayImage(adsModel.getImg(), adImage,
									options);
						}
					});
					adImage.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							Intent intent = new Intent(NewsActivity.this,
									WebViewActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("type", "auto");
							bundle.putSerializable("Model", adsModel);
							bundle.putString("web_type", "WEB_ADSModel");
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});
					adImage.setScaleType(ImageView.ScaleType.FIT_XY);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImage.getLayoutParams();
					// Height is (screen width − 20 px) × ratio, e.g. Math.round((1080 − 20) ×
					// 0.25) = 265 px.
					DisplayMetrics dm = new DisplayMetrics();
					// 获取屏幕分辨率
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					// 按接口返回的高宽比设置广告图高度
					params.height = Math.round((dm.widthPixels - 20) * adsHeight);
					adImage.setLayoutParams(params);
					listView.addHeaderView(headerView);
				}
				else
				{
					adImage.setVisibility(View.GONE);
				}
			}
		}
		// Sent only when all parsing above succeeded; it redraws the list and stops whichever
		// spinner is running.
		Message msg=new Message();
		msg.what=1;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pending requests are cancelled before the queue's threads are stopped.
		requestQueue.cancelAll();
		requestQueue.stop();
	}

	/** 请求数据 */
	private void pushData()
	{
		// randomRow is -1 until the first pull refresh, so requests made before one send row=-1.
		Request<String> pindaoRequest = NoHttp
				.createStringRequest(url,RequestMethod.GET);
		pindaoRequest.add("page", pageNumber);
		pindaoRequest.add("type", KeyString);
		pindaoRequest.add("row", randomRow);
		Log.v("===", KeyString+url);
		requestQueue.add(NOHTTP_WHAT_NewsList, pindaoRequest, onResponseListener);
	}
	/**
	 * 轮播的回调函数
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener()
	{

		@Override
		public void onImageClick(ADInfo info, int position, View imageView)
		{
			// A carousel tap opens WebViewActivity with the tapped ADInfo and web_type
			// "WEB_ADinfo".
			Intent intent = new Intent(NewsActivity.this, WebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "auto");
			bundle.putSerializable("Model", info);
			bundle.putString("web_type", "WEB_ADinfo");
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void displayImage(final String imageURL, final RoundedImageView imageView)
		{
			imageView.post(new Runnable() {

				@Override
				public void run() {
					ImageLoader.getInstance().displayImage(imageURL, imageView,
							options);
				}
			});
		}
	};
	private OnResponseListener<String> onResponseListener=new OnResponseListener<String>() {

		@Override
		public void onFinish(int what) {
			Log.v("b", "结束");
		}

		@Override
		public void onStart(int what) {
			Log.v("a", "开始");

		}

		@Override
		public void onFailed(int what, String url, Object tag, Exception exception,
				int responseCode, long networkMillis) {
			// A failed later page rolls pageNumber back and re-enables the footer so the user can
			// retry it; a failed first page leaves pageNumber at 1.
			if (pageNumber>1) {
				listView.setPullLoadEnable(true);
				pageNumber--;
				
			}
			// Both spinners are stopped since either a refresh or a load-more may have started
			// this request.
			listView.stopRefresh();
			listView.stopLoadMore();
			Toast.makeText(NewsActivity.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
			Log.v("ccc", "请求失败");
		}

		@Override
		public void onSucceed(int what, Response<String> response) {
			// Load-more stays off after a readable response; further pages come only from the
			// scroll listener.
			listView.setPullLoadEnable(false);
			
			if (what == NOHTTP_WHAT_NewsList) {// 判断what是否是刚才指定的请求，因为在监听中可以根据what区分不同的请求的返回结果。
				
				String result = response.get();
				// An empty body is passed to onFailed with a null exception, the same path as a
				// network failure.
				if (!TextUtils.isEmpty(result)) {
					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jsonObject;
					try {
						jsonObject = (JSONObject) jsonParser.nextValue();
						setData(jsonObject);
					} catch (JSONException | ClassCastException e) {
						Log.v("", "aaaa");
						e.printStackTrace();
						// A reply that is no object or lacks a key counts as a failed request.
						adapter.notifyDataSetChanged();
						onFailed(what, url, null, e, 0, 0);
					}
					
				} else {
					
					onFailed(what, url, null, null, 0, 0);
				}
				int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
				long netMillis = response.getNetworkMillis();// 请求花费的时间。
			}
		}
	};
}
