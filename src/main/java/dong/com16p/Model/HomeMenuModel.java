package dong.com16p.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a home page menu. type tells what a tap does with url: "push", "tab" or "web".
 */
public class HomeMenuModel
{
    private String name;
    private String color;
    private String img;
    private String url;
    private String type;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getImg()
    {
        return img;
    }

    public void setImg(String img)
    {
        this.img = img;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * Reads the keys in the order below. The first missing key throws JSONException, which is only
     * printed; fields set before it keep their new values.
     */
    public void setJSONData(JSONObject json)
    {
        try
        {
            setName(json.getString("name"));
            setColor(json.getString("color"));
            setImg(json.getString("img"));
            setUrl(json.getString("url"));
            setType(json.getString("type"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
