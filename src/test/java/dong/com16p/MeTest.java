/*
 * Robolectric tests for MeActivity. They cover WeChat login and logout through WXEntryActivity and
 * the stub server, the history and collection counts and cache size shown after storing data,
 * cache clearing, and the rows that open OtherWebActivity. wechatAnswers stands in for WeChat by
 * building the intent WXEntryActivity receives, carrying a SendAuth response with a chosen code.
 * The stub answers "code-tom" with a user and refuses "code-nobody". confirm presses the latest
 * dialog's positive button and then drains the main looper so the click's follow-up work runs.
 */
package dong.com16p;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import dong.com16p.Activity.MeActivity;
import dong.com16p.Activity.child.OtherWebActivity;
import dong.com16p.Model.ListModel;
import dong.com16p.Model.WeChatModel;
import dong.com16p.Tools.CacheControlTool;
import dong.com16p.wxapi.WXEntryActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest {
    @BeforeClass
    public static void backend() throws Exception {
        StubBackend.start();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        // The latest alert dialog is the one the preceding click opened. idle() runs the work its
        // positive button posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Plays WeChat: hands WXEntryActivity a SendAuth.Resp with the SDK's message extras, as WeChat does. */
    private static void wechatAnswers(String code) {
        // Only the code is set; the stub's login reply depends on it alone.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        // toBundle writes the response fields into the extras that WXEntryActivity reads back as a
        // response.
        resp.toBundle(extras);
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        int version = 0x27000D00;
        // The content, SDK version and package are given both as their own message extras and as
        // arguments to the call whose result fills the checksum extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version).putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, pkg));
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void wechatLoginAndLogout() throws Exception {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("未登录", text(me, R.id.me_fragment_nickname));
        assertEquals("微信登录", text(me, R.id.wchat_loginbtn));
        me.findViewById(R.id.wchat_loginbtn).performClick();
        // The button toasts the install message, and the login is driven by wechatAnswers instead.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        wechatAnswers("code-nobody");
        // A refused login leaves nothing to wait for, so the test waits a fixed 1.5 seconds before
        // checking that nothing changed.
        long until = System.currentTimeMillis() + 1500;
        StubBackend.await("refused login's reply", () -> System.currentTimeMillis() > until);
        assertEquals("未登录", text(me, R.id.me_fragment_nickname));
        assertNull(CacheControlTool.loadModel(me, "WXPatient_App_Model"));

        wechatAnswers("code-tom");
        StubBackend.await("login", () -> "登录成功：Tom".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Tom", text(me, R.id.me_fragment_nickname));
        assertEquals("退出登录", text(me, R.id.wchat_loginbtn));
        // A successful login stores the WeChat model, whose uid is 10001 for the code-tom user.
        assertEquals("10001", ((WeChatModel) CacheControlTool.loadModel(me, "WXPatient_App_Model")).getUid());

        me.findViewById(R.id.wchat_loginbtn).performClick();
        // Logging out asks for confirmation first; the stored model is removed only after the
        // confirm.
        confirm();
        StubBackend.await("logout", () -> "退出成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("微信登录", text(me, R.id.wchat_loginbtn));
        assertNull(CacheControlTool.loadModel(me, "WXPatient_App_Model"));
    }

    @Test
    public void countsAndClearCache() throws Exception {
        CacheControlTool.saveModelList(RuntimeEnvironment.getApplication(), "appsmodelhistorylistkey",
                new ArrayList<>(Arrays.asList(new ListModel(), new ListModel())));
        CacheControlTool.saveModelList(RuntimeEnvironment.getApplication(), "appsmodelcollectlistkey",
                new ArrayList<>(Arrays.asList(new ListModel())));
        File disk = ImageLoader.getInstance().getDiskCache().getDirectory();
        disk.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(disk, "img1"))) {
            // The file is 3 × 512 × 1024 = 1,572,864 bytes, which is 1.5 MB, shown as "1.5M"
            // below.
            out.write(new byte[3 * 512 * 1024]);
        }

        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("2", text(me, R.id.me_read_apps_num));
        assertEquals("1", text(me, R.id.me_collection_apps_num));
        assertEquals("1.5M", text(me, R.id.me_clearcache_num));

        me.findViewById(R.id.me_clean_cache).performClick();
        confirm();
        // After clearing, the read count is shown as empty rather than 0, and the cache size reads
        // 0.0M.
        assertEquals("", text(me, R.id.me_read_apps_num));
        assertEquals("0.0M", text(me, R.id.me_clearcache_num));
        assertNull(CacheControlTool.loadModelList(me, "appsmodelhistorylistkey"));
        assertEquals(0, CacheControlTool.getFolderSize(disk));
    }

    private static Intent opened(Activity a, int row) {
        a.findViewById(row).performClick();
        // The intent is taken from this activity's shadow, so each call gets the start caused by
        // its own click.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void feedbackAndAboutOpenOtherWebAndBackFinishes() {
        MeActivity me = Robolectric.buildActivity(MeActivity.class).setup().get();
        assertEquals("aboutus", opened(me, R.id.me_aboutus).getStringExtra("Type"));
        assertEquals("feedback", opened(me, R.id.me_feedback).getStringExtra("Type"));

        // The back control in the title bar finishes MeActivity.
        me.findViewById(R.id.popActivity).performClick();
        assertTrue(me.isFinishing());
    }
}
