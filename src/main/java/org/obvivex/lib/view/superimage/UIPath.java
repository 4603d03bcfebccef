package org.obvivex.lib.view.superimage;

import android.graphics.Path;
import android.graphics.Rect;

/**
 * A slot outline from a text spec "name:x,y x,y ...": the corners of a polygon as fractions of
 * the slot (0,0 top left, 1,1 bottom right). Built for a width x height slot; with an alt spec
 * and alt size, spacing 0..1 moves the outline from the first towards the alt one.
 */
public class UIPath {
    private final float[] points;
    private final float[] altPoints;
    private final float width;
    private final float height;
    private final float altWidth;
    private final float altHeight;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float spacing;

    public UIPath(String spec, float width, float height) {
        this(spec, spec, width, height, width, height);
    }

    public UIPath(String spec, String altSpec, float width, float height, float altWidth, float altHeight) {
        this.points = parse(spec);
        float[] alt = parse(altSpec);
        this.altPoints = alt.length == points.length ? alt : points;
        this.width = width;
        this.height = height;
        this.altWidth = altWidth;
        this.altHeight = altHeight;
    }

    public void scale(float sx, float sy) {
        scaleX *= sx;
        scaleY *= sy;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    /** The outline placed at the top left corner of rect. */
    public Path getPath(Rect rect) {
        float w = (width + (altWidth - width) * spacing) * scaleX;
        float h = (height + (altHeight - height) * spacing) * scaleY;
        Path path = new Path();
        for (int i = 0; i + 1 < points.length; i += 2) {
            float x = rect.left + (points[i] + (altPoints[i] - points[i]) * spacing) * w;
            float y = rect.top + (points[i + 1] + (altPoints[i + 1] - points[i + 1]) * spacing) * h;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static float[] parse(String spec) {
        String body = spec.substring(spec.indexOf(':') + 1).trim();
        if (body.isEmpty()) {
            return new float[0];
        }
        String[] values = body.split("[\\s,]+");
        float[] out = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = Float.parseFloat(values[i]);
        }
        return out;
    }
}
