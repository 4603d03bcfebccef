package com.miribex.instagrid.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.PointF;

import org.robolectric.RuntimeEnvironment;

import com.miribex.instagrid.collage.manager.resource.CollageGridRes;
import com.miribex.instagrid.collage.manager.resource.CollageTemplateRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.collagelib.resource.collage.CollagePath;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The template rules: which templates a photo count gets, and where a template's cells lie. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageTemplateRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void photoCountGetsOnlyTemplatesWithThatManyCells() {
        int all = new CollageTemplateRepository(context).getCount();
        int sum = 0;
        for (int n = 1; n <= 9; n++) {
            CollageTemplateRepository repository = new CollageTemplateRepository(context, n);
            assertTrue("templates for " + n, repository.getCount() > 0);
            for (int i = 0; i < repository.getCount(); i++) {
                assertEquals(n, repository.getTemplate(i).getPoints().size());
            }
            sum += repository.getCount();
        }
        assertEquals(35, all);
        assertEquals(all, sum);
        assertEquals(5, new CollageTemplateRepository(context, 3).getCount());
    }

    @Test
    public void cellsKeepOuterPaddingAtTheBorderAndInnerSpacingBetweenCells() {
        // g3_1: three full-width rows split at the thirds; a 306 px view is a tenth of the canvas
        CollageGridRes rows = new CollageTemplateRepository(context).findTemplate("g3_1");
        PointF[] top = rows.getPoints().get(0).getInsetPoints(306, 306, 10, 4, 0);
        PointF[] middle = rows.getPoints().get(1).getInsetPoints(306, 306, 10, 4, 0);
        assertPoint(4, 4, top[0]);
        assertPoint(302, 4, top[1]);
        assertPoint(302, 97, top[2]);
        assertPoint(4, 97, top[3]);
        assertPoint(4, 107, middle[0]);
        assertPoint(302, 199, middle[2]);
        assertEquals(10f, middle[0].y - top[3].y, 0.01f);
    }

    @Test
    public void slantedEdgesMoveInByHalfTheSpacing() {
        // g2_n_6: the left cell's top edge runs from (0, 682) to (1530, 0), inside the canvas
        CollagePath left = new CollageTemplateRepository(context).findTemplate("g2_n_6").getPoints().get(0);
        PointF[] p = left.getInsetPoints(3060, 3060, 40, 0, 0);
        // its first corner stays on the left border and moves off the slanted edge by 20
        assertEquals(0f, p[0].x, 0.01f);
        float dx = 1530, dy = -682;
        float distance = Math.abs((p[0].x - 0) * dy - (p[0].y - 682) * dx) / (float) Math.hypot(dx, dy);
        assertEquals(20f, distance, 0.01f);
        // the shared vertical edge at x 1530 moves in by 20
        assertEquals(1510f, p[1].x, 0.01f);
        assertEquals(1510f, p[2].x, 0.01f);
    }

    @Test
    public void rotationTurnsTheCellsAboutTheViewCentre() {
        CollageGridRes rows = new CollageTemplateRepository(context).findTemplate("g3_1");
        PointF[] turned = rows.getPoints().get(0).getInsetPoints(306, 306, 10, 4, 90);
        assertPoint(302, 4, turned[0]);
        assertPoint(209, 302, turned[2]);
    }

    private static void assertPoint(float x, float y, PointF p) {
        assertEquals("x", x, p.x, 0.01f);
        assertEquals("y", y, p.y, 0.01f);
    }
}
