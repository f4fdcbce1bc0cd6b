/*
 * Runs a drill-down search screen with three kinds of list. It starts with a list of hot keywords,
 * then shows a combined list of news, top games and companies for one keyword, then a paged full
 * list for any one of those three. The int searchType, from 1 to 5, records the current level, and
 * clicks, submits, back presses and load-more all branch on it. Each of them changes the level,
 * then posts a message to mHandler: message 2 resets the level's lists and calls pushData, message
 * 3 advances a page, and message 1 only refreshes. Replies arrive in onResponseListener and are
 * parsed by setData or setAppData into the lists the adapters show, and each parse posts message 1
 * to redraw. Going back and starting a new combined search cancel queued requests, so replies from
 * the previous level or keyword are dropped.
 */
package dong.com16p.Fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Adapter.FirstAdapter;
import dong.com16p.Adapter.SearchMore_New_Adapter;
import dong.com16p.Adapter.Search_Key_Adapter;
import dong.com16p.Adapter.Search_List_Adapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.NewsListModel;
import dong.com16p.Model.SearchKeyModel;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * An activity, since it extends BaseActivity, that also acts as its own SearchView listener, so
 * submitting a query calls onQueryTextSubmit here directly.
 */
public class SearchFragment extends BaseActivity implements SearchView.OnQueryTextListener{

    /**
     * Values of searchType: 1 is the keyword list and 2 the combined results; 3, 4 and 5
     * (NEWS_MORE, APP_GAME_MORE, APP_COMPANY_MORE below) are the paged news, game and company
     * lists, which the code mostly tests as bare numbers.
     */
    private static final int SEARCH_KEY = 1;
    private static final int SEARCH_SECOND = 2;
    //网络请求值,1 -》列表，2 -》第二级列表
    private static final int NOHTTP_WHAT_keyList = 1;
    private static final int NOHTTP_WHAT_searchList = 2;
    /**
     * Code 3 marks the four-row game or company preview fetched by searchText, and code 4 marks
     * one page of the full game or company list; onSucceed picks its parser from these codes.
     */
    private static final int NOHTTP_WHAT_searchList_App = 3;
    private static final int NOHTTP_WHAT_MORE_App = 4;

    private final static int NEWS_MORE = 3;
    private final static int APP_GAME_MORE = 4;
    private final static int APP_COMPANY_MORE = 5;

    /**
     * Shared image loader whose disk cache folder is the one the footer measures and clears.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    //网络请求队列
    private RequestQueue requestQueue;

//界面元素
    private SearchView searchView;
    private XListView listView;
    private TextView cacheText;
    private View footerView;
    private Search_Key_Adapter adapter;//搜索Key
    private Search_List_Adapter adapter_news;//搜索列表 带分类
    private SearchMore_New_Adapter adapter_third_news;//搜索列表 不带分类
    private FirstAdapter adapter_third_app;//搜索列表 不带分类

    /**
     * pageSize is the row count per page of the game and company lists; searchType holds the
     * current level from 1 to 5.
     */
    private int pageSize = 20,searchType;
    /**
     * pageNew is a 1-based page number sent to the server as is, while pageAPP is a 0-based index
     * that pushData multiplies by pageSize, so their first pages are 1 and 0 and every reset and
     * rollback uses those floors.
     */
    private int pageNew,pageAPP;
    /**
     * Keyword of the current search, set on submit or on a keyword click and reused by every
     * request of levels 2 to 5, load-more pages included.
     */
    private String keywd;

    private List<SearchKeyModel> keyList;
    private Handler mHandler;
    /**
     * newsList holds the news section of the combined list (header, rows, view-more row);
     * new_more_list holds the paged news rows of level 3.
     */
    private List<NewsListModel> newsList,new_more_list;
    /**
     * appList_game and appList_company hold the game and company preview sections of the combined
     * list; app_more_list holds the paged rows of level 4 or 5.
     */
    private List<ListModel> appList_game,app_more_list,appList_company;
    /**
     * isCompany is false while the game preview of the chain is awaited and true while the company
     * preview is.
     */
    private boolean isCompany = false,isThird = false,isAll = false;

    private boolean isTouchNew = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_search);
        // initViews also posts the first message, so the hot keyword list is requested as soon as
        // the screen is built.
        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Relabels the footer with the current size of the disk cache folder each time the screen
        // is shown again.
        cacheText.setText("清理缓存("+CacheControlTool.getFormatSize(CacheControlTool.getFolderSize(imageLoader.getDiskCache().getDirectory()))+")");
    }

