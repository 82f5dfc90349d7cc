// Stand-in for the Google Maps v1 library (com.google.android.maps): a placeholder view, no map tiles.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Draws a plain background, a dot at the centre and the centre's coordinates. Keeps the overlays
 * in a list.
 */
public class MapView extends View {

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GeoPoint center = new GeoPoint(0, 0);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().density);
    }

    /** The placeholder has no zoom, so there are no controls to show. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Overlays added to this list are kept but never drawn, while the library's MapView draws each
     * one when it redraws.
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    void setMapCenter(GeoPoint point) {
        center = point;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        paint.setColor(Color.RED);
        canvas.drawCircle(x, y, paint.getTextSize() / 2, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.format(Locale.US, "%.6f, %.6f", center.getLatitudeE6() / 1E6,
                center.getLongitudeE6() / 1E6), x, y + paint.getTextSize() * 2, paint);
    }
}
