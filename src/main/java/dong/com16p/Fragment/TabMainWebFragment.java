/*
 * Shows one web page from pathUrl under the title titleText, with pull-to-refresh, a reload button
 * and an avatar button that opens the profile screen. Both public fields are read only once, when
 * onActivityCreated runs initViews, so they must be set before then. Links to any address other
 * than pathUrl open in WebViewActivity instead of this view. onResume reloads the avatar from the
 * cached WeChat model, and touchTabBar reloads the current page.
 */
package dong.com16p.Fragment;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dong.com16p.Activity.MeActivity;
import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Base.BaseFragment;
import dong.com16p.Model.WeChatModel;
import dong.com16p.R;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.Tools.RoundImageView;
import dong.com16p.Tools.ViewTools.MyWebView;

import java.io.IOException;

public class TabMainWebFragment extends BaseFragment {
    private RoundImageView faceImgBtn;
    private ImageButton reflashBtn;
    private TextView titleTextView;
    private MyWebView webView;

    private SwipeRefreshLayout swipeRefreshLayout;

    private LocalActivityManager manager = null;

    private ImageLoader imageLoader=ImageLoader.getInstance();

    private Context context;

    /**
     * Both fields must be assigned before onActivityCreated; changing them later does not update
     * the page or the title.
     */
    public String titleText;
    public String pathUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_main_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        manager = new LocalActivityManager(getActivity(), true);
        manager.dispatchCreate(savedInstanceState);

        context=getActivity();

        initViews();
    }

    @Override
    public void onResume(){
        super.onResume();

        // onActivityCreated comes before onResume, so initViews has already set faceImgBtn; the
        // avatar is reloaded each time the screen comes back.
        touchReflashIcon();
    }

    private void initViews(){
        faceImgBtn=(RoundImageView)getView().findViewById(R.id.tabweb_faceImg_btn);
        reflashBtn=(ImageButton)getView().findViewById(R.id.tabweb_reflash_btn);
        titleTextView=(TextView)getView().findViewById(R.id.tabweb_title_text);
        webView=(MyWebView)getView().findViewById(R.id.tabweb_webView);

        swipeRefreshLayout=(SwipeRefreshLayout)getView().findViewById(R.id.tabweb_swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads whichever page is showing; page progress, not this callback, turns the
                // spinner off.
                webView.loadUrl(webView.getUrl());
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Any progress below 100 turns the spinner on, so reloads started from the button
                // or touchTabBar show it too.
                if (newProgress == 100) {
                    swipeRefreshLayout.setRefreshing(false);
                } else if (!swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //判断加载的网页
                if(!url.equals(pathUrl)) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), WebViewActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("type","auto");
                    bundle.putString("htmlUrl",url);
                    bundle.putString("web_type","WEB_ADSModel");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });

        reflashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl(webView.getUrl());
            }
        });

        faceImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity().getApplicationContext(), MeActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("type","auto");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        webView.loadUrl(pathUrl);

        titleTextView.setText(titleText);
    }

    public void touchReflashIcon(){
        try {
            // A null model means nothing is cached, so the default head image is shown; an
            // IOException leaves the current image unchanged.
            WeChatModel wxModel=(WeChatModel) CacheControlTool.loadModel(getActivity(), "WXPatient_App_Model");
            if(wxModel==null){
                faceImgBtn.setImageResource(R.mipmap.default_headimg);
            }else{
                imageLoader.displayImage(wxModel.getHeadimgurl(),faceImgBtn);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void touchTabBar(){
        webView.loadUrl(webView.getUrl());
    }
}
