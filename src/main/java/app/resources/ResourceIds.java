/*
 * Holds a one-element array of resource ids for shared use.
 */
package app.resources;

public abstract class ResourceIds {

    public static final int[] resIds = new int[]{2130969815};

}
