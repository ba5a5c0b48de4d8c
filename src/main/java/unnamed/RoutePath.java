package unnamed;

/**
 * Flight of the ball between two hotspots. setPath takes the points PlayScreen put in its
 * buffer: 2 for a straight drop back, or 3 for an arc (start, peak, target). The line or arc is
 * sampled in even steps, and getPoint returns a new {x, y} for each.
 */
public final class RoutePath {
    /**
     * About one point per 4 pixels of travel.
     */
    private static final int STEP = 4;
    private int[] xs = new int[0];
    private int[] ys = new int[0];

    /**
     * The buffer holds 2 or 3 points. Only a count of 3 is read as an arc; any other count is
     * drawn as a straight line between the first and last points.
     */
    public final void setPath(PlayScreen.PathBuffer buffer) {
        int last = buffer.count - 1;
        int x0 = buffer.xs[0];
        int y0 = buffer.ys[0];
        int x2 = buffer.xs[last];
        int y2 = buffer.ys[last];
        // A quadratic curve passes halfway through its peak when the control point is
        // 2 * peak - (start + target) / 2. Without a peak the control point is the midpoint, which
        // gives the straight line.
        int cx = last == 2 ? (buffer.xs[1] << 1) - (x0 + x2 >> 1) : x0 + x2 >> 1;
        int cy = last == 2 ? (buffer.ys[1] << 1) - (y0 + y2 >> 1) : y0 + y2 >> 1;
        // Following the control points can't be shorter than the curve, so the step count covers
        // the whole flight. For a straight run from (0,0) to (40,0), travel is 40, steps is 11 and
        // there are 12 points.
        int travel = Math.max(Math.abs(cx - x0) + Math.abs(x2 - cx), Math.abs(cy - y0) + Math.abs(y2 - cy));
        // The +1 keeps steps at least 1, so a path whose start equals its target still gives two
        // points and never divides by zero.
        int steps = travel / STEP + 1;
        this.xs = new int[steps + 1];
        this.ys = new int[steps + 1];

        for (int i = 0; i <= steps; ++i) {
            int a = steps - i;
            // a + i always equals steps, so the weights add up to steps * steps. Point 0 is
            // exactly the start and point steps is exactly the target.
            this.xs[i] = (a * a * x0 + 2 * a * i * cx + i * i * x2) / (steps * steps);
            this.ys[i] = (a * a * y0 + 2 * a * i * cy + i * i * y2) / (steps * steps);
        }
    }

    public final int getLength() {
        return this.xs.length;
    }

    public final int[] getPoint(int index) {
        return new int[]{this.xs[index], this.ys[index]};
    }
}
