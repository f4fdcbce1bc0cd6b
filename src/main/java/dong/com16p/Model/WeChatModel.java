package dong.com16p.Model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in WeChat user, saved with CacheControlTool under "WXPatient_App_Model". It is
 * Serializable, so every field type added here must be Serializable too. jsonStr keeps the whole
 * login data object as text, for pages that ask for it.
 */
public class WeChatModel implements Serializable
{
    private String uid;
    private String token;
    private String nickname;
    private String headimgurl;
    private String jsonStr;

    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getHeadimgurl()
    {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl)
    {
        this.headimgurl = headimgurl;
    }

    public String getJsonStr()
    {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr)
    {
        this.jsonStr = jsonStr;
    }

    /**
     * Reads the keys in the order below. The first missing key throws JSONException, which is only
     * printed; fields set before it keep their new values. jsonStr is not set here.
     */
    public void setDataWithJSON(JSONObject json)
    {
        try
        {
            setUid(json.getString("uid"));
            setToken(json.getString("token"));
            setNickname(json.getString("nickname"));
            setHeadimgurl(json.getString("headimgurl"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
