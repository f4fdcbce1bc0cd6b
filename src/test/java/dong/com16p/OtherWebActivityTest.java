package dong.com16p;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import dong.com16p.Activity.child.OtherWebActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherWebActivityTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    @Test
    public void enterPostsCommentThenReloadsAndClearsBox() throws Exception {
        String page = "http://www.news.example/article/other-web-test.html";
        String commentUrl = "http://app.example/3.0.1/json/showcomment?url=" + page + "&p=1&psize=10&uid=&token=";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWebActivity.class)
                .putExtra("Title", "评论").putExtra("Type", "comment").putExtra("CommentUrl", commentUrl);
        OtherWebActivity activity = Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.otherwebView);
        assertEquals(commentUrl, shadowOf(web).getLastLoadedUrl());

        List<String> loaded = new ArrayList<>();
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded.add(url);
            }
        });
        EditText box = activity.findViewById(R.id.comment_edittext);
        box.setText("好游戏");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StubBackend.await("box cleared", () -> box.getText().length() == 0);
        StubBackend.await("page reloaded", () -> loaded.contains(commentUrl));

        try (InputStream in = new URL(commentUrl).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("评论 (1)") && html.contains("好游戏"));
        }
    }
}
