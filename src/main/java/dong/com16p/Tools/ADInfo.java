package dong.com16p.Tools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One carousel (lunbo) entry. It is Serializable because it is passed to WebViewActivity as
 * "Model", so every field type added here must be Serializable too.
 */
public class ADInfo implements Serializable
{
    private String id;
    private String img;
    private String link;
    private String name;

    private String appid;
    private String appname;

    private String androidurl;
    private String androidname;

    public ADInfo()
    {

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

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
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
     * Reads the same keys as AdsModel, in the same order. The first missing key throws
     * JSONException, which is only printed; fields set before it keep their new values.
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
            e.printStackTrace();
        }
    }
}
