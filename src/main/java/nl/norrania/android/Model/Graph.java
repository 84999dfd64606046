/*
 * Plain graph record with ids, name, image file names and text sort order.
 */
package nl.norrania.android.Model;

//
// Graph
//
public class Graph
{
    public int GraphId;
    public int CategoryId;
    public String Name;
    public String ImageFileName;
    public String ThumbImageFileName;
    public String SortOrder;
}
