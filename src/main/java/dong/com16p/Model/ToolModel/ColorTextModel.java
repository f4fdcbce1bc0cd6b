package dong.com16p.Model.ToolModel;

import java.io.Serializable;

/**
 * A label and the colour text (e.g. "#RRGGBB") it is drawn in. It is Serializable because the
 * Serializable item models hold it.
 */
public class ColorTextModel implements Serializable
{
    private String color;
    private String content;

    public String getColor()
    {
        return color;
    }

    public void setColor(String color)
    {
        this.color = color;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
