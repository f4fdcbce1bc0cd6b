/*
 * Holds one news list item: title, link, thumbnail, two color/text pairs for date and origin,
 * optional app-store keys, a list of image paths and an int imgdisplay. setJSONData fills these
 * from a JSON object. The image list comes from the "imgs" object and falls back to the single
 * "img" thumbnail when that object is empty. description, date_year, appname and itemType are
 * never read from JSON and change only through setters.
 */
package dong.com16p.Model;

import dong.com16p.Model.ToolModel.ColorTextModel;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListModel implements Serializable
{

    private ColorTextModel origin;
    private String img;
    private String title;
    private String url;
    /**
     * Filled from the JSON key "date"; the field name differs from the key.
     */
    private ColorTextModel right_date;
    private String date_year;
    private String description;

    private String appid;
    private String itnues;
    private String appname;
    private int itemType;

    private String androidurl;
    private String androidname;

    private ArrayList<String> imagePathsArray;
    /**
     * Read from JSON as an int. Its meaning is left to the code that reads the model.
     */
    private int imgdisplay;

    public ColorTextModel getRight_date()
    {
        return right_date;
    }

    public void setRight_date(ColorTextModel right_date)
    {
        this.right_date = right_date;
    }

    public String getDate_year()
    {
        return date_year;
    }

    public void setDate_year(String date_year)
    {
        this.date_year = date_year;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public ColorTextModel getOrigin()
    {
        return origin;
    }

    public void setOrigin(ColorTextModel origin)
    {
        this.origin = origin;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getItnues()
    {
        return itnues;
    }

    public void setItnues(String itnues)
    {
        this.itnues = itnues;
    }

    public String getAppname()
    {
        return appname;
    }

    public void setAppname(String appname)
    {
        this.appname = appname;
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

    public ArrayList<String> getImagePathsArray()
    {
        return imagePathsArray;
    }

    public void setImagePathsArray(ArrayList<String> imagePathsArray)
    {
        this.imagePathsArray = imagePathsArray;
    }

    public int getImgdisplay()
    {
        return imgdisplay;
    }

    public void setImgdisplay(int imgdisplay)
    {
        this.imgdisplay = imgdisplay;
    }

    /**
     * Both nested objects ("date" and "origin") are parsed before any setter, so if either is
     * missing nothing changes. After that, each setter applies until the first missing key other
     * than the optional app keys.
     */
    public void setJSONData(JSONObject json)
    {
        try
        {
            // Both nested objects use the keys "color" and "value".
            JSONObject jsonObjectRightDate = json.getJSONObject("date");
            ColorTextModel colorTextModelRightDate = new ColorTextModel();
            colorTextModelRightDate.setColor(jsonObjectRightDate.getString("color"));
            colorTextModelRightDate.setContent(jsonObjectRightDate.getString("value"));

            JSONObject jsonOriginDate = json.getJSONObject("origin");
            ColorTextModel colorTextModelOrigin = new ColorTextModel();
            colorTextModelOrigin.setColor(jsonOriginDate.getString("color"));
            colorTextModelOrigin.setContent(jsonOriginDate.getString("value"));

            // A news item that is not about an app may lack the app keys (appid, itunesurl,
            // androidname, androidurl); they are then empty.
            setAppid(json.optString("appid"));
            // "img" is required here and is read again below as the fallback image.
            setImg(json.getString("img"));
            setItnues(json.optString("itunesurl"));
            setTitle(json.getString("title"));
            setUrl(json.getString("url"));
            setRight_date(colorTextModelRightDate);
            setOrigin(colorTextModelOrigin);

            setAndroidname(json.optString("androidname"));
            setAndroidurl(json.optString("androidurl"));

            // A missing "imgs" throws after the earlier setters have run, so the list and
            // imgdisplay keep their old values. The key count bounds the loop and entries are
            // looked up as "0", "1" and so on. A gap in that run throws the same way.
            JSONObject jsonObject = json.getJSONObject("imgs");
            ArrayList<String> ali = new ArrayList<String>();
            for (int f = 0; f < jsonObject.length(); ++f)
            {
                ali.add(jsonObject.getString("" + f));
            }
            // After a successful parse the list is never empty. With "imgs" as {} and "img" as
            // "t.jpg", the list is [t.jpg].
            if (ali.size() == 0)
            {
                ali.add(json.getString("img"));
            }
            // Replaces any earlier list with the new one.
            setImagePathsArray(ali);

            // Read last. If it is missing, the new image list is already stored while imgdisplay
            // keeps its old value.
            setImgdisplay(json.getInt("imgdisplay"));
        } catch (JSONException e)
        {
            // Only printed; the caller gets no signal of a partial fill.
            e.printStackTrace();
        }
    }
}
