/*
 * Shows a paged list of catalog entries fetched as JSON, and opens the web detail screen for a
 * tapped row. All network work goes through mHandler: message 2 resets to the first page and
 * message 3 advances one page. Each message rebuilds url from UrlPath, countyCode and typeCode
 * before pushData sends a GET with begin and length offsets. The reply reaches onResponseListener,
 * setData fills mDatalist, and message 1 redraws the list and stops the refresh and load-more
 * indicators. A failed page rolls pageNumber back, so the next load asks for the same page again.
 */
package dong.com16p.Fragment;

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
import dong.com16p.Model.SelectModel;
import dong.com16p.R;
import dong.com16p.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SecondViewFragment extends BaseActivity {

    private XListView listView;

    private String countyCode;
    private String typeCode;
    private String url;

    private Handler mHandler;

    /**
     * Zero-based page index that pushData turns into the begin offset; page 2 with pageSize 20
     * asks for begin 40 and length 20.
     */
    private int pageNumber=0;
    private int pageSize=20;

    private List<ListModel> mDatalist;
    private List<SelectModel> mCountylist;

    private View headerView;

    private FirstAdapter adapter;

    private String UrlPath;
    private LinearLayout llytNull;

    /**
     * Set when touchTabBar has to scroll up first; the scroll listener then starts the refresh
     * once the first row is visible and clears the flag.
     */
    private boolean isReflash=false;

    /**
     * NoHttp
     */
    private RequestQueue requestQueue;

    /**
     * Tag passed with each request to the queue and matched in onSucceed.
     */
    private static final int NOHTTP_List=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_second_view);

        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * A repeat tap on the tab refreshes at once when the list is already at the top; otherwise it
     * scrolls up and leaves the refresh to the scroll listener through isReflash.
     */
    public void touchTabBar(){
        // listView is null until onCreate has run initViews, so an early tap does nothing.
        if(listView==null){
            return;
        }
        if(listView.getFirstVisiblePosition()==0){
            listView.autoRefresh();
        }else{
            listView.smoothScrollToPosition(0);
            isReflash=true;
        }
    }

    private void initViews(){
        requestQueue= NoHttp.newRequestQueue();

        countyCode="cn";
        typeCode="paid";
        UrlPath="http://www.catalog.example/3.0.1/json";
        mHandler=new Handler(){
            @Override
            public void handleMessage(Message msg){
                // url is rebuilt on every message, so a type or county changed by initData or
                // reflashData is used by the next request; pushData reads only this field.
                url=UrlPath+"/"+countyCode+"/"+typeCode;
                switch (msg.what) {
                    // Sent by setData after the rows change, so the redraw and the stop of both
                    // indicators happen here on the handler's thread.
                    case 1:
                        Log.v("====aaaqqq===", "停止刷新");
                        adapter.notifyDataSetChanged();

                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case 2://刷新
                        pageNumber=0;
                        pushData();
                        break;
                    case 3://加载
                        // Advanced before the request is sent; onFailed steps it back if the page
                        // cannot be loaded.
                        pageNumber++;
                        pushData();
                        break;
                    default:
                        break;
                }
            }
        };

        llytNull=(LinearLayout)findViewById(R.id.second_laout);

        mDatalist=new ArrayList<ListModel>();
        mCountylist=new ArrayList<SelectModel>();

        listView=(XListView)findViewById(R.id.listView);
        // Requests the next page when scrolling stops with the second-to-last list position
        // visible; for example, a count of 22 triggers at position 20.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //判断滑动位置; only once the scroll comes to rest, so one gesture loads one page
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() ==
                        listView.getCount() - 2) {
                    Message msg=new Message();
                    msg.what=3;
                    mHandler.sendMessage(msg);
                }else if(isReflash&&listView.getFirstVisiblePosition()==0){
                    listView.autoRefresh();
                    isReflash=false;
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setPullRefreshEnable(true);
        // Pull-to-load starts off; onFailed turns it on after a failed page so the user can retry
        // by pulling.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                Message msg=new Message();
                msg.what=2;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onLoadMore() {
                Message msg=new Message();
                msg.what=3;
                mHandler.sendMessage(msg);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one, so list position 1 maps to mDatalist index 0.
                ListModel model=mDatalist.get(position-1);

                Intent intent = new Intent(SecondViewFragment.this, WebViewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","app");
                bundle.putSerializable("Model", model);
                bundle.putString("web_type","WEB_ListModel");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // setData clears and refills mDatalist in place and never replaces it, so it stays the
        // list passed here.
        adapter=new FirstAdapter(this,mDatalist);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps the previous type when cType is null but always replaces the county, even with null.
     * It loads only when nothing is held yet, so a later call with new codes keeps showing the old
     * rows until the next refresh.
     */
    public void initData(String cType,String coutyCode){
        if(cType!=null){
            typeCode=cType;
        }
        countyCode=coutyCode;
        if(mDatalist==null||mDatalist.size()==0){
            listView.autoRefresh(); //刷新
        }
    }

    /**
     * Updates the codes the same way as initData but always reloads. If isNeedReflash is true it
     * uses the pull animation; otherwise it sends message 2 straight to mHandler. isNeedReflash is
     * unboxed here, so it must not be null.
     */
    public void reflashData(String cType,String coutyCode,Boolean isNeedReflash){
        if(cType!=null){
            typeCode=cType;
        }
        countyCode=coutyCode;
        if(isNeedReflash){
            listView.autoRefresh(); //刷新
        }else{
            Message msg=new Message();
            msg.what=2;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Page 0 replaces the list and later pages append to it. Rows are numbered after those already
     * held, so with 20 rows present the first entry of the next page gets "21".
     */
    private void setData(JSONObject jsonObject) throws JSONException {

        if(pageNumber==0){
            mDatalist.clear();
        }
        int local = mDatalist!=null?mDatalist.size():0;
        if(jsonObject.names()!=null) {
            // Keys "0" to length()-1; the last page may hold fewer than pageSize. A bad entry
            // throws, and onSucceed handles it like a failed request.
            for(int i=0;i<jsonObject.length();i++){
                JSONObject model=jsonObject.getJSONObject(i+"");
                ListModel listModel = new ListModel();
                listModel.setJSONData(model);
                listModel.setNum((local+i+1)+"");
                mDatalist.add(listModel);
            }
        }


        // Sent even when the object has no entries, so an empty page still stops the indicators.
        Message msg=new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
    }

    private void pushData(){
        Log.v("url","====="+url);

        // The shared onResponseListener receives the reply, tagged with NOHTTP_List.
        Request<String> request= NoHttp.createStringRequest(url, RequestMethod.GET);
        request.add("begin",pageNumber*pageSize);
        request.add("length",pageSize);
        requestQueue.add(NOHTTP_List,request,onResponseListener);
    }

    /**
     * NoHttp Listener
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case NOHTTP_List: {
                    String str = response.get();
                    // An empty body is handled the same way as a network failure.
                    if(!TextUtils.isEmpty(str)){
                        JSONTokener jsonTokener=new JSONTokener(str);
                        try {
                            JSONObject jsonObject=(JSONObject)jsonTokener.nextValue();
                            setData(jsonObject);
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                            // A malformed reply counts as a failed request; rows already changed are redrawn.
                            adapter.notifyDataSetChanged();
                            onFailed(what, url, null, e, 0, 0);
                        }
                    }else{
                        onFailed(what, url, null, null, 0, 0);
                    }
                    int responseCode = response.getHeaders().getResponseCode();// 服务器响应码
                    long netMillis=response.getNetworkMillis();
                    break;
                }
            }
        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // Steps back the page that message 3 advanced, so a retry asks for it again; a failed
            // first page leaves pageNumber at 0.
            if(pageNumber>0){
                listView.setPullLoadEnable(true);
                pageNumber--;
            }
            listView.stopRefresh();
            listView.stopLoadMore();
            Toast.makeText(SecondViewFragment.this, "加载过程中遇到异常，请重试", Toast.LENGTH_SHORT).show();
            Log.v("ccc", "请求失败");
        }

        @Override
        public void onFinish(int what) {
            Log.v("b", "结束");
        }
    };

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops any pending requests and stops the queue when the screen is destroyed.
        requestQueue.cancelAll();
        requestQueue.stop();
    }

    private void initData(){

    }
}
