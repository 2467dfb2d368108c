/*
 * Holds the custom map permission name as a string constant.
 */
package rhpa.FindMap;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="rhpa.FindMap.permission.MAPS_RECEIVE";
    }
}
