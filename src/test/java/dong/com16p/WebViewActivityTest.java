package dong.com16p;

import android.app.AlertDialog;
import android.content.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.net.*;
import java.util.*;

import dong.com16p.Activity.WebViewActivity;
import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Model.*;
import dong.com16p.Tools.CacheControlTool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    /** WebViewActivity opened as NewsActivity opens it, for the first 推荐 item the stub serves. */
    private static ActivityController<WebViewActivity> open(NewsListModel m) throws Exception {
        // Fetches the first 推荐 news item from the backend so the model holds what NewsActivity
        // would pass; the type is URL-encoded for the query.
        URL u = new URL("http://www.news.example/3.0.1/json/news?page=1&row=1&type=" + URLEncoder.encode("推荐", "utf-8"));
        // The \A delimiter makes next() return the whole body as one token.
        String body = new Scanner(u.openStream(), "UTF-8").useDelimiter("\\A").next();
        // newslist is a JSON object keyed by index strings, so the first item is under "0".
        m.setJSONData(new JSONObject(body).getJSONObject("newslist").getJSONObject("0"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", "auto").putExtra("Model", m).putExtra("web_type", "WEB_NewsModel");
        return Robolectric.buildActivity(WebViewActivity.class, i).setup();
    }

    private static int count(TextView b) {
        String t = b.getText().toString();
        // "评论 " is three characters, so "评论 12" gives 12 from substring(3). Any other text, such
        // as before the count arrives, gives -1.
        return t.matches("评论 \\d+") ? Integer.parseInt(t.substring(3)) : -1;
    }

    @Test
    public void pageParametersCollectHistoryAndComment() throws Exception {
        NewsListModel m = new NewsListModel();
        ActivityController<WebViewActivity> c = open(m);
        WebViewActivity a = c.get();
        WebView w = a.findViewById(R.id.webView);
        assertEquals(m.getUrl(), shadowOf(w).getLastLoadedUrl());
        View bar = a.findViewById(R.id.app_bottom_download_laout);
        // Before any page parameters arrive the bottom bar is hidden.
        assertEquals(View.GONE, bar.getVisibility());
        TextView btn = a.findViewById(R.id.comment_btn);
        StubBackend.await("comment count", () -> count(btn) >= 0);
        int before = count(btn);

        // org.json accepts the unquoted keys. Title and image come from the model so the history
        // entry can be matched by name.
        JSONObject p = new JSONObject("{allow_comment:1,allow_history:1,desc:'推荐 · 详情',bgcolor:'#FFFFFF'}")
                .put("title", m.getTitle()).put("shareimage", m.getImg());
        // The parameter JSON is URL-encoded after the scheme, as a page would send it.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "xxypra://" + URLEncoder.encode(p.toString(), "UTF-8"));
        assertEquals(View.VISIBLE, bar.getVisibility());
        List<?> history = CacheControlTool.loadModelList(a, "appsmodelhistorylistkey");
        // The new entry is appended, so it is the last in the history list.
        assertEquals(m.getTitle(), ((ListModel) history.get(history.size() - 1)).getName());
        View collect = a.findViewById(R.id.btn_Collect);
        collect.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting stores a ListModel whose contentpage is the page URL; a second click removes
        // it again.
        assertEquals(m.getUrl(), ((ListModel) CacheControlTool.loadModelList(a, "appsmodelcollectlistkey").get(0)).getContentpage());
        collect.performClick();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(CacheControlTool.loadModelList(a, "appsmodelcollectlistkey").isEmpty());

        shadowOf(Looper.getMainLooper()).idle(); // the bar is laid out before the user types
        EditText box = a.findViewById(R.id.comment_edittext);
        box.setText("好文章");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The loading dialog is open while the post is in flight.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StubBackend.await("comment page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("comment", page.getStringExtra("Type"));
        assertEquals(m.getUrl(), Uri.parse(page.getStringExtra("CommentUrl")).getQueryParameter("url"));
        // After a successful post the box is emptied and the dialog closed.
        assertEquals("", box.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Pausing and resuming makes the activity fetch the comment count again, which must have
        // grown by one.
        c.pause().resume();
        StubBackend.await("new comment count", () -> count(btn) == before + 1);
    }

    private static ActivityController<WebViewActivity> open(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("type", "auto").putExtra("htmlUrl", url).putExtra("web_type", "WEB_ADSModel");
        return Robolectric.buildActivity(WebViewActivity.class, i).setup();
    }

    @Test
    public void autoAppPageGetsAppLayoutAndUserAgent() throws Exception {
        WebViewActivity a = open("http://app.example/ap-10001").get();
        WebView w = a.findViewById(R.id.webView);
        // An app page gets the suffix appended to its user agent, and its header background starts
        // fully transparent, while a news page's header is opaque (alpha 255).
        assertTrue(w.getSettings().getUserAgentString().endsWith(" YouXiXingAppPageForAndroid/3.0.1"));
        assertEquals(0, a.findViewById(R.id.app_top_laout).getBackground().getAlpha());
        WebViewActivity news = open("http://www.news.example/article/0-1.html").get();
        assertEquals(255, news.findViewById(R.id.app_top_laout).getBackground().getAlpha());
    }

    /**
     * One Enter release, then a wait for the error toast; the loading dialog must be closed
     * afterwards.
     */
    private static void enterAndAwaitError(EditText box) {
        ShadowToast.reset();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StubBackend.await("error toast", () -> "加载过程中遇到异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A comment on a page whose URL has its own query: a failed post, then a reply that is no object, then success. */
    @Test
    public void commentFailuresAreReportedAndPageUrlIsEncoded() throws Exception {
        // The page URL has its own ? and &, so it must be encoded inside the comment URL;
        // getQueryParameter returns it whole only if it was.
        String url = "http://www.news.example/article/0-1.html?from=list&p=2";
        ActivityController<WebViewActivity> c = open(url);
        WebViewActivity a = c.get();
        WebView w = a.findViewById(R.id.webView);
        // allow_comment 1 turns on the comment bar, and allow_history 0 keeps this page out of
        // history.
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "xxypra://" + URLEncoder.encode(
                "{allow_comment:1,allow_history:0,title:'带参数',desc:'',shareimage:'',bgcolor:''}", "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = a.findViewById(R.id.comment_edittext);
        box.setText("带参数的页面");
        StubBackend.stop();
        try {
            enterAndAwaitError(box);
            HttpServer arrays = StubBackend.serve("[]");
            try {
                c.pause().resume();
                enterAndAwaitError(box);
            } finally {
                arrays.stop(0);
            }
        } finally {
            StubBackend.start();
        }
        // With the backend restarted, the same text posts successfully and the comment page opens.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StubBackend.await("comment page", () -> shadowOf(a).peekNextStartedActivity() != null);
        String commentUrl = shadowOf(a).getNextStartedActivity().getStringExtra("CommentUrl");
        assertEquals(url, Uri.parse(commentUrl).getQueryParameter("url"));
        // Reading the comment page directly shows the server stored the post under the decoded
        // page URL.
        String html = new Scanner(new URL(commentUrl).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html, html.contains("带参数的页面"));
    }

    @Test
    public void shareCopiesLinkOtherLinksOpenAndAppPagesGetUser() throws Exception {
        // Saves a logged-in user under WXPatient_App_Model, where the activity reads it before
        // passing it to app pages.
        JSONObject user = new JSONObject("{uid:'10001',token:'t1',nickname:'Tom',headimgurl:'http://img.example/h.png'}");
        WeChatModel wx = new WeChatModel();
        wx.setDataWithJSON(user);
        wx.setJsonStr(user.toString());
        CacheControlTool.saveModel(RuntimeEnvironment.getApplication(), "WXPatient_App_Model", wx);
        NewsListModel m = new NewsListModel();
        WebViewActivity a = open(m).get();

        a.findViewById(R.id.btn_information).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The share item is found by its label, not a fixed position.
        shadowOf(share).clickOnItem(Arrays.asList(shadowOf(share).getItems()).indexOf("复制链接"));
        assertEquals(m.getUrl(), ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());

        WebView w = a.findViewById(R.id.webView);
        WebViewClient client = shadowOf(w).getWebViewClient();
        // A link to another page is not loaded in place; it opens a new WebViewActivity with the
        // link in htmlUrl.
        client.shouldOverrideUrlLoading(w, "http://www.apphost.example/app/10001.html");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://www.apphost.example/app/10001.html", next.getStringExtra("htmlUrl"));

        // When an app page finishes, the saved user JSON is passed to xxyParametersAndroid.
        client.onPageFinished(w, "http://app.example/ap-10001");
        assertEquals("javascript:xxyParametersAndroid('" + user + "')", shadowOf(w).getLastEvaluatedJavascript());
        // A news page gets the same call with an empty argument, so the user is not passed to it.
        client.onPageFinished(w, m.getUrl());
        assertEquals("javascript:xxyParametersAndroid('')", shadowOf(w).getLastEvaluatedJavascript());
    }
}
