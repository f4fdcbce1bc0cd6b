/*
 * Plain holder of six page settings, two int flags and four strings, set only through setters.
 * Unlike the other models in this package it is not Serializable and has no JSON parsing.
 */
package dong.com16p.Model;

public class ParametersModel
{
    /**
     * The two allow_ fields are ints, not booleans, and are 0 on a new instance until set.
     */
    private int allow_history;
    private int allow_comment;
    private String title;
    private String desc;
    private String shareimage;
    private String bgcolor;

    public int getAllow_history()
    {
        return allow_history;
    }

    public void setAllow_history(int allow_history)
    {
        this.allow_history = allow_history;
    }

    public int getAllow_comment()
    {
        return allow_comment;
    }

    public void setAllow_comment(int allow_comment)
    {
        this.allow_comment = allow_comment;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public String getShareimage()
    {
        return shareimage;
    }

    public void setShareimage(String shareimage)
    {
        this.shareimage = shareimage;
    }

    public String getBgcolor()
    {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor)
    {
        this.bgcolor = bgcolor;
    }
}
