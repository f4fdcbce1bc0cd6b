/*
 * Shows two embedded ranking pages in a MyViewPaper: page 0 is RankAllActivity with id "all" and
 * page 1 is RankAreaActivity with id "area". Two header buttons switch between them, and an area
 * list fetched with NoHttp fills a chooser dialog. defaultSegIndex holds the page index, and the
 * refresh button, the area button and touchTabBar all read it. menuTabAction can arrive before the
 * views exist, in which case it stores its values for initVariable and setCountyData to apply. The
 * avatar, global and area buttons get their click handlers only in setCountyData, which runs after
 * the area list arrives and parses.
 */
package dong.com16p.Fragment;

import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;

import dong.com16p.Activity.MeActivity;
import dong.com16p.Activity.RankAllActivity;
import dong.com16p.Activity.RankAreaActivity;
import dong.com16p.Base.BaseFragment;
import dong.com16p.Model.SelectModel;
import dong.com16p.Model.WeChatModel;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.RoundImageView;
import dong.com16p.Tools.ViewTools.MyViewPaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 排行页面
 *
 */
public class RankFragment extends BaseFragment {

    /**
     * The what code of the area-list request, matched in onSucceed.
     */
    private static final int NOHTTP_County = 1;

    private MyViewPaper mViewPager;
    private ArrayList<View> mViews;
    private ArrayList<String> mlistTag;
    private LocalActivityManager manager = null;
    private Context  context;
    private Button allSelButton;
    private Button countyButton;
    /**
     * Code of the area last chosen in the dialog; it is handed to RankAreaActivity.setCountry.
     */
    private String countyCode;
    private RoundImageView faceImgButton;
    private ImageButton reflashButton;

    /**
     * Area entries in response order, starting at key "1". Dialog item k and the label number k+1
     * both refer to entry k.
     */
    private List<SelectModel> mCountylist;
    /**
     * Created in pushCountryData and cancelled and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    /**
     * Holds a menuTabAction request made before the views exist. initVariable and setCountyData
     * apply it later. defaultSegIndex also tracks the page shown, however it was chosen.
     */
    private String defaultTabString = null;
    private  int defaultSegIndex = 0;
    /**
     * Area code from an early menuTabAction; setCountyData labels the area button with the
     * matching entry.
     */
    private  String defaultCountryCode = null;
    /**
     * Top-menu value from an early menuTabAction; initVariable passes it to the chosen page's
     * menuTabAction.
     */
    private  String defaultTopMenuString = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 给ActivityManager附初值
        manager= new LocalActivityManager(getActivity(),true);
        // 让ActivityManager调用onCreate()方法
        manager.dispatchCreate(savedInstanceState);

        // context must be set before initViews, because initVariable builds its intents with it.
        context=getActivity();

