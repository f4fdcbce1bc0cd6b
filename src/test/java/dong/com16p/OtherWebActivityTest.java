/*
 * Drives OtherWebActivity under Robolectric against the shared backend that StubBackend keeps
 * running for the JVM, and checks how its comment box posts text. One test posts a comment with
 * Enter. It waits on the main looper until the box empties and the WebView reloads the comment
 * page, then reads that page over HTTP to find the new comment. The other test makes the post fail
 * twice, once with no server and once with a server answering a JSON array. Both failures must end
 * in the same toast with the text kept. A finally block restarts StubBackend so later tests find
 * it running.
 */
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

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
        // start returns at once when the process stored by an earlier class is still alive, so
        // each class can call it safely.
        StubBackend.start();
    }

    @Test
    public void enterPostsCommentThenReloadsAndClearsBox() throws Exception {
        String page = "http://www.news.example/article/other-web-test.html";
        // The page URL sits unencoded in the query, and the activity must load exactly this
        // string, so the assertion below compares it character for character.
        String commentUrl = "http://app.example/3.0.1/json/showcomment?url=" + page + "&p=1&psize=10&uid=&token=";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWebActivity.class)
                .putExtra("Title", "评论").putExtra("Type", "comment").putExtra("CommentUrl", commentUrl);
        OtherWebActivity activity = Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.otherwebView);
        assertEquals(commentUrl, shadowOf(web).getLastLoadedUrl());

        List<String> loaded = new ArrayList<>();
        // Fires the load callbacks for the first load through the activity's own client before
        // that client is replaced, so loaded records only loads made after the post.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded.add(url);
            }
        });
        EditText box = activity.findViewById(R.id.comment_edittext);
        box.setText("好游戏");
        // Down and up are both sent, as a real Enter press would be.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // await idles the main looper in 100 ms steps between checks, which lets the post's
        // callbacks run.
        StubBackend.await("box cleared", () -> box.getText().length() == 0);
        StubBackend.await("page reloaded", () -> loaded.contains(commentUrl));

        // Reads the comment page straight from the backend, bypassing the WebView, to show the
        // server stored the post: a count of one and the posted text.
        try (InputStream in = new URL(commentUrl).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("评论 (1)") && html.contains("好游戏"));
        }
    }

    /**
     * One Enter release, then a wait of up to 20 s for the generic error toast. The loading dialog
     * must be closed and the typed text kept so the user can retry. Resetting ShadowToast first
     * stops an earlier toast from satisfying the wait.
     */
    private static void enterAndAwaitError(EditText box) {
        ShadowToast.reset();
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        StubBackend.await("error toast", () -> "加载过程中遇到异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("反馈", box.getText().toString());
    }

    /** A failed post, then a reply that is no JSON object: the spinner closes and the user is told. */
    @Test
    public void failedOrNonObjectReplyIsReported() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherWebActivity.class)
                .putExtra("Title", "意见反馈").putExtra("Type", "feedback");
        OtherWebActivity activity = Robolectric.buildActivity(OtherWebActivity.class, intent).setup().get();
        EditText box = activity.findViewById(R.id.comment_edittext);
        box.setText("反馈");
        // With the backend stopped, the first post fails at the connection, before any reply.
        StubBackend.stop();
        try {
            enterAndAwaitError(box);
            HttpServer arrays = StubBackend.serve("[]");
            try {
                enterAndAwaitError(box);
            } finally {
                arrays.stop(0);
            }
        } finally {
            // Restarted in finally so other classes in the same JVM find the backend even after a
            // failed assertion.
            StubBackend.start();
        }
    }
}
