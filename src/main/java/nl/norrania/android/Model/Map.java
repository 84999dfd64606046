/*
 * Map record with ids, name, image file names, sort order and map settings; GetImage prefers an
 * already stored bitmap.
 */
package nl.norrania.android.Model;

import android.app.Activity;
import android.graphics.Bitmap;

import nl.norrania.android.Helpers.ImageHelper;

//
// Map
//
public class Map
{
    public int MapId;
    public int CategoryId;
    public String Name;
    public String ImageFileName;
    public String ThumbImageFileName;
    public String SortOrder;
    public GoogeMapSettings MapSettings;
    public Bitmap StoredImage;

    public Bitmap GetImage(Activity applicationContext)
    {
        // When StoredImage is null, loads ImageFileName from assets under the App/ folder on each
        // call, and the loaded bitmap is not written back to StoredImage.
        return this.StoredImage == null ? ImageHelper.GetBitmapFromAsset(applicationContext, "App/" + ImageFileName) : this.StoredImage;
    }
}