        // The views must exist before the request is sent, because setCountyData writes to
        // countyButton and faceImgButton.
        initViews();
        pushCountryData();
    }

    @Override
    public void onResume() {
        super.onResume();
        touchReflashIcon();

    }
    /**
     * Forwards the refresh tap to the page shown: index 0 is RankAllActivity and index 1 is
     * RankAreaActivity. Other values do nothing.
     */
    public  void touchTabBar(){
        Log.v("====aaaqqq===", "===" + defaultSegIndex);
        if(defaultSegIndex==0){
            RankAllActivity activity_all = (RankAllActivity)manager.getActivity(mlistTag.get(defaultSegIndex));
            activity_all.touchTabBar();
        }
        else if(defaultSegIndex==1){
            RankAreaActivity activity_area = (RankAreaActivity)manager.getActivity(mlistTag.get(defaultSegIndex));
            activity_area.touchTabBar();
        }
    }

    private void initViews() {
        mCountylist  =new ArrayList<SelectModel>();
        faceImgButton = (RoundImageView) getView().findViewById(R.id.second_faceImg_btn);
        reflashButton = (ImageButton) getView().findViewById(R.id.rank_reflash);
        reflashButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                touchTabBar();
            }
        });

        allSelButton = (Button) getView().findViewById(
                R.id.second_all_btn);
        // Matches page 0 as the start. When defaultSegIndex is 1, the setCurrentItem below fires
        // onPageSelected, which moves the selection to the area button.
        allSelButton.setSelected(true);
        countyButton = (Button) getView().findViewById(
                R.id.second_area_btn);

        // 从布局文件中获取ViewPager对象
        mViewPager = (MyViewPaper) getActivity().findViewById(R.id.rank_pager);

        // 初始化事件监听器
        iniListener();

        // 初始化变量
        initVariable();

        // 设置后有页面滑动的效果
        mViewPager.setCurrentItem(defaultSegIndex);


    }

    /**
     * When menuTabAction arrived before the views existed, both pages get isReflash "false" and
     * the stored request is forwarded to the matching page below. Otherwise both get "true".
     */
    private void initVariable() {
        mViews = new ArrayList<View>();
        mlistTag = new ArrayList<String>();

        // 实例化Intent对象并添加到mViews中
        Intent intent_all = new Intent(context, RankAllActivity.class);

        if(defaultTabString==null ){
            intent_all.putExtra("isReflash","true");
        }else{
            intent_all.putExtra("isReflash","false");
        }

        mViews.add(getView("all", intent_all));
        mlistTag.add("all");

        Intent intent_area = new Intent(context, RankAreaActivity.class);
        if(defaultTabString==null ){
            intent_area.putExtra("isReflash","true");
        }else{
            intent_area.putExtra("isReflash","false");
        }

        mViews.add(getView("area", intent_area));
        mlistTag.add("area");

        // 为ViewPager设置适配器
        mViewPager.setAdapter(new MyPagerAdapter(mViews));

        // Only the two labels the code matches are forwarded: "地区榜" to page 1 and "全球榜" to page 0.
        // Any other value is ignored.
        if(defaultTabString!=null){
            if (defaultTabString.equals("地区榜")) {
                RankAreaActivity activity_area = (RankAreaActivity)manager.getActivity(mlistTag.get(1));
                activity_area.menuTabAction(defaultTopMenuString);
            }
            else if (defaultTabString.equals("全球榜")) {
                RankAllActivity activity_all = (RankAllActivity)manager.getActivity(mlistTag.get(0));
                activity_all.menuTabAction(defaultTopMenuString);
            }
        }

    }

    /**
     * 初始化事件监听器
     */
    private void iniListener() {
        // 为ViewPager设置页面改变监听器
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
    }

    /**
     * 通过Activity的Intent获取View
     *
     * @param id
     *            已启动的Activity的id
     * @param intent
     * @return
     */
    private View getView(String id, Intent intent) {
        // The embedded activity's decor view becomes the pager page.
        return manager.startActivity(id, intent).getDecorView();
    }

    private void loadCurActivity(int position){
    }

    /**
     * 当ViewPager改变，底部标签也对应改变
     *
     */
    private class MyPagerOnPageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            Log.v("===", position + "===");
            // A swipe moves defaultSegIndex too, so refresh and the area button follow the page shown.
            defaultSegIndex = position;
            // Keeps exactly one header button selected to match the page shown.
            if(position==0){
                allSelButton.setSelected(true);
                countyButton.setSelected(false);
            }else if(position==1){
                allSelButton.setSelected(false);
                countyButton.setSelected(true);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    // ViewPager的页面管理器，用于向ViewPager中添加删除View
    private class MyPagerAdapter extends PagerAdapter {
        ArrayList<View> listview = new ArrayList<View>();

        public MyPagerAdapter(ArrayList<View> lists) {
            this.listview = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The activity behind a removed page stays alive in the LocalActivityManager.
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
            // Each page is keyed by its own view.
            return arg0 == arg1;
        }

    }

    /**
     * Reads keys "1" to "length-1" and never key "0". For example, keys "0" to "3" give three
     * entries numbered 1 to 3, each with its "code" and "name", and dialog labels such as
     * "1.name".
     */
    private void setCountyData(final JSONObject json) throws JSONException {
        // 地区列表数据
        ArrayList<String> countyList = new ArrayList<String>();
        for(int i=1;i<json.names().length();i++){
            JSONObject countyObj = json.getJSONObject(i+"");
            SelectModel selectModel =  new SelectModel();
            selectModel.setNum(i);
            selectModel.setSelectId(countyObj.getString("code"));
            selectModel.setName(countyObj.getString("name"));
            mCountylist.add(selectModel);

            countyList.add(i+"." + countyObj.getString("name"));
        }

        // 带默认值
        if(defaultCountryCode!=null){
            for(int j = 0;j<mCountylist.size();j++){
                SelectModel seModel = mCountylist.get(j);
                if(seModel.getSelectId().equals(defaultCountryCode)){
                    this.countyButton.setText(seModel.getName() +"(" + (j+1)+")");
                    break;
                }
            }
        }else{
            this.countyButton.setText(mCountylist.get(0).getName()+"(1)");
        }

        String[] countryArray = countyList.toArray(new String[countyList.size()]);
        // Final so the dialog's item listener can capture it.
        final String[] str = countryArray;

        faceImgButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(),MeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "auto");

                intent.putExtras(bundle);
                startActivity(intent);
            }

        });

        // Only switches the page; onPageSelected then updates the buttons.
        allSelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                defaultSegIndex = 0;
                mViewPager.setCurrentItem(defaultSegIndex);
            }
        });

        countyButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The first tap on the area button switches to page 1, and a tap while page 1 is
                // shown opens the area chooser.
                if(defaultSegIndex==1){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setIcon(null);
                    builder.setTitle("地区选择");
                    //    设置一个下拉的列表选择项
                    builder.setItems(str, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which indexes str and mCountylist alike, because both were filled in
                            // the same order.
                            countyButton.setText(mCountylist.get(which).getName()+"(" + (which+1)+")");
                            countyCode = mCountylist.get(which).getSelectId();
                            Log.v("==aa==",countyCode);

                            mViewPager.setCurrentItem(defaultSegIndex);

                            RankAreaActivity activity_area = (RankAreaActivity)manager.getActivity(mlistTag.get(defaultSegIndex));
                            // Hands the chosen code to the area page.
                            activity_area.setCountry(countyCode);

                        }
                    });
                    builder.show();
                }else{
                    defaultSegIndex = 1;
                    mViewPager.setCurrentItem(defaultSegIndex);
                }
            }

        });
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // 请求开始，这里可以显示一个dialog
            Log.v("a", "开始");
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only the area-list request is handled. An empty body is ignored, and a parse or cast
            // failure is only logged.
            switch (what) {
                case NOHTTP_County: {

                    // 响应对象
                    String result = response.get();

                    if (!TextUtils.isEmpty(result)) {
                        JSONTokener jsonTokener = new JSONTokener(result);

                        JSONObject jsonObject = null;
                        try {
                            jsonObject = (JSONObject) jsonTokener.nextValue();
                            setCountyData(jsonObject);
                        } catch (JSONException | ClassCastException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }

            }

        }

        @Override
        public void onFailed(int what, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
            // 请求错误
            Log.v("ccc", "请求失败");
        }

        @Override
        public void onFinish(int what) {
            // 请求结束，这里关闭dialog
            Log.v("b", "结束");
        }

    };

    /**
     * Each call creates a new queue and sends one GET, whose result arrives in onResponseListener
     * with the what code NOHTTP_County.
     */
    private void pushCountryData(){
        //创建请求队列
        requestQueue = NoHttp.newRequestQueue();

        Request<String> request  = null;
        request = NoHttp.createStringRequest("http://api.example/3.0.1/json/areaoption", RequestMethod.GET);

        requestQueue.add(NOHTTP_County, request, onResponseListener); // 添加到队列。

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pending requests are cancelled before the queue stops. Embedded activities are always
        // told they are finishing.
        requestQueue.cancelAll();// 取消队列中所有请求。
        requestQueue.stop();// 停止队列。
        manager.dispatchDestroy(true);
    }

    /**
     * RankParam[1] is the tab label, RankParam[2] the area code and RankParam[3] the top-menu
     * value. For example, with views present, a "地区榜" request shows page 1, relabels the area
     * button by its code and forwards RankParam[3] to RankAreaActivity.
     */
    public void menuTabAction(String[] RankParam){
        defaultTabString = RankParam[1];


        // mViewPager stays null until initViews, so an early call only stores its values.
        if(mViewPager==null ){
            if (defaultTabString.equals("全球榜")) {
                defaultSegIndex = 0;
                defaultCountryCode = null;
                defaultTopMenuString = RankParam[3];

            }
            else if (defaultTabString.equals("地区榜")) {
                defaultSegIndex = 1;
                defaultCountryCode = RankParam[2];
                defaultTopMenuString = RankParam[3];

            }
        }
        else{

            if (defaultTabString.equals("全球榜")) {
                defaultSegIndex = 0;
                mViewPager.setCurrentItem(defaultSegIndex);
                RankAllActivity activity_all = (RankAllActivity)manager.getActivity(mlistTag.get(defaultSegIndex));
                activity_all.menuTabAction(RankParam[3]);
            }
            else if (defaultTabString.equals("地区榜")) {
                defaultSegIndex = 1;
                mViewPager.setCurrentItem(defaultSegIndex);
                // Labels the button with the entry whose code matches, numbered k+1 for index k;
                // when nothing matches, the label is unchanged.
                for(int j = 0;j<mCountylist.size();j++){
                    SelectModel seModel = mCountylist.get(j);
                    if(seModel.getSelectId().equals(RankParam[2])){
                        this.countyButton.setText(seModel.getName() +"(" + (j+1)+")");
                        break;
                    }
                }

                RankAreaActivity activity_area = (RankAreaActivity)manager.getActivity(mlistTag.get(defaultSegIndex));
                activity_area.menuTabAction(RankParam[3]);

            }
        }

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
