/*
 * Lists news entries kept either as reading history or as a collection, picked by the "Type"
 * extra, and opens the tapped entry in WebViewActivity. In onCreate, initData loads a history list
 * from the cache into mDatalist before initViews builds the adapter around that list. A collection
 * list is reloaded on each onResume into the same list object, and a message to mHandler then
 * makes the adapter redraw. The "Title" extra sets both the screen title and the empty-list toast.
 */
package dong.com16p.Activity.child;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Adapter.child.HistoryOrCollectionNewsAdapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.NewsListModel;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.xlistview.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 * 历史浏览记录
 */
public class NewsHistoryOrCollectionActivity extends BaseActivity {
    private LinearLayout top_laout;
    private ImageButton back_button;
    private TextView img_title;
    private XListView listView;
    /**
     * Keys read from it are "Type", compared with "history" and "collect", and "Title".
     */
    private Bundle bundle;//植入历史记录类型
    /**
     * The adapter keeps a reference to this object, so later collection reloads edit it in place
     * rather than assign a new list.
     */
    private List<NewsListModel> mDatalist = new ArrayList<>();

    /**
     * Set up in initViews; a message with what 1 redraws the list.
     */
    private Handler mHandler;
    private HistoryOrCollectionNewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_history_or_collection);
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载本地序列化
        if (bundle != null) {
            // Only the collection branch reloads here, so additions and removals made elsewhere
            // show after returning to this screen; history is loaded once in initData.
            if (bundle.getString("Type").equals("collect")) {
                try {
                    ArrayList<NewsListModel> datalist = (ArrayList<NewsListModel>) CacheControlTool.loadModelList(this, "newsmodelcollectlistkey");
                    // Clearing and refilling keeps the adapter's reference valid; a null or empty
                    // cache leaves the list empty and shows the toast.
                    mDatalist.clear();
                    if (datalist != null && datalist.size() != 0) {
                        mDatalist.addAll(datalist);
                    } else {
                        Toast.makeText(this, "还没有" + bundle.getString("Title"), Toast.LENGTH_SHORT).show();
                    }
                    // Both mHandler and adapter are set by now, since initViews runs in onCreate
                    // and onCreate always precedes onResume.
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initData() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("Type").equals("history")) {
                try {
                    // A new list object can be assigned here only because the adapter is created
                    // later, in initViews. If loading throws, mDatalist keeps its empty initial
                    // list.
                    mDatalist = (ArrayList<NewsListModel>) CacheControlTool.loadModelList(this, "newsmodelhistorylistkey");
                    // Null becomes an empty list so the adapter never receives null.
                    if (mDatalist == null || mDatalist.size() == 0) {
                        mDatalist = new ArrayList<>();
                        Toast.makeText(this, "还没有" + bundle.getString("Title"), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void initViews() {
        // Created on the main thread, so messages are handled there and may update the views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    default:
                        break;
                }
            }
        };

        //顶部布局
        top_laout = (LinearLayout) findViewById(R.id.app_top_laout);
        top_laout.setBackgroundResource(R.color.gray_naviColor);
        //返回按钮
        back_button = (ImageButton) findViewById(R.id.btn_sys);
        back_button.setImageResource(R.mipmap.return_arrow);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });//标题
        img_title = (TextView) findViewById(R.id.img_title);
        img_title.setTextColor(Color.BLACK);
        if (bundle != null) {
            img_title.setText(bundle.getString("Title"));
        }
        //历史记录 列表
        listView = (XListView) findViewById(R.id.history_listView);
        // Pull-to-refresh and load-more are off; all data comes from the cache.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id rather than the position indexes mDatalist, which needs the adapter's
                // item ids to equal list indexes.
                NewsListModel model = mDatalist.get((int) l);
                Intent intent = new Intent(NewsHistoryOrCollectionActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // WebViewActivity receives the entry as the serialized "Model" extra with type
                // "news" and web_type "WEB_NewsModel".
                bundle.putString("type", "news");
                bundle.putSerializable("Model", model);
                bundle.putString("web_type", "WEB_NewsModel");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter = new HistoryOrCollectionNewsAdapter(NewsHistoryOrCollectionActivity.this, mDatalist);
        listView.setAdapter(adapter);
    }


}
