/*
 * Holds a saved Google Maps camera position and map type together.
 */
package nl.norrania.android.Model;

import com.google.android.gms.maps.model.CameraPosition;

//
// Map settings
//
public class GoogeMapSettings
{
    public CameraPosition GoogleMapPosition;
    public int MapType;
}
