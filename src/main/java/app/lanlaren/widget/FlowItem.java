/*
 * Mutable holder pairing a URL string with an int index; until they are set, the URL is null and
 * the index is 0.
 */
package app.lanlaren.widget;

public final class FlowItem
{
    private String url;
    private int index;

    public FlowItem()
    {
    }

    public final String getUrl()
    {
        return url;
    }

    public final void setUrl(String s)
    {
        url = s;
    }

    public final void setIndex(int i)
    {
        index = i;
    }

    public final int getIndex()
    {
        return index;
    }
}
