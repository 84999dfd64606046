/*
 * Category record for graphs, with name, text sort order and visibility flag.
 */
package nl.norrania.android.Model;

//
// Graph category
//
public class GraphCategory
{
    public int CategoryId;
    public String Name;
    public String SortOrder;
    public boolean IsVisible;
}
