/*
 * Shows a list of app entries saved either as browsing history or as a collection, chosen by the
 * "Type" extra, and opens a tapped entry in WebViewActivity. onCreate runs initData before
 * initViews, so a history list loaded from the cache is already in mDatalist when the adapter is
 * built around it. A collection list is instead reloaded on every onResume into that same list
 * object. A message to mHandler then makes the adapter redraw. The "Title" extra sets the screen
 * title and the text of the empty-list toast.
 */
package dong.com16p.Activity.child;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Adapter.child.HistoryOrCollectionAppsAdapter;
import dong.com16p.Base.BaseActivity;
import dong.com16p.Model.ListModel;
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
public class AppsHistoryOrCollectionActivity extends BaseActivity {
    private LinearLayout top_laout;
    private ImageButton back_button;
    private TextView img_title;
    private XListView listView;
    /**
     * Keys read from it are "Type", compared with "history" and "collect", and "Title".
     */
    private Bundle bundle;//植入历史记录类型
    /**
     * The adapter holds this same object, so collection reloads must change it in place rather
     * than replace it.
     */
    private List<ListModel> mDatalist = new ArrayList<>();

    /**
     * Created in initViews; message what 1 tells the adapter to redraw.
     */
    private Handler mHandler;
    private HistoryOrCollectionAppsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_history_or_collection);
        initData();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        //加载本地序列化
        if (bundle != null) {
            // Only the collection is reloaded here, so changes made on other screens appear
            // whenever this one returns to the foreground; a history list stays as initData loaded
            // it.
            if (bundle.getString("Type").equals("collect")) {
                try {
                    ArrayList<ListModel> datalist = (ArrayList<ListModel>) CacheControlTool.loadModelList(this, "appsmodelcollectlistkey");
                    // Clearing and refilling keeps the adapter's reference valid; a null or empty
                    // cache leaves the list empty and shows the toast instead.
                    mDatalist.clear();
                    if (datalist != null && datalist.size() != 0) {
                        mDatalist.addAll(datalist);
                    } else {
                        Toast.makeText(this, "还没有" + bundle.getString("Title"), Toast.LENGTH_SHORT).show();
                    }
                    Log.v("==aa==aa==", "==" + mDatalist.size());
                    // mHandler and adapter already exist here because initViews runs in onCreate,
                    // which always comes before onResume.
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
                    // Replacing the list object is allowed only here, because the adapter is not
                    // created until initViews runs afterwards. If loading throws, the field keeps
                    // its empty initial list.
                    mDatalist = (ArrayList<ListModel>) CacheControlTool.loadModelList(this, "appsmodelhistorylistkey");
                    // A null result is swapped for an empty list so the adapter is never given
                    // null.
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
        // Built on the main thread, so handleMessage runs there and may touch the adapter and list
        // view.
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
        listView = (XListView) findViewById(R.id.history_apps_listView);
        // Both pull gestures are turned off; the whole list comes from the local cache.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id, not the position, indexes mDatalist, so this depends on the
                // adapter's item ids matching list indexes.
                ListModel model = mDatalist.get((int) l);
                Intent intent = new Intent(AppsHistoryOrCollectionActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                // WebViewActivity gets the entry as the serialized "Model" extra, tagged with type
                // "app" and web_type "WEB_ListModel".
                bundle.putString("type", "app");
                bundle.putSerializable("Model", model);
                bundle.putString("web_type", "WEB_ListModel");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        adapter = new HistoryOrCollectionAppsAdapter(AppsHistoryOrCollectionActivity.this, mDatalist);
        listView.setAdapter(adapter);
    }


}
