package dong.com16p.Model.ToolModel;

/**
 * An update to download: url of the file, its version, appName as the download title and
 * downName as the saved file name.
 */
public class DownLoadModel
{
    private String url;
    private String version;
    private String appName;
    private String downName;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getAppName()
    {
        return appName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public String getDownName()
    {
        return downName;
    }

    public void setDownName(String downName)
    {
        this.downName = downName;
    }
}
