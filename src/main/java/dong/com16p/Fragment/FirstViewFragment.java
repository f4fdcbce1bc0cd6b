/*
 * Shows a paged list fetched from a JSON endpoint in an XListView with pull-to-refresh and
 * load-more. Pull, scroll and tab events post codes to mHandler: 2 resets to page 0 and requests,
 * 3 advances one page and requests, and 1 redraws the list and stops both indicators. pushData
 * sends a GET with begin/length through a NoHttp queue. onSucceed parses the reply in setData,
 * which clears the list on page 0, appends rows and posts code 1, while onFailed steps the page
 * number back. onDestroy cancels and stops the queue.
 */
package dong.com16p.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Adapter.FirstAdapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.ListModel;
import dong.com16p.R;
import dong.com16p.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("HandlerLeak") 
public class FirstViewFragment extends BaseActivity {

	private RequestQueue requestQueue;// 请求队列

	private static final int NOHTTP_WHAT_FirstList = 0x001;// NoHttp即时标识符

	/**
	 * Zero-based page index: message code 3 increments it before a request, and onFailed
	 * decrements it again.
	 */
	private int pageNumber = 0;// 页码
	private int pageSize = 20;	// 每页显示数量

	private String url;// OpenAPI地址

	private List<ListModel> mDatalist;// 应用列表

	private XListView listView;

	private FirstAdapter adapter;

	private Handler mHandler;
	
	/**
	 * Set by touchTabBar when the list had to scroll up first; the scroll listener then refreshes
	 * once the top is reached.
	 */
	private boolean isReflash = false;

	private LinearLayout llytNull;
	
