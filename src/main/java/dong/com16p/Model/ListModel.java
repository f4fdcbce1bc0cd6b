/*
 * Holds one row of an app list: name, image, integer rate, a color/text mark, a content-page link,
 * rights text and store fields for both platforms. setJSONData fills only nine of the eighteen
 * fields. num, id, trackViewUrl, top, itnues, description, ratecolor, ratenum and itemType are set
 * only through the constructor or setters. As in the other models, one try block wraps every read,
 * so a missing key stops the fill part way.
 */
package dong.com16p.Model;

import android.util.Log;

import dong.com16p.Model.ToolModel.ColorTextModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ListModel implements Serializable
{
    private String num;
    private String id;
    private String appid;
    private String name;
    private String image;
    private String rights;
    /**
     * The only numeric field filled from JSON, through getInt. On a new instance it is 0 until
     * then.
     */
    private int rate;
    private ColorTextModel mark;
    private String contentpage;
    private String trackViewUrl;
    private String top;
    private String itnues;
    private String description;

    private String ratecolor;
    private String ratenum;

    private String androidurl;
    private String androidname;

    /**
     * An int with no JSON source; callers set it through the constructor or setItemType.
     */
    private int itemType;

    public ListModel()
    {

    }

    public ListModel(String num, String id, String appid, String name, String image, String rights, int rate, ColorTextModel mark, String contentpage, String trackViewUrl, String top, String itnues, String description, String ratecolor, String ratenum, String androidurl, String androidname, int itemType)
    {
        this.num = num;
        this.id = id;
        this.appid = appid;
        this.name = name;
        this.image = image;
        this.rights = rights;
        this.rate = rate;
        this.mark = mark;
        this.contentpage = contentpage;
        this.trackViewUrl = trackViewUrl;
        this.top = top;
        this.itnues = itnues;
        this.description = description;
        this.ratecolor = ratecolor;
        this.ratenum = ratenum;
        this.androidurl = androidurl;
        this.androidname = androidname;
        this.itemType = itemType;
    }

    public String getNum()
    {
        return num;
    }

    public void setNum(String num)
    {
        this.num = num;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getRights()
    {
        return rights;
    }

    public void setRights(String rights)
    {
        this.rights = rights;
    }

    public int getRate()
    {
        return rate;
    }

    public void setRate(int rate)
    {
        this.rate = rate;
    }

    public ColorTextModel getMark()
    {
        return mark;
    }

    public void setMark(ColorTextModel mark)
    {
        this.mark = mark;
    }

    public String getContentpage()
    {
        return contentpage;
    }

    public void setContentpage(String contentpage)
    {
        this.contentpage = contentpage;
    }

    public String getTrackViewUrl()
    {
        return trackViewUrl;
    }

    public void setTrackViewUrl(String trackViewUrl)
    {
        this.trackViewUrl = trackViewUrl;
    }

    public String getTop()
    {
        return top;
    }

    public void setTop(String top)
    {
        this.top = top;
    }

    public String getItnues()
    {
        return itnues;
    }

    public void setItnues(String itnues)
    {
        this.itnues = itnues;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getRatecolor()
    {
        return ratecolor;
    }

    public void setRatecolor(String ratecolor)
    {
        this.ratecolor = ratecolor;
    }

    public String getRatenum()
    {
        return ratenum;
    }

    public void setRatenum(String ratenum)
    {
        this.ratenum = ratenum;
    }

    public int getItemType()
    {
        return itemType;
    }

    public void setItemType(int itemType)
    {
        this.itemType = itemType;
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
     * Reads the mark object first, so a missing "mark", "color" or "content" changes nothing.
     * After that, the setters run in order until the first missing key. For example, a missing
     * "rate" leaves contentpage, mark, rights, appid and the two android fields unchanged.
     */
    public void setJSONData(JSONObject json)
    {
        // Logs the whole input at verbose level on every call, before any parsing.
        Log.v("===", "" + json);

        try
        {
            // The mark's text key is "content", whereas the origin and date pairs in the other
            // models use "value".
            JSONObject jsonObjectMark = json.getJSONObject("mark");
            ColorTextModel colorTextModelMark = new ColorTextModel();
            colorTextModelMark.setColor(jsonObjectMark.getString("color"));
            colorTextModelMark.setContent(jsonObjectMark.getString("content"));

            setName(json.getString("name"));
            setImage(json.getString("image"));
            setRate(json.getInt("rate"));
            // The stored link is the fixed host prefix, then the raw "contentpage" value, then
            // ".html", with nothing added in between. The value brings its own leading slash:
            // "/app/42" becomes the prefix followed by "/app/42.html".
            setContentpage("http://www.apphost.example" + json.getString("contentpage") + ".html");
            setMark(colorTextModelMark);
            setRights(json.getString("rights"));
            setAppid(json.getString("appid"));

            setAndroidname(json.getString("androidname"));
            setAndroidurl(json.getString("androidurl"));
        } catch (JSONException e)
        {
            // Only printed, so the caller cannot tell which fields were updated.
            e.printStackTrace();
        }
    }
}
