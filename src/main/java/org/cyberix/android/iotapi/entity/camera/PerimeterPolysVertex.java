/*
 * Immutable perimeter polygon vertex with value equality on x and y; the no-argument constructor
 * sets both to zero.
 */
package org.cyberix.android.iotapi.entity.camera;

import java.io.Serializable;

public final class PerimeterPolysVertex implements Serializable {
    private final int x;
    private final int y;

    public PerimeterPolysVertex() {
        this.x = 0;
        this.y = 0;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        // The class is final, so this instanceof test stays symmetric, with no subclass able to
        // break it.
        if (!(obj instanceof PerimeterPolysVertex)) return false;
        PerimeterPolysVertex that = (PerimeterPolysVertex) obj;
        if (this.x != that.x) return false;
        return this.y == that.y;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so (2, 3) hashes to 31*2 + 3 = 65; equal
        // vertices always hash alike.
        int result = Integer.hashCode(x);
        result = 31 * result + Integer.hashCode(y);
        return result;
    }

    @Override
    public final String toString() {
        return "PerimeterPolysVertex(x=" + x + ", y=" + y + ")";
    }
}
