/*
 * Holds a named color with its image resource id, all three set by the constructor.
 */
package nl.norrania.android.Model;

//
// Color
//
public class DrawColor
{
    public String Name;
    public int ImageResourceId;
    public int Color;

    public DrawColor(String name, int imageResourceId, int color)
    {
        Name = name;
        ImageResourceId = imageResourceId;
        Color = color;
    }
}
