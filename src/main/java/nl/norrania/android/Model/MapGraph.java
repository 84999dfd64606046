/*
 * Places a graph on a map by ids, with float position and rotation.
 */
package nl.norrania.android.Model;

//
// Map graph
//
public class MapGraph
{
    public int MapGraphId;
    public int MapId;
    public int GraphId;
    public float Xcoordinate;
    public float Ycoordinate;
    public float Rotation;

    public Graph Graph;
}
