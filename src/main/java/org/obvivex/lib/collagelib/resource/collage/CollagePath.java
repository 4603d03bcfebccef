package org.obvivex.lib.collagelib.resource.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import org.obvivex.lib.bitmap.BitmapLoader2;

import java.util.List;

/**
 * Outline of one collage cell. The vertices lie on a 3060 x 3060 canvas; getPath turns them into
 * a path in view pixels with the spacing between cells, the padding at the canvas border and the
 * rotation of the whole layout applied.
 */
public class CollagePath {
    public static final int CANVAS_SIZE = 3060;

    private List<LibCollagePoint> points;
    private int radius;
    private int innerSpacing;
    private int outerPadding;
    private String maskAssetPath;
    private Context context;
    private Bitmap maskBitmap;
    private boolean floating = false;
    private boolean lineAdjustable = true;

    public CollagePath(List<LibCollagePoint> points, int radius, int innerSpacing, int outerPadding) {
        this.points = points;
        this.radius = radius;
        this.innerSpacing = innerSpacing;
        this.outerPadding = outerPadding;
    }

    public CollagePath(List<LibCollagePoint> points, int radius, int innerSpacing, int outerPadding,
                       String maskAssetPath, Context context) {
        this(points, radius, innerSpacing, outerPadding);
        this.maskAssetPath = maskAssetPath;
        this.context = context;
    }

    public List<LibCollagePoint> getPoints() {
        return points;
    }

    public void setInnerSpacing(int spacing) {
        innerSpacing = spacing;
    }

    public void setOuterPadding(int padding) {
        outerPadding = padding;
    }

    public boolean isFloating() {
        return floating;
    }

    public void setFloating(boolean floating) {
        this.floating = floating;
    }

    public boolean isLineAdjustable() {
        return lineAdjustable;
    }

    public void setLineAdjustable(boolean lineAdjustable) {
        this.lineAdjustable = lineAdjustable;
    }

    /**
     * The mask image of this cell from the assets, read on first use; null when the cell has none
     * or it cannot be read.
     */
    public Bitmap getMaskBitmap() {
        if (maskAssetPath == null || context == null) {
            return null;
        }
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            maskBitmap = BitmapLoader2.loadAsset(context.getResources(), maskAssetPath);
        }
        return maskBitmap;
    }

    /**
     * The vertices in a w x h view. Each edge moves inwards: by outer where it lies on the canvas
     * border, by inner / 2 elsewhere (so two neighbouring cells are inner apart); each vertex is
     * where its two moved edges meet. Then all vertices turn by degree about the view centre.
     */
    public PointF[] getInsetPoints(float w, float h, float inner, float outer, float degree) {
        int n = points.size();
        float sx = w / CANVAS_SIZE;
        float sy = h / CANVAS_SIZE;
        float[] px = new float[n];
        float[] py = new float[n];
        float area = 0;
        for (int i = 0; i < n; i++) {
            px[i] = points.get(i).getPoint().x * sx;
            py[i] = points.get(i).getPoint().y * sy;
        }
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += px[i] * py[j] - px[j] * py[i];
        }
        float side = area >= 0 ? 1 : -1;
        // moved edge i: a point on it and its direction
        float[] ex = new float[n];
        float[] ey = new float[n];
        float[] dx = new float[n];
        float[] dy = new float[n];
        float[] nx = new float[n];
        float[] ny = new float[n];
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            dx[i] = px[j] - px[i];
            dy[i] = py[j] - py[i];
            float len = (float) Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
            if (len > 0) {
                nx[i] = -dy[i] / len * side;
                ny[i] = dx[i] / len * side;
            }
            float d = onBorder(points.get(i).getPoint().x, points.get(i).getPoint().y,
                    points.get(j).getPoint().x, points.get(j).getPoint().y) ? outer : inner / 2f;
            ex[i] = px[i] + nx[i] * d;
            ey[i] = py[i] + ny[i] * d;
        }
        PointF[] result = new PointF[n];
        for (int i = 0; i < n; i++) {
            int k = (i - 1 + n) % n;
            float cross = dx[k] * dy[i] - dy[k] * dx[i];
            float x;
            float y;
            if (Math.abs(cross) < 1e-6f) {
                // both edges run along one line: move the vertex with the edge that leaves it
                x = ex[i];
                y = ey[i];
            } else {
                float t = ((ex[i] - ex[k]) * dy[i] - (ey[i] - ey[k]) * dx[i]) / cross;
                x = ex[k] + dx[k] * t;
                y = ey[k] + dy[k] * t;
            }
            result[i] = new PointF(x, y);
        }
        if (degree != 0) {
            Matrix m = new Matrix();
            m.setRotate(degree, w / 2f, h / 2f);
            float[] pts = new float[2];
            for (PointF p : result) {
                pts[0] = p.x;
                pts[1] = p.y;
                m.mapPoints(pts);
                p.set(pts[0], pts[1]);
            }
        }
        return result;
    }

    public Path getPath(float w, float h, float inner, float outer, float degree) {
        PointF[] pts = getInsetPoints(w, h, inner, outer, degree);
        Path path = new Path();
        for (int i = 0; i < pts.length; i++) {
            if (i == 0) {
                path.moveTo(pts[i].x, pts[i].y);
            } else {
                path.lineTo(pts[i].x, pts[i].y);
            }
        }
        path.close();
        return path;
    }

    private static boolean onBorder(int x1, int y1, int x2, int y2) {
        return (x1 == 0 && x2 == 0) || (y1 == 0 && y2 == 0)
                || (x1 == CANVAS_SIZE && x2 == CANVAS_SIZE) || (y1 == CANVAS_SIZE && y2 == CANVAS_SIZE);
    }
}
