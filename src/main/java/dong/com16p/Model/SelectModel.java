package dong.com16p.Model;

/**
 * One county of the rank area picker: num is its 1-based place in the list, selectId the county
 * "code" sent to the rank lists, name the label.
 */
public class SelectModel
{
    private int num;
    private String selectId;
    private String name;

    public void setNum(int num)
    {
        this.num = num;
    }

    public String getSelectId()
    {
        return selectId;
    }

    public void setSelectId(String selectId)
    {
        this.selectId = selectId;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
