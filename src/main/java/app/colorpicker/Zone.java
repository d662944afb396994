/*
 * Immutable horizontal band from x0 to x1 whose vertical extent is always 0 to 100; only x0 and x1
 * vary, so equality and hashing depend on them alone.
 */
package app.colorpicker;

public final class Zone {
    public final int x0;

    public final int x1;

    public Zone(final int x0, final int x1) {
        this.x0 = x0;
        this.x1 = x1;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof Zone) {
                // Two zones are equal when x0 and x1 both match; the constant y values need no
                // check.
                Zone other = (Zone) obj;
                if (this.x0 == other.x0) {
                    int sameX1 = 0;
                    if (this.x1 == other.x1) {
                        sameX1 = 1;
                    }

                    if (sameX1 != 0) {
                        return true;
                    }
                }

                return false;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    // y0 and y1 are fixed at 0 and 100
    @Override
    public final int hashCode() {
        byte y0 = 0;
        // Hashes (x0, 0, x1, 100) in the usual 31-multiplier chain; for Zone(25, 50): 25*31 = 775,
        // times 31 = 24025, plus 50 = 24075, times 31 = 746325, plus 100 = 746425.
        int result = Integer.hashCode(this.x0);
        int hash = Integer.hashCode(y0);
        result = (result * 31 + hash) * 31;
        hash = Integer.hashCode(this.x1);
        result = (result + hash) * 31;
        hash = Integer.hashCode(100);
        return result + hash;
    }

    @Override
    public final String toString() {
        return "Zone(x0=" + this.x0 + ", y0=0, x1=" + this.x1 + ", y1=100)";
    }
}
