/*
 * Builds app and home models from JSON shaped like the stub backend's rows. It checks that the
 * list adapters bind the name, rights, mark text and mark colour into row views. It also checks
 * that HomeAdapter.imageBrower starts ImagePagerActivity at the given picture. ModelRulesTest
 * reuses list(), listJson(), home() and homeJson(), so these fixtures also fix what that test
 * expects.
 */
package dong.com16p.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;

import java.util.*;

import dong.com16p.Model.*;
import dong.com16p.R;
import dong.com16p.Tools.ImageTool.ImagePagerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdaptersTest {
    /** Rows shaped as the stub serves them (list_model / home_app in stubs/server/server.py). */
    static JSONObject listJson(String id, String name) throws Exception {
        return new JSONObject("{mark:{color:'#E0603A',content:'动作'},image:'http://img.example/app" + id + ".png',"
                + "rate:1,contentpage:'/app/" + id + "',rights:'免费',appid:'" + id + "',androidname:'',androidurl:''}").put("name", name);
    }

    static ListModel list(String id, String name) throws Exception {
        ListModel m = new ListModel();
        m.setJSONData(listJson(id, name));
        // setNum takes the id from its fifth character onward, so 10002 gives 2, the value
        // first_num shows below.
        m.setNum(id.substring(4));
        m.setItemType(1); // as SearchFragment sets it for app rows
        return m;
    }

    static HomeModel home(String name, String color) throws Exception {
        HomeModel m = new HomeModel();
        m.setJSONData(homeJson(name, color));
        return m;
    }

    static JSONObject homeJson(String name, String color) throws Exception {
        // img is an empty JSON object, so a home model built from this JSON has no image paths.
        return new JSONObject("{img:'{}',appid:'10001',appicon:'http://img.example/app10001.png',"
                + "itunesurl:'',summary:'好游戏',url:'http://app.example/ap-10001',androidname:'',androidurl:''}")
                .put("titlename", name).put("origin", new JSONObject().put("color", color).put("value", "角色扮演"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adaptersBindRowsFromTheirLists() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup parent = new ListView(a);
        // getView(1) binds the second model, so both the title and the origin value come from
        // 魔法学院.
        View row = new Home_AppsList_Adapter(a, Arrays.asList(home("星际远征", "#3F7FBF"), home("魔法学院", "#E0603A")))
                .getView(1, null, parent);
        assertEquals("魔法学院", text(row, R.id.apps_title));
        assertEquals("角色扮演", text(row, R.id.apps_content));

        List<ListModel> apps = Arrays.asList(list("10001", "星际远征"), list("10002", "魔法学院"));
        // With no news items, the adapter counts the apps, so its count is 2.
        Search_Third_Adapter third = new Search_Third_Adapter(a, Collections.<NewsListModel>emptyList(), apps);
        assertEquals(2, third.getCount());
        // Search_Third_Adapter and SecondAdapter must bind the same app fields the same way,
        // including the text colour taken from mark.color.
        for (View r : new View[]{third.getView(1, null, parent), new SecondAdapter(a, apps).getView(1, null, parent)}) {
            assertEquals("魔法学院", text(r, R.id.list_app_name));
            assertEquals("免费", text(r, R.id.first_label_rights));
            assertEquals("动作", text(r, R.id.first_xing));
            assertEquals(Color.parseColor("#E0603A"), ((TextView) r.findViewById(R.id.first_xing)).getCurrentTextColor());
        }
        assertEquals("2", text(new SecondAdapter(a, apps).getView(1, null, parent), R.id.first_num));

        // Once there is a news item, the count follows the news list, giving 1 even with two apps,
        // and row 0 is bound as a news row.
        Search_Third_Adapter news = new Search_Third_Adapter(a, Collections.singletonList(ModelRulesTest.news("")), apps);
        assertEquals(1, news.getCount());
        assertEquals("攻略", text(news.getView(0, null, parent), R.id.news_title));
    }

    @Test
    public void imageBrowerOpensPagerAtIndex() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Index 1 of three URLs is passed; the intent this starts is then used to build
        // ImagePagerActivity.
        new HomeAdapter(a, new ArrayList<HomeModel>()).imageBrower(1, new ArrayList<>(Arrays.asList(
                "http://img.example/news0-3-0.png", "http://img.example/news0-3-1.png", "http://img.example/news0-3-2.png")));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // The first child of the content view holds the pager and a counter; the counter shows the
        // index counted from 1 over the total, so index 1 of 3 reads 2/3.
        ViewGroup root = (ViewGroup) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, ((ViewPager) root.getChildAt(0)).getCurrentItem());
        assertEquals("2/3", ((TextView) root.getChildAt(1)).getText().toString());
    }
}
