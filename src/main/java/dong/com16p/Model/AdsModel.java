/*
 * Holds one advertisement entry as plain string fields, filled through the all-fields constructor,
 * the setters, or a JSON object passed to setJSONData. It implements Serializable, so an instance
 * can go through Java serialization. Of its eleven fields, setJSONData reads eight from JSON;
 * height, description and itnues change only through the constructor or setters.
 */
package dong.com16p.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsModel implements Serializable
{
    private String id;
    private String img;
    private String link;
    /**
     * Kept as text, not a number, like every other field here.
     */
    private String height;
    private String name;
    private String description;

    private String appid;
    private String itnues;
    private String appname;

    private String androidurl;
    private String androidname;

    public AdsModel()
    {

    }


    public AdsModel(String id, String img, String link, String height, String name, String description, String appid, String itnues, String appname, String androidurl, String androidname)
    {
        this.id = id;
        this.img = img;
        this.link = link;
        this.height = height;
        this.name = name;
        this.description = description;
        this.appid = appid;
        this.itnues = itnues;
        this.appname = appname;
        this.androidurl = androidurl;
        this.androidname = androidname;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getLink()
    {
        return link;
    }

    public void setLink(String link)
    {
        this.link = link;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(String height)
    {
        this.height = height;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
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
     * Copies eight string keys in the order written. getString throws JSONException on a missing
     * key, and the single catch stops the copy there. Setters already run keep their new values
     * and the rest keep their old ones. If "img" is absent, appid, appname and id are updated, but
     * img, link, name, androidname and androidurl are not.
     */
    public void setJSONData(JSONObject json)
    {
        try
        {
            setAppid(json.getString("appid"));
            setAppname(json.getString("appname"));
            setId(json.getString("id"));
            setImg(json.getString("img"));
            setLink(json.getString("link"));
            setName(json.getString("name"));
            setAndroidname(json.getString("androidname"));
            setAndroidurl(json.getString("androidurl"));
        } catch (JSONException e)
        {
            // The failure is only printed to standard error, so the caller cannot tell a partial
            // fill from a full one.
            e.printStackTrace();
        }
    }
}