//进行搜索触发
    @Override
    public boolean onQueryTextSubmit(String query) {
        // The clear-cache footer belongs only to the keyword level, so it is dropped before
        // switching to the combined list.
        listView.removeFooterView(footerView);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // Level 2 with the combined adapter and load-more off, since that list is not paged;
        // message 2 then resets newsList and sends the news request for page 1.
        searchType = SEARCH_SECOND;
        listView.setAdapter(adapter_news);
        listView.setPullLoadEnable(false);
        keywd = query;
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
        // Returning false leaves SearchView free to run its own default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone does nothing; only a submit starts a search.
        return false;
    }
//修改缓存尺寸
    public void setCacheSize(){
        // Same label update as onResume, guarded so a call made before initViews has built the
        // footer does nothing.
        if (cacheText!=null){
            cacheText.setText("清理缓存("+CacheControlTool.getFormatSize(CacheControlTool.getFolderSize(imageLoader.getDiskCache().getDirectory()))+")");
        }
    }
    @Override
    public void onBackPressed() {
        // BackEvent climbs one level first; only at the keyword level does back fall through to
        // the default behaviour.
        if (!BackEvent()) {
            super.onBackPressed();
        }
    }

//后退处理，返回上一级列表
    public boolean BackEvent(){
        // Moves up one level and returns true, or returns false at level 1. From 2 to 1 the
        // combined lists are cleared but keyList is kept, so the keywords reappear without a new
        // request. From 3, 4 or 5 to 2 the paged lists are cleared but the combined lists are
        // kept, which is why message 1 (redraw only) is posted rather than message 2 (reload).
        if (searchType == SEARCH_SECOND){
            // Replies still in flight belong to the level being left, so they are dropped.
            requestQueue.cancelAll();
            // Puts the clear-cache footer back, since it is shown only on the keyword level.
            listView.addFooterView(footerView);
            newsList.clear();
            appList_game.clear();
            appList_company.clear();
            searchType = SEARCH_KEY;
            listView.setAdapter(adapter);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
            return true;
        }else if((searchType == 3) || (searchType == 4) ||(searchType == 5)){
            requestQueue.cancelAll();
            new_more_list.clear();
            app_more_list.clear();
            // The combined list has no pages, so load-more is switched off again on the way back
            // to it.
            listView.setPullLoadEnable(false);
            searchType = SEARCH_SECOND;
            listView.setAdapter(adapter_news);
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
            return true;
        }
        return false;
    }

    //初始化控件初始化数据等
    private void initViews(){
        //初始化网络请求队列
        requestQueue = NoHttp.newRequestQueue();
        //搜索样式初始化 数据
        searchType = 1;
        // Counters start at their first page: 1 for news and 0 for the app offset index.
        pageNew = 1;
        pageAPP = 0;
        keywd = "";
        //初始化handler
        mHandler = new Handler(){
            // The Handler is created on the thread running onCreate, so these cases run there.
            // Message 1 only redraws, message 2 resets the current level and fetches its first
            // page, and message 3 fetches the next page.
            public void handleMessage(Message msg){
                switch(msg.what){
                    case 1:{
                        // All four adapters are notified whatever the level, because the list view
                        // may be showing any one of them, and any pull animation is ended.
                        adapter.notifyDataSetChanged();
                        adapter_news.notifyDataSetChanged();
                        adapter_third_news.notifyDataSetChanged();
                        adapter_third_app.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    }
                    case 2:{
                        //第一界面刷新
                        if (searchType == SEARCH_KEY){
                            // Level 1 empties the keywords before refetching them; setData clears
                            // them again when the reply arrives.
                            keyList.clear();
                        }
                        //按照新闻进行查询的第一请求界面刷新
                        else if (searchType == SEARCH_SECOND){
                            // A new search drops the previous search's replies, so the game/company
                            // chain starts again from games.
                            requestQueue.cancelAll();
                            isCompany = false;
                            // newsList is cleared and page 1 requested, so setData rebuilds the
                            // news section rather than appending to it.
                            pageNew =1;
                            newsList.clear();
                            adapter_news.notifyDataSetChanged();
                        }
                        //新闻更多界面刷新
                        else if (searchType == 3){
                            // Entering paged news from the combined list: start at page 1, empty
                            // both paged lists so no rows of an earlier paged view remain, then
                            // show the paged news adapter with load-more on.
                            pageNew =1;
                            app_more_list.clear();
                            new_more_list.clear();
                            adapter_third_news.notifyDataSetChanged();
                            listView.setAdapter(adapter_third_news);
                            listView.setPullLoadEnable(true);
                        }
                        //游戏和公司更多界面刷新
                        else if ((searchType == 4) || (searchType == 5)){
                            // Same for games and companies, but the app index restarts at 0, so
                            // the first request asks for offset 0.
                            pageAPP = 0;
                            app_more_list.clear();
                            new_more_list.clear();
                            adapter_third_app.notifyDataSetChanged();
                            listView.setAdapter(adapter_third_app);
                            listView.setPullLoadEnable(true);
                        }
                        pushData();
                        break;
                    }
                    case 3:{
                        //更多列表加载下一页
                        if (searchType == 3){
                            // Load-more advances the counter of the current paged list, and
                            // onFailed steps it back if that request fails. At levels 1 and 2 no
                            // counter moves and pushData repeats the current request.
                            pageNew ++;
                        }
                        else if ((searchType == 4) || (searchType == 5)){
                            pageAPP ++;
                        }
                        pushData();
                        break;
                    }
                }
            }
        };
        searchView = (SearchView)findViewById(R.id.search_text_field);
        // Keeps the search field expanded and sends submit and text-change events to this
        // activity.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(Html.fromHtml("<small>新闻，游戏，公司</small>"));

        // Footer row showing the image cache size; tapping its text asks for confirmation before
        // clearing the cache.
        footerView = View.inflate(this, R.layout.clean_cache_view, null);
        cacheText = (TextView)footerView.findViewById(R.id.cache_text);
        cacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(SearchFragment.this);
                dialog.setIcon(null);
                dialog.setTitle("提示");
                dialog.setMessage("是否清除缓存内容?");
                dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Clears the image loader's disk cache and sets the label to zero directly
                        // instead of measuring the folder again.
                        imageLoader.clearDiskCache();
                        Toast.makeText(SearchFragment.this,"清空缓存成功", Toast.LENGTH_SHORT).show();
                        cacheText.setText("清空缓存(0.0MB)");
                        dialogInterface.dismiss();
                    }
                });
                dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        listView = (XListView)findViewById(R.id.search_listView);
        // Pull-to-refresh stays off, and load-more is turned on only at levels 3 to 5, where pages
        // exist.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.addFooterView(footerView);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh posts message 2, which reloads the first page of the current level.
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }

            @Override
            public void onLoadMore() {
                // Load-more posts message 3, which advances the page counter of the current paged
                // list.
                Message message = new Message();
                message.what = 3;
                mHandler.sendMessage(message);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Any click either leaves the keyword level or happens off it, so the footer is
                // removed first.
                listView.removeFooterView(footerView);
                if (searchType == SEARCH_KEY){
                    // The row id l, not the position i, is used as the list index here and in
                    // every branch below.
                    SearchKeyModel model = keyList.get((int)l);
                    Log.v("====搜索的key点击:","position:"+i+",id:"+l+",keywd:"+model.getKeywd());
                    keywd = model.getKeywd();
                    pageNew = 1;
                    listView.setAdapter(adapter_news);
                    searchType = SEARCH_SECOND;
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);

                }else if (searchType == SEARCH_SECOND){
                    // Only one of newsmodel and appModel is filled, chosen by isNews, and type
                    // tells the web view which kind of model it receives.
                    NewsListModel newsmodel = null;
                    ListModel appModel = null;
                    Boolean isNews = false;
                    String type = "app";
                    // The row id is treated as an offset into newsList, then appList_game, then
                    // appList_company, laid end to end. In each section index 0 is the header and
                    // is ignored. The last news row, and index 5 of a game or company section, are
                    // the view-more rows, which switch to level 3, 4 or 5 and post message 2.
                    // Example: 3 news give newsList size 5, so id 4 is news-more and id 5 the game
                    // header. With 4 games the game section has 6 entries, so id 10 is game-more
                    // and id 11 the company header.
                    if (l < newsList.size()){
                        if (l == 0){
                            return;
                        }
                        else if (l == newsList.size() -1){
                            Log.v("===","查看更多-新闻");
                            searchType = NEWS_MORE;
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                            return;
                        }
                        type = "news";
                        newsmodel = newsList.get((int)l);
                        isNews = true;
                    }
                    else if(l < (newsList.size()+appList_game.size())){
                        int num = (int)((l - newsList.size()));
                        if (num == 0){
                            return;
                        }else if (num == 5){
                            Log.v("===","查看更多-游戏");
                            searchType = APP_GAME_MORE;
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                            return;
                        }
                        appModel = appList_game.get(num);
                    }
                    else{
                        int num = (int)((l - newsList.size() - appList_game.size()));
                        if (num == 0){
                            return;
                        }else if (num == 5){
                            Log.v("===","查看更多-公司");
                            searchType = APP_COMPANY_MORE;
                            Message message = new Message();
                            message.what = 2;
                            mHandler.sendMessage(message);
                            return;
                        }
                        appModel = appList_company.get(num);
                    }
                    Log.v("====第二级点击","position:"+i+",id:"+l);
                    // Opens the chosen news item or app in WebViewActivity, passing the model as a
                    // Serializable with type and web_type strings that name which model class is
                    // inside.
                    Intent intent = new Intent(SearchFragment.this, WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type", type);
                    if (isNews){
                        bundle.putSerializable("Model", newsmodel);
                        bundle.putString("web_type", "WEB_NewsModel");
                    }
                    else{
                        bundle.putSerializable("Model", appModel);
                        bundle.putString("web_type", "WEB_ListModel");
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if (searchType == 3){
                    String type = "news";
                    // Paged lists have no header or view-more row, so the id maps straight to the
                    // list index.
                    NewsListModel newsmodel = new_more_list.get((int)l);
                    Intent intent = new Intent(SearchFragment.this, WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type", type);
                    bundle.putSerializable("Model", newsmodel);
                    bundle.putString("web_type", "WEB_NewsModel");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else if ((searchType == 4) || (searchType == 5)){
                    String type = "app";
                    ListModel appmodel = app_more_list.get((int)l);
                    Intent intent = new Intent(SearchFragment.this, WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type", type);
                    bundle.putSerializable("Model", appmodel);
                    bundle.putString("web_type", "WEB_ListModel");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The lists are created after the handler and the click listener that use them; this works
        // because both only run after onCreate returns.
        keyList = new ArrayList<SearchKeyModel>();
        newsList = new ArrayList<NewsListModel>();
        new_more_list = new ArrayList<>();
        appList_game = new ArrayList<ListModel>();
        appList_company = new ArrayList<ListModel>();
        app_more_list = new ArrayList<>();
        adapter = new Search_Key_Adapter(this,keyList);
        // The combined adapter is given all three section lists. The code only clears and refills
        // these list objects and never reassigns the fields, then posts message 1 so the adapters
        // redraw.
        adapter_news = new Search_List_Adapter(this,newsList,appList_game,appList_company);
        adapter_third_news = new SearchMore_New_Adapter(this,new_more_list);
        adapter_third_app = new FirstAdapter(this,app_more_list);

        // Posts message 2 at level 1, which requests the hot keyword list.
        Message message = new Message();
        message.what = 2;
        mHandler.sendMessage(message);
    }


    //发请求
    private void pushData(){
        // Sends the request for the current level, tagged with the request code that onSucceed
        // uses to pick a parser. Levels 2 and 3 use the same news endpoint and code, so only
        // searchType, read again when the reply is parsed, decides whether rows go into the
        // combined list or the paged list.
        if (searchType == SEARCH_KEY){
            Request<String> search = NoHttp.createStringRequest("http://www.portal.example/3.0.1/json/searchkey", RequestMethod.GET);
            requestQueue.add(NOHTTP_WHAT_keyList, search, onResponseListener);
        }else if (searchType == SEARCH_SECOND){
            Request<String> search = NoHttp.createStringRequest("http://www.portal.example/3.0.1/json/newssearch", RequestMethod.GET);
            search.add("page",pageNew);
            search.add("keywd",keywd);
            requestQueue.add(NOHTTP_WHAT_searchList,search,onResponseListener);
        }else if (searchType == 3){
            Request<String> search = NoHttp.createStringRequest("http://www.portal.example/3.0.1/json/newssearch", RequestMethod.GET);
            search.add("page",pageNew);
            search.add("keywd",keywd);
            requestQueue.add(NOHTTP_WHAT_searchList,search,onResponseListener);
        }else if ((searchType == 4) || (searchType == 5)){
            Request<String> search = NoHttp.createStringRequest("http://www.portal.example/3.0.1/json/search", RequestMethod.GET);
            if (searchType == 4){
                // searchtype 1 asks for games and 2 for companies, the same values the preview
                // chain passes to searchText.
                search.add("searchtype","1");
            }else{
                search.add("searchtype","2");
            }
            Log.v("searchtype",""+searchType);
            // Offset paging: begin is pageAPP times pageSize, so pageAPP 2 asks for 20 rows
            // starting at row 40.
            search.add("begin",(pageSize * pageAPP));
            search.add("length",pageSize);
            search.add("keywd",keywd);
            requestQueue.add(NOHTTP_WHAT_MORE_App,search,onResponseListener);
        }
    }

    private void searchText(String type,String text){
        // Fetches a preview of at most four games (type 1) or companies (type 2) for the combined
        // list. Both use request code 3, so onSucceed relies on isCompany to know which list a
        // reply fills.
        Request<String> search = NoHttp.createStringRequest("http://www.portal.example/3.0.1/json/search", RequestMethod.GET);
        search.add("begin",0);
        search.add("length",4);
        search.add("searchtype",type);
        search.add("keywd",text);
        requestQueue.add(NOHTTP_WHAT_searchList_App,search,onResponseListener);
    }

    //获取数据
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int i) {
            Log.v("a","开始");
        }

        @Override
        public void onSucceed(int i, Response<String> response) {
            String result = response.get();
            // An empty body shows the retry toast and ends load-more; the lists are left as they
            // were.
            if (!(TextUtils.isEmpty(result))){
                // Codes 1, 2 and 4 all go to setData, where the current level rather than the code
                // decides how the JSON is read.
                if (i == NOHTTP_WHAT_keyList){
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                        setData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (i == NOHTTP_WHAT_searchList){
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                        setData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (i == NOHTTP_WHAT_searchList_App){
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                        // Game and company results share one request code, so this flag alone
                        // tells them apart. The game reply must arrive first: it flips the flag
                        // and only then fires the company request. A new search cancels the
                        // previous chain and resets the flag, so only one chain is in flight.
                        if (isCompany){
                            setAppData(jsonObject,appList_company,"公司上榜");
                            isCompany = false;
                        }else{
                            setAppData(jsonObject,appList_game,"上榜游戏");
                            isCompany = true;
                            searchText("2",keywd);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if (i == NOHTTP_WHAT_MORE_App){
                    JSONTokener jsonTokener = new JSONTokener(result);
                    try {
                        JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
                        Log.v("result游戏列表:","aaaa"+jsonObject);
                        setData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                Toast.makeText(SearchFragment.this,"加载过程中遇到异常，请重试",Toast.LENGTH_SHORT).show();
                listView.stopLoadMore();
            }
            int responseCode = response.getHeaders().getResponseCode();//服务器响应码。
            long netMills = response.getNetworkMillis();//请求花费的时间
        }

        @Override
        public void onFailed(int i, String s, Object o, Exception e, int i1, long l) {
            Log.v("ccc","请求失败");
            // Rolls back the page that load-more advanced, so the next pull asks for the same page
            // again. The news-more list also uses NOHTTP_WHAT_searchList, so it is covered by the
            // second branch. The floors 0 and 1 match each counter's first page. Then load-more is
            // ended so it can be pulled again, and the user is told.
            if (i == NOHTTP_WHAT_MORE_App){
                if (pageAPP >0){
                    pageAPP --;
                }
            }else if (i == NOHTTP_WHAT_searchList){
                if (pageNew >1){
                    pageNew --;
                }
            }
            listView.stopLoadMore();
            Toast.makeText(SearchFragment.this,"加载过程中遇到异常，请重试",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int i) {
            Log.v("b","结束");
        }
    };

    /**
     * Parses one reply into the list of the current level, then posts message 1 to redraw. Rows
     * are read as members named "0", "1" and so on, up to the object's member count. A missing
     * index makes getJSONObject throw JSONException, which onSucceed catches and logs. Rows added
     * before the throw stay in the list, and no redraw is posted.
     */
    private void setData(JSONObject jsonObject) throws JSONException{
        if (searchType == SEARCH_KEY) {
            // Level 1 also empties newsList, and its first row is a hot-search header built here
            // rather than read from the JSON.
            keyList.clear();
            newsList.clear();
            if (jsonObject.names() != null) {
                SearchKeyModel model = new SearchKeyModel();
                model.setName("热门搜索");
                model.setSearchtype("热门搜索");
                keyList.add(model);
                for (int j = 0; j < jsonObject.names().length(); j++) {
                    JSONObject jsonObject1 = jsonObject.getJSONObject("" + j);
                    model = new SearchKeyModel();
                    model.setName(jsonObject1.getString("name"));
                    model.setKeywd(jsonObject1.getString("keywd"));
                    model.setSearchtype(jsonObject1.getString("searchtype"));
                    keyList.add(model);
                }
                Log.v("===", keyList.size() + "===");
            }
            // Reattaches the keyword adapter, since this reply is requested only at level 1.
            listView.setAdapter(adapter);
        }
        //相关新闻搜索列表
        else if (searchType == SEARCH_SECOND){
            // On page 1 the news section is rebuilt from scratch.
            if (pageNew == 1){
                newsList.clear();
            }
            if (jsonObject.names()!= null){
                // News section layout: a header (item type 0), one row per news item (type 1),
                // then a view-more row (type 2). The click handler relies on the header being at
                // index 0 and view-more at the last index.
                NewsListModel model = new NewsListModel();
                model.setTitle("相关新闻");
                model.setItemType(0);
                newsList.add(model);
                for (int j=0; j<jsonObject.names().length();j++){
                    JSONObject jsonObject1 = jsonObject.getJSONObject(""+j);
                    model = new NewsListModel();
                    model.setJSONData(jsonObject1);
                    model.setItemType(1);
                    newsList.add(model);
                }
                model = new NewsListModel();
                model.setTitle("查看更多");
                model.setItemType(2);
                newsList.add(model);
                Log.v("===新闻列表的数量", newsList.size() + "====" + keyList.size());
                // The game and company chain starts only after news rows arrive, so a search that
                // finds no news also fetches no game or company previews.
                searchText("1",keywd);
            }else{
                Toast.makeText(this,"未搜索到相关数据",0x0000).show();
            }
        }else if (searchType == 3){
            // Page 1 replaces the paged news and later pages append; these rows have no header or
            // view-more row.
            if (pageNew == 1){
                new_more_list.clear();
            }
            if (jsonObject.names()!= null){
                for (int j=0; j<jsonObject.names().length();j++){
                    JSONObject jsonObject1 = jsonObject.getJSONObject(""+j);
                    NewsListModel model = new NewsListModel();
                    model.setJSONData(jsonObject1);
                    model.setItemType(0);
                    new_more_list.add(model);
                }
                Log.v("===新闻更多列表的数量", newsList.size() + "====" + keyList.size());
            }else{
                Toast.makeText(this,"未搜索到相关数据",0x0000).show();
            }
        }else if ((searchType == 4) || (searchType == 5)){
            // Index 0 is the first page and replaces the list; later pages append.
            if (pageAPP == 0){
                app_more_list.clear();
            }
            // Number of rows already shown, used to continue the rank numbers: with 20 rows
            // loaded, the first row of the next page gets number 21.
            int currentPage = app_more_list.size();
            if (jsonObject.names()!= null){
                for (int j=0; j<jsonObject.names().length();j++){
                    JSONObject jsonObject1 = jsonObject.getJSONObject(""+j);
                    ListModel model = new ListModel();
                    model.setJSONData(jsonObject1);
                    model.setNum((j+1+currentPage)+"");
                    model.setItemType(1);
                    app_more_list.add(model);
                    Log.v("===app更多列表的数量", ""+model.getName());
                }
            }else{
                Toast.makeText(this,"未搜索到相关数据",0x0000).show();
            }
        }
        // Posted after data and after an empty reply alike, so the redraw also ends the load-more
        // animation.
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    //搜索App
    private void setAppData(JSONObject jsonObject,List<ListModel> appList,String name) throws JSONException{
        // Rebuilds one preview section: a header named by the caller (type 0), rows numbered from
        // 1 (type 3), and a view-more row (type 2). The view-more row is added only when the list
        // holds more than four entries, that is the header plus at least four rows. With three
        // games the section has four entries and no view-more row, so the click handler never
        // reaches index 5.
        appList.clear();
        // An object with no members leaves the section empty, without even a header.
        if (jsonObject.names() != null) {
            ListModel model = new ListModel();
            model.setName(name);
            model.setItemType(0);
            appList.add(model);
            for (int i = 0; i < jsonObject.names().length(); i++) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("" + i);
                model = new ListModel();
                model.setJSONData(jsonObject1);
                model.setNum((i + 1) + "");
                model.setItemType(3);
                appList.add(model);
            }
            if (appList.size() > 4){
                model = new ListModel();
                model.setName("查看更多");
                model.setItemType(2);
                appList.add(model);
            }
        }
        Message message = new Message();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and stops the queue created in initViews, which is not used
        // again after this.
        requestQueue.cancelAll();
        requestQueue.stop();
    }
}
