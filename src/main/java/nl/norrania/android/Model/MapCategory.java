/*
 * Plain map category record: id, name and a sort order kept as text.
 */
package nl.norrania.android.Model;

//
// Map category
//
public class MapCategory
{
    public int CategoryId;
    public String Name;
    public String SortOrder;
}
