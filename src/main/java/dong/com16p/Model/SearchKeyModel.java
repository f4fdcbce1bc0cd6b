package dong.com16p.Model;

/**
 * One row of the search key list: name is shown, keywd is searched when the row is tapped, and
 * searchtype is the group it belongs to ("热门搜索" for the heading row, which has no keywd).
 */
public class SearchKeyModel
{
    private String name;
    private String keywd;
    private String searchtype;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getKeywd()
    {
        return keywd;
    }

    public void setKeywd(String keywd)
    {
        this.keywd = keywd;
    }

    public String getSearchtype()
    {
        return searchtype;
    }

    public void setSearchtype(String searchtype)
    {
        this.searchtype = searchtype;
    }
}
