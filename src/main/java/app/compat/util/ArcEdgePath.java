package app.compat.util;

public final class ArcEdgePath extends shape.FontCallback {
    // Starts the path at the scaled size and draws a straight cut to the scaled end point.
    @Override
    public final void drawEdge(float progress, float originalHeight, EdgePath shapePath) {
        shapePath.startAt(originalHeight * progress, 180.0F, 90.0F);
        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (originalHeight * progress, 0).
        double sine = Math.sin(Math.toRadians(90.0F));
        shapePath.lineTo((float)((double)originalHeight * sine * (double)progress), (float)((double)originalHeight * Math.sin(Math.toRadians(0.0F)) * (double)progress));
    }
}
