/*
 * Holds the app's custom maps-receive permission name as a string constant.
 */
package be.galvevo.android.VerkeerBElite;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="be.galvevo.android.VerkeerBElite.permission.MAPS_RECEIVE";
    }
}
