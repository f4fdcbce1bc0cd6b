/*
 * Parses NewsListModel, ListModel and HomeModel from JSON with one key removed at a time, then
 * checks which getters are filled and which stay null. It also checks that a three-digit origin
 * colour is widened when a home row is bound. The list and home JSON comes from AdaptersTest, so
 * changes there move these cases too.
 */
package dong.com16p.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.widget.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import dong.com16p.Model.*;
import dong.com16p.R;

import static org.junit.Assert.*;

/** ENDPOINTS.md §3 (a model stops at its first missing key, save a news item's app keys) and §0 "Colours" (#abc is #aabbcc). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModelRulesTest {
    /**
     * Removes the key in place and returns the same object, so a fixture can be built and trimmed
     * in one expression.
     */
    private static JSONObject without(String key, JSONObject j) {
        j.remove(key);
        return j;
    }

    static NewsListModel news(String missing) throws Exception {
        NewsListModel m = new NewsListModel();
        m.setJSONData(without(missing, new JSONObject("{appid:'10001',img:'http://img.example/a.png',"
                + "imgs:{'0':'http://img.example/n0.png','1':'http://img.example/n1.png'},itunesurl:'',title:'攻略',"
                + "url:'http://www.news.example/article/0-3.html',date:{color:'#999999',value:'05-01'},"
                + "origin:{color:'#3F7FBF',value:'游戏日报'},androidname:'',androidurl:'',imgdisplay:3}")));
        return m;
    }

    @Test
    public void parsersStopAtTheFirstMissingKey() throws Exception {
        NewsListModel n = news("");
        assertEquals("http://www.news.example/article/0-3.html", n.getUrl());
        assertEquals("游戏日报", n.getOrigin().getContent());
        // imgs is an object keyed by index strings, and its values come back as a list, 0 first
        // and then 1.
        assertEquals(Arrays.asList("http://img.example/n0.png", "http://img.example/n1.png"), n.getImagePathsArray());
        assertEquals(3, n.getImgdisplay());
        // Which getters survive a missing key depends on where that key falls in the parse:
        // without url the title is kept but origin is lost, and without origin even the title is
        // lost.
        n = news("url");
        assertEquals("攻略", n.getTitle());
        assertNull(n.getUrl());
        assertNull(n.getOrigin());
        assertNull(news("origin").getTitle());
        // The key is used as the assertion message, so a failure names the app key that broke the
        // parse.
        for (String appKey : new String[]{"appid", "itunesurl", "androidname", "androidurl"}) // a non-app article
            assertEquals(appKey, 3, news(appKey).getImgdisplay());

        ListModel l = AdaptersTest.list("10001", "星际远征");
        // The relative /app/10001 comes back as a full page address on the app host, ending in
        // .html.
        assertEquals("http://www.apphost.example/app/10001.html", l.getContentpage());
        l = new ListModel();
        // Removing rate keeps the name but leaves contentpage and mark unset.
        l.setJSONData(without("rate", AdaptersTest.listJson("10001", "星际远征")));
        assertEquals("星际远征", l.getName());
        assertNull(l.getContentpage());
        assertNull(l.getMark());

        HomeModel h = AdaptersTest.home("星际远征", "#3F7FBF");
        assertEquals("http://app.example/ap-10001", h.getUrl());
        assertEquals(Collections.emptyList(), h.getImagePathsArray());
        assertEquals("星际远征", h.getAppname());
        // None of these img values parses as an object, yet parsing goes on: the image list is
        // empty and the url is still read.
        for (String img : new String[]{"{", "[\"http://img.example/a.png\"]", "a.png"}) { // not a JSON object
            h = new HomeModel();
            h.setJSONData(AdaptersTest.homeJson("星际远征", "#3F7FBF").put("img", img));
            assertEquals(img, Collections.emptyList(), h.getImagePathsArray());
            assertEquals("http://app.example/ap-10001", h.getUrl());
        }
        // Dropping summary keeps titlename but leaves url and origin null.
        h = new HomeModel();
        h.setJSONData(without("summary", AdaptersTest.homeJson("星际远征", "#3F7FBF")));
        assertEquals("星际远征", h.getTitlename());
        assertNull(h.getUrl());
        assertNull(h.getOrigin());
    }

    @Test
    public void shortOriginColourDoublesEachDigit() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // #abc is bound as the origin colour, and doubling each hex digit gives #aabbcc.
        TextView label = new Home_AppsList_Adapter(a, Collections.singletonList(AdaptersTest.home("星际远征", "#abc")))
                .getView(0, null, new ListView(a)).findViewById(R.id.apps_content);
        assertEquals(Color.parseColor("#aabbcc"), label.getCurrentTextColor());
    }
}