	private View headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_first_view);

		initViews();

	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		// 创建请求队列
		requestQueue = NoHttp.newRequestQueue();

		// All list updates and requests go through this handler, so the page counter changes and
		// the redraws happen in the order the messages were posted.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					listView.stopRefresh();
					listView.stopLoadMore();
					break;
				case 2:
					pageNumber = 0;

					// 加载业务逻辑
					pushData();

					break;
				case 3:
					pageNumber = pageNumber + 1;

					// 加载业务逻辑
					pushData();
					break;
				}
			};
		};

		llytNull = (LinearLayout) findViewById(R.id.llytNull);
		mDatalist = new ArrayList<ListModel>();
		url = "http://www.apps.example/3.0.1/json/globalhot";

		listView = (XListView) findViewById(R.id.listView);
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 判断滚动到底部; only once the scroll comes to rest, so one gesture loads one page
				if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() == (listView.getCount() - 1-1)) {

					// Fires when the last visible position is the second-to-last row of
					// getCount(); for example, with a count of 22 that is position 20, and the
					// next page is requested.
					Message msg = new Message();
					msg.what = 3;
					mHandler.sendMessage(msg);

				} else if(isReflash&&listView.getFirstVisiblePosition() == 0) {
					// Reached after touchTabBar scrolled the list up; the flag is cleared so later
					// scrolls back to the top do not refresh again.
					listView.autoRefresh();
					isReflash = false;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listView.setPullRefreshEnable(true);
		// Load-more starts disabled; onFailed turns it on when a later page fails.
		listView.setPullLoadEnable(false);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);

			}

			@Override
			public void onLoadMore() {

				Message msg = new Message();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one ahead of mDatalist, so position 1 opens element 0.
				ListModel model = mDatalist.get(position-1);
				Intent intent = new Intent(FirstViewFragment.this, WebViewActivity.class);

				Bundle bundle = new Bundle();
				bundle.putString("type", "app");
				bundle.putSerializable("Model", model);
				bundle.putString("web_type", "WEB_ListModel");
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		adapter = new FirstAdapter(this, mDatalist);
		
		listView.setAdapter(adapter);
	}

	/**
	 * At the top it refreshes at once; otherwise it scrolls up and leaves the refresh to the
	 * scroll listener through isReflash.
	 */
	public void touchTabBar() {
		if (listView != null) {
			if (listView.getFirstVisiblePosition() == 0) {
				listView.autoRefresh();
			} else {
				listView.smoothScrollToPosition(0);
				isReflash = true;
			}
		}
	}

	/**
	 * Replaces the endpoint, but triggers a refresh only when nothing is loaded yet; with rows
	 * present the new url is used from the next request on.
	 */
	public void initData(String url) {
		this.url = url;
		if (mDatalist == null || mDatalist.size() == 0) {
			listView.autoRefresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// OnResponse回调对象，接收请求结果
	private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

		// 开始请求
		@Override
		public void onStart(int what) {

			Log.v("a", "开始");
		}

		// 请求成功
		@Override
		public void onSucceed(int what, Response<String> response) {
			if (what == NOHTTP_WHAT_FirstList) {// 根据不同的what判断是哪个请求的返回
				String result = response.get();
				Log.v("result", "aaaa" + result);

				if (!TextUtils.isEmpty(result)) {

					JSONTokener jsonParser = new JSONTokener(result);
					JSONObject jsonObj = null;
					try {
						// A reply that is not a JSON object fails the cast, and the catch below
						// handles that.
						jsonObj = (JSONObject) jsonParser.nextValue();
						setData(jsonObj);

					} catch (JSONException | ClassCastException e) {
						Log.v("", "aaaa");
						e.printStackTrace();
						// A malformed reply counts as a failed request; rows already changed are redrawn.
						adapter.notifyDataSetChanged();
						// Because onFailed decrements pageNumber, the next load-more asks for the
						// same page again.
						onFailed(what, url, null, e, 0, 0);
					}
				} else {
					onFailed(what, url, null, null, 0, 0);
				}

				// 响应码
				response.getHeaders().getResponseCode();
				// 服务器响应时间(单位毫秒)
				response.getNetworkMillis();
			}

		}

		// 请求失败
		@Override
		public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
			Log.v("ccc", "请求失败");
			// Undoes the increment made by code 3: a failed page 2 sets pageNumber back to 1,
			// while page 0 stays 0.
			if (pageNumber > 0) {
				listView.setPullLoadEnable(true);
				pageNumber = pageNumber - 1;
			}
			listView.stopRefresh();
			listView.stopLoadMore();
			Toast.makeText(FirstViewFragment.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
		}

		// 请求完成
		@Override
		public void onFinish(int what) {
			Log.v("b", "结束");
		}
	};

	/*
	 * 解析列表数据
	 */
	private void setData(JSONObject object) throws JSONException {
		// Page 0 means a refresh, so the old rows are dropped before the reply is appended.
		if (pageNumber == 0) {
			mDatalist.clear();
		}
		int count = 0;
		if (mDatalist != null)
			count = mDatalist.size();
		// An empty object has no names, so no rows are added but code 1 is still posted to stop
		// the indicators.
		if (object.names() != null) {

			// 每个应用的数据; the last page may hold fewer than pageSize
			for (int i = 0; i < object.length(); i++) {

				// Rows are keyed "0", "1", and so on; a missing key throws JSONException, which
				// onSucceed treats as a failure. Numbering continues from existing rows: with 20
				// loaded, i = 0 gets "21".
				JSONObject obj = object.getJSONObject("" + i);
				ListModel listModel = new ListModel();

				listModel.setJSONData(obj);
				listModel.setNum("" + (count + i + 1));

				mDatalist.add(listModel);
			}

		}

		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessage(msg);
	}

	/*
	 * 发送网络请求
	 */
	private void pushData() {
		Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
		// The offset is page times size: page 2 gives begin 40 with length 20.
		request.add("begin", pageNumber * pageSize);
		request.add("length", pageSize);

		Log.v("aasdasdsadsa", request + "dsadsa" + url);

		// The what code tags the reply, so onSucceed handles only this request.
		requestQueue.add(NOHTTP_WHAT_FirstList, request, onResponseListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled and the queue stopped, so no reply reaches the views
		// after destroy.
		requestQueue.cancelAll();
		requestQueue.stop();
	}

	private void initData() {
	}

}
