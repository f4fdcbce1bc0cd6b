/*
 * Holds one home-feed entry, filled by setJSONData from a JSON object. The "origin" object becomes
 * a color/text pair, and the "img" string is parsed a second time into a list of image paths. All
 * reads share one try block, so the first missing key ends the fill and leaves every later field
 * as it was. The fields img, title, titledate, date, isOpening and isShowAllContent are never read
 * from JSON and change only through their setters. isOpening and isShowAllContent hold text, not
 * booleans.
 */
package dong.com16p.Model;

import dong.com16p.Model.ToolModel.ColorTextModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeModel implements Serializable
{
    private ColorTextModel origin;
    private String img;
    private String appname;
    private String appicon;

    private String appid;
    private String itunesurl;

    private String summary;
    private String title;
    private String titledate;
    private String titlename;
    private String url;

    /**
     * Null on a new instance until setJSONData meets a non-empty "img", or the setter is called.
     */
    private ArrayList<String> imagePathsArray;
    private String isOpening;
    private String isShowAllContent;
    private String date;

    private String androidurl;
    private String androidname;

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public ColorTextModel getOrigin()
    {
        return origin;
    }

    public void setOrigin(ColorTextModel origin)
    {
        this.origin = origin;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getAppname()
    {
        return appname;
    }

    public void setAppname(String appname)
    {
        this.appname = appname;
    }

    public String getAppicon()
    {
        return appicon;
    }

    public void setAppicon(String appicon)
    {
        this.appicon = appicon;
    }

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getItunesurl()
    {
        return itunesurl;
    }

    public void setItunesurl(String itunesurl)
    {
        this.itunesurl = itunesurl;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitledate()
    {
        return titledate;
    }

    public void setTitledate(String titledate)
    {
        this.titledate = titledate;
    }

    public String getTitlename()
    {
        return titlename;
    }

    public void setTitlename(String titlename)
    {
        this.titlename = titlename;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public ArrayList<String> getImagePathsArray()
    {
        return imagePathsArray;
    }

    public void setImagePathsArray(ArrayList<String> imagePathsArray)
    {
        this.imagePathsArray = imagePathsArray;
    }

    public String getIsOpening()
    {
        return isOpening;
    }

    public void setIsOpening(String isOpening)
    {
        this.isOpening = isOpening;
    }

    public String getIsShowAllContent()
    {
        return isShowAllContent;
    }

    public void setIsShowAllContent(String isShowAllContent)
    {
        this.isShowAllContent = isShowAllContent;
    }

    public String getAndroidurl()
    {
        return androidurl;
    }

    public void setAndroidurl(String androidurl)
    {
        this.androidurl = androidurl;
    }

    public String getAndroidname()
    {
        return androidname;
    }

    public void setAndroidname(String androidname)
    {
        this.androidname = androidname;
    }

    /**
     * Parsing "origin" runs before any setter, so a missing "origin", "color" or "value" changes
     * nothing. The built pair is only stored near the end, so a key missing in between leaves
     * origin unchanged even though it was parsed.
     */
    public void setJSONData(JSONObject json)
    {
        try
        {
            // The content of the pair comes from the key "value", not "content".
            JSONObject jsonObjectOrigin = json.getJSONObject("origin");
            ColorTextModel colorTextModelOrigin = new ColorTextModel();
            colorTextModelOrigin.setColor(jsonObjectOrigin.getString("color"));
            colorTextModelOrigin.setContent(jsonObjectOrigin.getString("value"));

            // A fresh list on each call. It replaces the stored list only when "img" is non-empty;
            // otherwise the earlier list, or null, stays.
            ArrayList<String> array = new ArrayList<String>();

            // "img" holds JSON object text, not a URL, and is parsed a second time. An empty
            // string skips the image list entirely; text that is not a JSON object gives an
            // empty list.
            if (json.getString("img").length() > 0)
            {
                // Stays null when the text does not parse. The null check below then skips the
                // loop, and an empty list is stored.
                JSONObject jsonObject = null;
                JSONTokener jsonTokener = new JSONTokener(json.getString("img"));
                try
                {
                    jsonObject = new JSONObject(jsonTokener);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // org.json returns null from names() for an empty object, so "{}" also gives an
                // empty list.
                if (jsonObject != null && jsonObject.names() != null)
                {
                    // The key count is the loop bound and the keys are looked up as "0", "1" and
                    // so on. {"0":"a.jpg","1":"b.jpg"} gives [a.jpg, b.jpg]. If a key in that run
                    // is absent, getString throws to the outer catch, and neither the list nor any
                    // later field is set.
                    for (int f = 0; f < jsonObject.names().length(); ++f)
                    {
                        array.add("" + jsonObject.getString("" + f));
                    }
                }
                // Reached whether or not the inner parse succeeded.
                setImagePathsArray(array);
            }

            setAppid(json.getString("appid"));
            // The app name is the entry's title, the same key as titlename below.
            setAppname(json.getString("titlename"));
            setItunesurl(json.getString("itunesurl"));

            // The title field itself is never filled here.
            setTitlename(json.getString("titlename"));
            setSummary(json.getString("summary"));
            setUrl(json.getString("url"));
            setAppicon(json.getString("appicon"));
            setOrigin(colorTextModelOrigin);

            setAndroidname(json.getString("androidname"));
            setAndroidurl(json.getString("androidurl"));

        } catch (JSONException e)
        {
            // Only printed; fields set before the failing key keep their new values.
            e.printStackTrace();
        }
    }
}
