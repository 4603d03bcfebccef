/*
 * Builds, holds and serves a fixed catalogue of 35 collage layouts. Each layout is a
 * CollageGridRes whose cells are CollagePath polygons, given as corner points on a canvas whose
 * full extent runs from 0 to 3060 on each axis. Every constructor runs buildTemplates, which
 * clears the shared templates list and then calls nine loader methods in a fixed order. It passes
 * a running counter from one loader to the next, so each template gets a sequential index. The
 * loaders make corners with createPoint, createFlaggedPoint or createScaledPoint and wrap each
 * finished layout with createTemplate. The constructors that take a count then prune the list with
 * keepTemplatesWithCells, and getCount, getRes, getTemplate and findTemplate all read that same
 * list.
 */
package com.miribex.instagrid.collage.manager.resource;

import android.content.Context;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.collagelib.resource.collage.CollagePath;
import org.obvivex.lib.collagelib.resource.collage.LibCollagePoint;
import org.obvivex.lib.resource.WBImageRes.FitType;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;
import org.obvivex.lib.util.DisplayUtil;

/**
 * Implements ResourceManager so generic resource code can page through the layouts by position
 * with getCount and getRes. Each instance builds and owns its own template list, so pruning one
 * instance leaves the others unchanged.
 */
public class CollageTemplateRepository implements ResourceManager {

	/**
	 * Each template receives this context through setContext, and every mask-carrying CollagePath
	 * constructor receives it too. The loaders read it while building, so it must be assigned
	 * before buildTemplates runs, as all three constructors do.
	 */
	private Context context;
	/**
	 * The one list that every loader appends to and every accessor reads. Its order is the load
	 * order: loadG1Templates through loadG9Templates, top to bottom within each. After pruning, a
	 * template's list position no longer matches the index stored in it.
	 */
	private List<CollageGridRes> templates;
	/**
	 * Both grid fields start at 0 and change only through setGridSize. The four-argument
	 * constructor calls setGridSize only when its count is 1.
	 */
	private int rows = 0;
	private int cols = 0;

	/**
	 * constructor.
	 * 
	 * @param context
	 */
	public CollageTemplateRepository(Context context) {
		// The list has to exist before buildTemplates, because that method calls clear on it and
		// the loaders add to it; with a null list the first call would throw a
		// NullPointerException.
		templates = new ArrayList<CollageGridRes>();
		this.context = context;
		// w holds the pixel value DisplayUtil.dip2px gives for 0 dip, and h holds the value for 10
		// dip. These are the only size inputs the layouts get besides the literal numbers inside
		// the loaders.
		int w = DisplayUtil.dip2px(context, 0f);
		int h = DisplayUtil.dip2px(context, 10f);
		// The arguments are shifted on purpose: buildTemplates receives h as both its w and its h,
		// and this local w as its b. So inside every loader, w and h both hold the 10-dip value
		// and b holds the 0-dip value. No pruning follows, so this instance keeps all 35
		// templates, covering cell counts 1 through 9.
		buildTemplates(h, h, w, 2);
	}

	/**
	 * get template by index.
	 * 
	 * @param index
	 */
	public CollageGridRes getTemplate(int index) {
		// The index is a position in the current list, not the value stored through setIndex.
		// After pruning to three-cell layouts, for example, position 0 holds g3_n_2, whose stored
		// index is 7.
		List<CollageGridRes> templateList = templates;
		// An empty list, as after clearTemplates or after pruning with a count outside 1 to 9,
		// gives null instead of an exception. A non-empty list with an out-of-range index still
		// throws IndexOutOfBoundsException from ArrayList.get.
		if (templateList != null && templateList.size() > 0) {
			return templateList.get(index);
		} else {
			return null;
		}
	}

	/**
	 * find template by name.
	 * 
	 * @param name
	 */
	public CollageGridRes findTemplate(String name) {
		// A linear scan that returns the first template whose name matches exactly; compareTo
		// returning 0 means equal strings, so the match is case-sensitive. The 35 catalogue names
		// are all distinct, so the first match is the only one. Names of layouts removed by
		// pruning give null, and a null name argument makes String.compareTo throw a
		// NullPointerException.
		for (int i = 0; i < templates.size(); i++) {
			CollageGridRes r = templates.get(i);
			if (r.getName().compareTo(name) == 0) {
				return r;
			}
		}
		return null;
	}

	/**
	 * creator template.
	 * 
	 * @param name
	 * @param fileName
	 */
	protected CollageGridRes createTemplate(String name, FitType resizeType, String fileName,
			List<CollagePath> paths, int margin, int boarder, int radian) {
		// Fills one CollageGridRes from the loader's inputs. The loaders always pass b as margin
		// and the running counter as boarder; they pass h as radian except in g5_n_0, which passes
		// 0. g1_1 passes the literal 10 as margin.
		CollageGridRes res = new CollageGridRes();
		res.setName(name);
		// One asset path serves as both the icon and the image, and both are marked as
		// LocationType.ASSERT, so a layout never has separate icon and image files.
		res.setIconFileName(fileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		// The radian value sets both spacings here and the radius two steps below. A caller that
		// passes 0, as g5_n_0 does, therefore gets zero spacing and zero radius together.
		res.setHorizontalSpace(radian);
		res.setVerticalSpace(radian);
		// The path list handed over here is the one keepTemplatesWithCells measures through
		// getPoints. The number of CollagePath entries a loader adds therefore decides which count
		// a layout survives pruning under.
		res.setPoints(paths);

		res.setMargin(margin);
		// The boarder argument goes into setIndex, and the loaders pass their running counter
		// there. So across one buildTemplates call the stored indexes run from 0 to 34 in list
		// order.
		res.setIndex(boarder);
		res.setRadius(radian);
		res.setImageFileName(fileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setScaleType(resizeType);
		res.setContext(context);
		return res;
	}

	/**
	 * creator point.
	 * 
	 * @param x
	 * @param y
	 */
	protected LibCollagePoint createPoint(int x, int y) {
		LibCollagePoint p = new LibCollagePoint();
		// The factor 1024f/1024 is exactly 1.0f, so adding 0.5f and casting to int returns the
		// input unchanged for non-negative values: 3030 becomes 3030.5f, which truncates to 3030.
		// A negative input would truncate toward zero (-3 becomes -2.5f, then -2), but every shown
		// call passes values from 0 to 3060, which a float holds exactly.
		p.setPoint(new Point((int) (x * (1024f / 1024) + 0.5f), (int) (y * (1024f / 1024) + 0.5f)));
		return p;
	}

	// Point carrying a flag value of 1 (true) or 0 (false).
	protected LibCollagePoint createFlaggedPoint(int x, int y, boolean flag) {
		LibCollagePoint p = new LibCollagePoint();
		// The coordinates follow the same identity rounding as createPoint, so a flagged corner
		// sits exactly where an unflagged one with the same numbers would. Only the flag sets it
		// apart.
		Point point = new Point((int) (x * (1024f / 1024) + 0.5f), (int) (y * (1024f / 1024) + 0.5f));
		p.setFlag(flag ? 1 : 0);
		p.setPoint(point);
		return p;
	}

	// Scales coordinates given on a 1024 grid to the 3060 template grid.
	protected LibCollagePoint createScaledPoint(int x, int y) {
		LibCollagePoint p = new LibCollagePoint();
		// The factor is 3060f/1024 = 2.98828125, and adding 0.5f before the cast rounds to the
		// nearest integer. For example, 512 gives 1530, 150 gives 448.24 and then 448, 874 gives
		// 2611.76 and then 2612, and 1024 gives exactly 3060. Layouts drawn on the 1024 grid
		// therefore land on the same 0 to 3060 canvas as those built with createPoint.
		p.setPoint(new Point((int) (x * (3060f / 1024) + 0.5f), (int) (y * (3060f / 1024) + 0.5f)));
		return p;
	}

	/**
	 * Every loader shares one contract: offset is the index the first new template gets, and each
	 * createTemplate call takes index++ to number the next one. The returned counter becomes the
	 * next loader's offset. This loader adds the single one-cell layout g1_1 and returns offset
	 * plus 1.
	 */
	private int loadG1Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The one cell is a square inset by 30 from every side of the 3060 canvas, 3000 wide. The
		// CollagePath below gets the literal values 10, 30 and 30 instead of the w and h
		// arguments.
		points.add(createPoint(30, 30));
		points.add(createPoint(3030, 30));
		points.add(createPoint(3030, 3030));
		points.add(createPoint(30, 3030));
		paths.add(new CollagePath(points, 10, 30, 30));
		// g1_1 takes the literal 10 as its margin instead of b, and it takes h for spacing and
		// radius like the other templates.
		templates.add(createTemplate("g1_1", FitType.TITLE, "template/g1_1.png", paths, 10, index++,
				h));
		return index;
	}

	/**
	 * Adds the six two-cell layouts. When called from buildTemplates right after loadG1Templates,
	 * they take stored indexes 1 through 6 in the order g2_n_7, g2_n_8, g2_n_12, g2_n_6, g2_n_4,
	 * g2_n_2.
	 */
	private int loadG2Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();

		points = new ArrayList<LibCollagePoint>();
		// The first g2_n_7 cell spans x 108 to 2316 and y 208 to 2127. The second spans x 1682 to
		// 2950 and y 1723 to 2869, so the two overlap in the block x 1682 to 2316, y 1723 to 2127.
		points.add(createPoint(108, 208));
		points.add(createPoint(2316, 208));
		points.add(createPoint(2316, 2127));
		points.add(createPoint(108, 2127));

		// Both g2_n_7 cells use the mask-taking constructor with the same mask asset and the
		// context, passing 0 followed by h twice, where the plain cells pass 10 or b followed by h
		// and w.
		paths.add(new CollagePath(points, 0, h, h, "template/mask/mask_heart1.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1682, 1723));
		points.add(createPoint(2950, 1723));
		points.add(createPoint(2950, 2869));
		points.add(createPoint(1682, 2869));
		paths.add(new CollagePath(points, 0, h, h, "template/mask/mask_heart1.png", context));
		templates.add(createTemplate("g2_n_7", FitType.TITLE, "template/g2_n_7.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g2_n_8 starts with a cell covering the whole canvas. Because it comes first in the path
		// list, it is the first of the two cells.
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, b, h, w));

		points = new ArrayList<LibCollagePoint>();
		// The second g2_n_8 cell is an 847-wide square from 1744 to 2591 on both axes, lying
		// inside the full-canvas cell toward the lower right. It is marked floating and not
		// line-adjustable before it is added.
		points.add(createPoint(1744, 1744));
		points.add(createPoint(2591, 1744));
		points.add(createPoint(2591, 2591));
		points.add(createPoint(1744, 2591));
		CollagePath path3 = new CollagePath(points, b, h, w);
		path3.setFloating(true);
		path3.setLineAdjustable(false);
		paths.add(path3);
		templates.add(createTemplate("g2_n_8", FitType.TITLE, "template/g2_n_8.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, b, h, w));

		points = new ArrayList<LibCollagePoint>();
		// The eight-vertex g2_n_12 cell is drawn around the vertical line x = 1530: 386 pairs with
		// 2674 and 926 with 2133, and the lowest vertex (1530, 2756) sits on that line. Like
		// g2_n_8, it is listed after a full-canvas cell.
		points.add(createPoint(386, 932));
		points.add(createPoint(926, 475));
		points.add(createPoint(1530, 776));
		points.add(createPoint(2133, 475));
		points.add(createPoint(2674, 932));
		points.add(createPoint(2674, 1740));
		points.add(createPoint(1530, 2756));
		points.add(createPoint(386, 1740));
		paths.add(new CollagePath(points, b, h, w));
		templates.add(createTemplate("g2_n_12", FitType.TITLE, "template/g2_n_12.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The two g2_n_6 quadrilaterals share the edge from (1530, 0) to (1530, 2478). Each outer
		// edge runs from y 682 down to 3060, so the pair mirror each other about the centre line.
		points.add(createPoint(0, 682));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 2478));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, b, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 682));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1530, 2478));
		paths.add(new CollagePath(points, b, h, w));
		templates.add(createTemplate("g2_n_6", FitType.TITLE, "template/g2_n_6.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g2_n_4 stacks a band from y 0 to 1872 over a band from y 1188 to 3060. The two overlap
		// by 684 rows (1188 to 1872), and each band carries its own mask asset.
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1872));
		points.add(createPoint(0, 1872));
		paths.add(new CollagePath(points, 0, h, h, "template/mask/2/g2_n_4/img1.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1188));
		points.add(createPoint(3060, 1188));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 0, h, h, "template/mask/2/g2_n_4/img2.png", context));
		templates.add(createTemplate("g2_n_4", FitType.TITLE, "template/g2_n_4.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();

		points = new ArrayList<LibCollagePoint>();
		// The first g2_n_2 cell is the region above and left of a four-step staircase with steps
		// of 765, a quarter of 3060. Its flagged corners are (765, 3060), (765, 2295), (2295, 765)
		// and (3060, 765).
		points.add(createPoint(0, 0));
		points.add(createPoint(0, 3060));
		points.add(createFlaggedPoint(765, 3060, true));
		points.add(createFlaggedPoint(765, 2295, true));
		points.add(createPoint(1530, 2295));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(2295, 1530));
		points.add(createFlaggedPoint(2295, 765, true));
		points.add(createFlaggedPoint(3060, 765, true));
		points.add(createPoint(3060, 0));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		// The second g2_n_2 cell is the region below and right of the same staircase and shares
		// its inner corners. Here the flagged corners are (765, 2295), (1530, 2295), (2295, 1530)
		// and (2295, 765), so the two cells flag different subsets of the shared vertices.
		points.add(createPoint(765, 3060));
		points.add(createFlaggedPoint(765, 2295, true));
		points.add(createFlaggedPoint(1530, 2295, true));
		points.add(createPoint(1530, 1530));
		points.add(createFlaggedPoint(2295, 1530, true));
		points.add(createFlaggedPoint(2295, 765, true));
		points.add(createPoint(3060, 765));
		points.add(createPoint(3060, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		templates.add(createTemplate("g2_n_2", FitType.TITLE, "template/g2_n_2.png", paths, b, index++,
				h));
		return index;
	}

	/**
	 * Adds the five three-cell layouts: g3_n_2, g3_n_3, g3X_4, g3_1 and g3_6, which take stored
	 * indexes 7 through 11 in a full build.
	 */
	private int loadG3Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The first two g3_n_2 cells meet along the edge from (2040, 0) to (1444, 1502). The third
		// lies below the line from (0, 1020) to (3060, 2040). (1444, 1502) sits on that line,
		// since 1020 + 1444/3 is about 1501, so all three cells meet there.
		points.add(createPoint(0, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(1444, 1502));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1444, 1502));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g3_n_2", FitType.TITLE, "template/new/3/g3_n_2.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g3_n_3 uses three columns 1020 wide, with dividers at x 1020 and 2040. Their top and
		// bottom ends alternate between y 0 and 620 and between 2440 and 3060, so each divider is
		// a slanted segment shared whole by both neighbours.
		points.add(createPoint(0, 620));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 2440));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 620));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 2440));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 620));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 2440));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g3_n_3", FitType.TITLE, "template/g3_n_3.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The three g3X_4 cells are separate blocks along the diagonal that do not touch the
		// canvas edges. The first spans x 240 to 1100 and y 120 to 960, the second x and y 1100 to
		// 1960, and the third x 1950 to 2810 and y 2080 to 2940.
		points.add(createPoint(240, 120));
		points.add(createPoint(1100, 120));
		points.add(createPoint(1100, 960));
		points.add(createPoint(240, 960));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1100, 1100));
		points.add(createPoint(1960, 1100));
		points.add(createPoint(1960, 1960));
		points.add(createPoint(1100, 1960));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1950, 2080));
		points.add(createPoint(2810, 2080));
		points.add(createPoint(2810, 2940));
		points.add(createPoint(1950, 2940));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g3X_4", FitType.TITLE, "template/Artboard3_4.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g3_1 has three full-width horizontal bands, each 1020 high, which is 3060 divided by 3.
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g3_1", FitType.TITLE, "template/g3_1.png", paths, b, index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g3_6 splits the left half at y 1020 into a short cell above a 2040-high cell. The right
		// half, from x 1530 to 3060, is one full-height cell listed last.
		points.add(createPoint(0, 0));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1530, 1020));
		points.add(createPoint(1530, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1530, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g3_6", FitType.TITLE, "template/g3_6.png", paths, b, index++, h));

		return index;
	}

	/**
	 * Adds the five four-cell layouts: g4_n_5, g4_x, g4_n_1, g4_n_2 and g4_12, which take stored
	 * indexes 12 through 16 in a full build.
	 */
	private int loadG4Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The g4_n_5 quadrants are listed top-left, bottom-left, top-right, bottom-right, with
		// masks mask1, mask3, mask2 and mask4. The path order runs column by column while the mask
		// numbers run row by row.
		points.add(createPoint(0, 0));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(0, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g4_n_5/mask1.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(1530, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g4_n_5/mask3.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(1530, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g4_n_5/mask2.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1530, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g4_n_5/mask4.png", context));
		templates.add(createTemplate("g4_n_5", FitType.TITLE, "template/g4_n_5.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g4_x pairs two 1980-wide squares in opposite corners, which overlap in the block from
		// 1080 to 1980, with the top-right and bottom-left quadrants. The quadrants also overlap
		// the large squares, and each of the four cells has its own mask.
		points.add(createPoint(0, 0));
		points.add(createPoint(1980, 0));
		points.add(createPoint(1980, 1980));
		points.add(createPoint(0, 1980));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g_4x/img1.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(1530, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g_4x/img2.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1080, 1080));
		points.add(createPoint(3060, 1080));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1080, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g_4x/img3.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(1530, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/4/g_4x/img4.png", context));
		templates.add(createTemplate("g4_x", FitType.TITLE, "template/g4_x.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// All four g4_n_1 cells share the centre vertex (1530, 1530). Their outer dividers meet
		// the edges at (2040, 0), (3060, 2040), (1020, 3060) and (0, 1020), each 1020 from a
		// corner going around the canvas, which forms a pinwheel.
		points.add(createPoint(0, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1530, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 3060));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g4_n_1", FitType.TITLE, "template/new/4/g4_n_1.png", 
				paths, b, index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The right edge of the tall left g4_n_2 cell runs from (2040, 0) to (1020, 3060). The
		// left edges of the three right-hand rows follow it: at y 1020 the line is at 2040 -
		// 1020/3 = 1700, written as 1699, and at y 2040 it is at 1360, written as 1359.
		points.add(createPoint(0, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(1699, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1699, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1359, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1359, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3059));
		points.add(createPoint(1020, 3059));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g4_n_2", FitType.TITLE, "template/new/4/g4_n_2.png", 
				paths, b, index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g4_12 has a full-width top band from 0 to 765, two halves between 765 and 2295 split at
		// x 1530, and a full-width bottom band from 2295 to 3060.
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 765));
		points.add(createPoint(0, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 765));
		points.add(createPoint(1530, 765));
		points.add(createPoint(1530, 2295));
		points.add(createPoint(0, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 765));
		points.add(createPoint(3060, 765));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(1530, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2295));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g4_12", FitType.TITLE, "template/g4_12.png", paths, b, index++,
				h));
		return index;
	}

	/**
	 * Adds the five five-cell layouts: g5_n_0, g5_n_1, g5_n_5, g5_2 and g5_6, which take stored
	 * indexes 17 through 21 in a full build.
	 */
	private int loadG5Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// The g5_n_0 quadrants are listed top-left, bottom-left, top-right, bottom-right, with
		// masks img1, img4, img2 and img3. Each uses the mask-taking constructor with 10, h and w.
		points.add(createPoint(0, 0));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(0, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5_h/img1.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(1530, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5_h/img4.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(1530, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5_h/img2.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1530, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5_h/img3.png", context));

		points = new ArrayList<LibCollagePoint>();
		// The fifth g5_n_0 cell is a block from x 622 to 2437 and y 764 to 2295, laid over the
		// quadrant seams. It is marked not line-adjustable and added last, so it comes after the
		// four quadrants in the list.
		points.add(createPoint(622, 764));
		points.add(createPoint(2437, 764));
		points.add(createPoint(2437, 2295));
		points.add(createPoint(622, 2295));

		CollagePath newPath = new CollagePath(points, 10, h, w, "template/mask/5/g_5_h/img5.png", context);
		newPath.setLineAdjustable(false);
		paths.add(newPath);
		// Unlike every other layout, g5_n_0 passes 0 as radian, so createTemplate sets its
		// spacings and radius to 0.
		templates.add(createTemplate("g5_n_0", FitType.TITLE, "template/g5_n_0.png", paths, b,
				index++, 0));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g5_n_1 repeats the quadrant order of g5_n_0 but uses a different mask folder, with img2
		// to img5 on the four quadrants.
		points.add(createPoint(0, 0));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(0, 1530));
		newPath = new CollagePath(points, 10, h, w, "template/mask/5/g_5x/img2.png", context);
		paths.add(newPath);

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1530, 1530));
		points.add(createPoint(1530, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5x/img3.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(1530, 1530));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5x/img4.png", context));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1530, 3060));
		paths.add(new CollagePath(points, 10, h, w, "template/mask/5/g_5x/img5.png", context));

		points = new ArrayList<LibCollagePoint>();
		// The centre g5_n_1 cell is a 1384-wide square from 838 to 2222 on both axes, exactly
		// centred because 838 + 2222 = 3060. It takes the circle mask asset and is marked not
		// line-adjustable.
		points.add(createPoint(838, 838));
		points.add(createPoint(2222, 838));
		points.add(createPoint(2222, 2222));
		points.add(createPoint(838, 2222));
		newPath = new CollagePath(points, 10, h, w, "template/mask/mask_circle.png", context);
		newPath.setLineAdjustable(false);
		paths.add(newPath);
		templates.add(createTemplate("g5_n_1", FitType.TITLE, "template/g5_n_1.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g5_n_5 starts with a full-canvas cell and then adds four eight-vertex cells in a
		// two-by-two arrangement. The right-hand copies are shifted about 1388 in x (1659 - 271)
		// and the lower ones about 1346 in y (1640 - 294).
		points.add(createPoint(0, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, b, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(271, 519));
		points.add(createPoint(538, 294));
		points.add(createPoint(834, 441));
		points.add(createPoint(1133, 294));
		points.add(createPoint(1400, 519));
		points.add(createPoint(1400, 919));
		points.add(createPoint(834, 1420));
		points.add(createPoint(271, 919));
		paths.add(new CollagePath(points, b, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1659, 519));
		points.add(createPoint(1926, 294));
		points.add(createPoint(2225, 441));
		points.add(createPoint(2521, 294));
		points.add(createPoint(2788, 519));
		points.add(createPoint(2788, 919));
		points.add(createPoint(2222, 1420));
		points.add(createPoint(1659, 919));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(271, 1864));
		points.add(createPoint(538, 1640));
		points.add(createPoint(834, 1788));
		points.add(createPoint(1133, 1640));
		points.add(createPoint(1400, 1864));
		points.add(createPoint(1400, 2265));
		points.add(createPoint(834, 2766));
		points.add(createPoint(271, 2265));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1659, 1864));
		points.add(createPoint(1926, 1640));
		points.add(createPoint(2225, 1788));
		points.add(createPoint(2521, 1640));
		points.add(createPoint(2788, 1864));
		points.add(createPoint(2788, 2265));
		points.add(createPoint(2222, 2766));
		points.add(createPoint(1659, 2265));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g5_n_5", FitType.TITLE, "template/g5_n_5.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g5_2 splits a left column from 0 to 1224 at y 1530 into two cells. It splits the right
		// column from 1224 to 3060 into three rows at y 1020 and 2040.
		points.add(createPoint(0, 0));
		points.add(createPoint(1224, 0));
		points.add(createPoint(1224, 1530));
		points.add(createPoint(0, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1224, 1530));
		points.add(createPoint(1224, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1224, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(1224, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1224, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1224, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1224, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1224, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g5_2", FitType.TITLE, "template/g5_2.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g5_6 has one full-height cell 2040 wide on the left and a right column of four rows,
		// each 765 high (a quarter of 3060).
		points.add(createPoint(0, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 765));
		points.add(createPoint(2040, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 765));
		points.add(createPoint(3060, 765));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(2040, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(2040, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2295));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g5_6", FitType.TITLE, "template/g5_6.png", paths, b, index++,
				h));
		return index;
	}

	/**
	 * Adds the four six-cell layouts: g6_1, g6_n_2, g6_6 and g6_8, which take stored indexes 22
	 * through 25 in a full build.
	 */
	private int loadG6Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();

		points = new ArrayList<LibCollagePoint>();
		// g6_1 is a three-column grid with dividers at x 1020 and 2040 and one row split at y
		// 1530. The cells are listed column by column: top then bottom for each column, from left
		// to right.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1530));
		points.add(createPoint(0, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1530));
		points.add(createPoint(1020, 1530));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1530));
		points.add(createPoint(1020, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 1530));
		points.add(createPoint(2040, 1530));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(2040, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g6_1", FitType.TITLE, "template/g6_1.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g6_n_2 is drawn on the 1024 grid through createScaledPoint. It has four corner pentagons
		// whose inner corners are cut along a diamond with vertices (512, 150), (874, 512), (512,
		// 874) and (150, 512). On the canvas, (512, 150) becomes (1530, 448).
		points.add(createScaledPoint(0, 0));
		points.add(createScaledPoint(512, 0));
		points.add(createScaledPoint(512, 150));
		points.add(createScaledPoint(150, 512));
		points.add(createScaledPoint(0, 512));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(512, 0));
		points.add(createScaledPoint(1024, 0));
		points.add(createScaledPoint(1024, 512));
		points.add(createScaledPoint(874, 512));
		points.add(createScaledPoint(512, 150));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 512));
		points.add(createScaledPoint(150, 512));
		points.add(createScaledPoint(512, 874));
		points.add(createScaledPoint(512, 1024));
		points.add(createScaledPoint(0, 1024));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(874, 512));
		points.add(createScaledPoint(1024, 512));
		points.add(createScaledPoint(1024, 1024));
		points.add(createScaledPoint(512, 1024));
		points.add(createScaledPoint(512, 874));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		// The last two g6_n_2 cells split the central diamond along y 512 into an upper and a
		// lower triangle. They share the edge from (150, 512) to (874, 512), which becomes 448 to
		// 2612 on the canvas.
		points.add(createScaledPoint(512, 150));
		points.add(createScaledPoint(874, 512));
		points.add(createScaledPoint(150, 512));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(150, 512));
		points.add(createScaledPoint(874, 512));
		points.add(createScaledPoint(512, 874));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g6_n_2", FitType.TITLE, "template/g6_n_2.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g6_6 has a top row of two halves 1020 high, a middle row of three 1020 squares, and a
		// full-width bottom band from 2040 to 3060.
		points.add(createPoint(0, 0));
		points.add(createPoint(1530, 0));
		points.add(createPoint(1530, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(1530, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 1020));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(1020, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(2040, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g6_6", FitType.TITLE, "template/g6_6.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g6_8 has three rows 1020 high. Each is split at x 1020 into a 1020 square and a
		// 2040-wide cell, listed row by row.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(1020, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1020, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g6_8", FitType.TITLE, "template/g6_8.png", paths, b, index++,
				h));

		return index;
	}

	/**
	 * Adds the three seven-cell layouts: g7_n_3, g7_2 and g7_5, which take stored indexes 26
	 * through 28 in a full build.
	 */
	private int loadG7Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g7_n_3 surrounds a central hexagon spanning x 225 to 799 and y 206 to 818 on the 1024
		// grid with six cells. On the canvas, x 225 becomes 672 (672.36 + 0.5, truncated) and 799
		// becomes 2388.
		points.add(createScaledPoint(0, 0));
		points.add(createScaledPoint(512, 0));
		points.add(createScaledPoint(512, 206));
		points.add(createScaledPoint(225, 340));
		points.add(createScaledPoint(0, 302));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(512, 0));
		points.add(createScaledPoint(1024, 0));
		points.add(createScaledPoint(1024, 302));
		points.add(createScaledPoint(799, 340));
		points.add(createScaledPoint(512, 206));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 302));
		points.add(createScaledPoint(225, 340));
		points.add(createScaledPoint(225, 684));
		points.add(createScaledPoint(0, 722));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(225, 340));
		points.add(createScaledPoint(512, 206));
		points.add(createScaledPoint(799, 340));
		points.add(createScaledPoint(799, 684));
		points.add(createScaledPoint(512, 818));
		points.add(createScaledPoint(225, 684));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(799, 340));
		points.add(createScaledPoint(1024, 302));
		points.add(createScaledPoint(1024, 722));
		points.add(createScaledPoint(799, 684));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 722));
		points.add(createScaledPoint(225, 684));
		points.add(createScaledPoint(512, 818));
		points.add(createScaledPoint(512, 1024));
		points.add(createScaledPoint(0, 1024));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(512, 818));
		points.add(createScaledPoint(799, 684));
		points.add(createScaledPoint(1024, 722));
		points.add(createScaledPoint(1024, 1024));
		points.add(createScaledPoint(512, 1024));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g7_n_3", FitType.TITLE, "template/g7_n_3.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g7_2 has a top row of three 1020 squares, a full-width middle band from 1020 to 2040,
		// and a bottom row of three squares.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(1020, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(2040, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 2040));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g7_2", FitType.TITLE, "template/g7_2.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g7_5 has a left column 2040 wide with three rows 1020 high, followed by a right column
		// 1020 wide with four rows 765 high.
		points.add(createPoint(0, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 765));
		points.add(createPoint(2040, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 765));
		points.add(createPoint(3060, 765));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(2040, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1530));
		points.add(createPoint(3060, 1530));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(2040, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2295));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g7_5", FitType.TITLE, "template/g7_5.png", paths, b, index++,
				h));
		return index;
	}

	/**
	 * Adds the three eight-cell layouts: g8_13, g8_n_2 and g8_12, which take stored indexes 29
	 * through 31 in a full build.
	 */
	private int loadG8Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g8_13 has three columns 1020 wide. The left and right columns have three 1020 rows each,
		// and the middle column has two rows 1530 high, listed column by column.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1530));
		points.add(createPoint(1020, 1530));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 1530));
		points.add(createPoint(2040, 1530));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(2040, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(2040, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g8_13", FitType.TITLE, "template/g8_13.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g8_n_2 is drawn on the 1024 grid as two columns split by a broken line from (656, 0)
		// through (598, 288), (540, 558) and (488, 816) to (448, 1024). Four slanted rows meet the
		// right edge at 316, 516 and 848. On the canvas, x 656 becomes 1960.
		points.add(createScaledPoint(0, 0));
		points.add(createScaledPoint(656, 0));
		points.add(createScaledPoint(598, 288));
		points.add(createScaledPoint(0, 256));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(656, 0));
		points.add(createScaledPoint(1024, 0));
		points.add(createScaledPoint(1024, 316));
		points.add(createScaledPoint(598, 288));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 252));
		points.add(createScaledPoint(598, 284));
		points.add(createScaledPoint(540, 554));
		points.add(createScaledPoint(0, 600));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(598, 288));
		points.add(createScaledPoint(1024, 316));
		points.add(createScaledPoint(1024, 516));
		points.add(createScaledPoint(540, 558));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 604));
		points.add(createScaledPoint(540, 558));
		points.add(createScaledPoint(488, 816));
		points.add(createScaledPoint(0, 786));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(540, 558));
		points.add(createScaledPoint(1024, 516));
		points.add(createScaledPoint(1024, 848));
		points.add(createScaledPoint(488, 816));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 786));
		points.add(createScaledPoint(488, 816));
		points.add(createScaledPoint(448, 1024));
		points.add(createScaledPoint(0, 1024));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(488, 818));
		points.add(createScaledPoint(1024, 850));
		points.add(createScaledPoint(1024, 1026));
		points.add(createScaledPoint(448, 1026));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g8_n_2", FitType.TITLE, "template/g8_n_2.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g8_12 has rows of three, two and three cells, each row 1020 high. The middle row is
		// split at x 1530.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(1020, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(2040, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1530, 1020));
		points.add(createPoint(1530, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1530, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(1530, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 2040));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g8_12", FitType.TITLE, "template/g8_12.png", paths, b,
				index++, h));
		return index;
	}

	/**
	 * Adds the three nine-cell layouts: g9_1, g9_n_2 and g9_10, which take stored indexes 32
	 * through 34 in a full build.
	 */
	private int loadG9Templates(int w, int h, int b, int offset) {
		int index = offset;
		List<CollagePath> paths = null;
		List<LibCollagePoint> points = null;
		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g9_1 is a regular three-by-three grid of 1020 squares, listed row by row from top-left.
		points.add(createPoint(0, 0));
		points.add(createPoint(1020, 0));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(0, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 0));
		points.add(createPoint(2040, 0));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(1020, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(2040, 1020));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 1020));
		points.add(createPoint(1020, 1020));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(0, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 1020));
		points.add(createPoint(2040, 1020));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(1020, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 1020));
		points.add(createPoint(3060, 1020));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(2040, 2040));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2040));
		points.add(createPoint(1020, 2040));
		points.add(createPoint(1020, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(1020, 2040));
		points.add(createPoint(2040, 2040));
		points.add(createPoint(2040, 3060));
		points.add(createPoint(1020, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2040, 2040));
		points.add(createPoint(3060, 2040));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2040, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g9_1", FitType.TITLE, "template/g9_1.png", paths, b, index++,
				h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g9_n_2 is a skewed three-by-three grid on the 1024 grid. Its four interior vertices,
		// (372, 320), (696, 352), (330, 644) and (656, 678), are each shared by four cells, so
		// neighbours always meet along common edges.
		points.add(createScaledPoint(0, 0));
		points.add(createScaledPoint(408, 0));
		points.add(createScaledPoint(372, 320));
		points.add(createScaledPoint(0, 286));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(408, 0));
		points.add(createScaledPoint(736, 0));
		points.add(createScaledPoint(696, 352));
		points.add(createScaledPoint(372, 320));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(736, 0));
		points.add(createScaledPoint(1024, 0));
		points.add(createScaledPoint(1024, 382));
		points.add(createScaledPoint(696, 352));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 286));
		points.add(createScaledPoint(372, 320));
		points.add(createScaledPoint(330, 644));
		points.add(createScaledPoint(0, 616));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(372, 320));
		points.add(createScaledPoint(696, 352));
		points.add(createScaledPoint(656, 678));
		points.add(createScaledPoint(330, 644));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(696, 352));
		points.add(createScaledPoint(1024, 382));
		points.add(createScaledPoint(1024, 710));
		points.add(createScaledPoint(656, 678));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(0, 616));
		points.add(createScaledPoint(330, 644));
		points.add(createScaledPoint(290, 1024));
		points.add(createScaledPoint(0, 1024));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(330, 644));
		points.add(createScaledPoint(656, 678));
		points.add(createScaledPoint(622, 1024));
		points.add(createScaledPoint(290, 1024));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createScaledPoint(656, 678));
		points.add(createScaledPoint(1024, 710));
		points.add(createScaledPoint(1024, 1024));
		points.add(createScaledPoint(622, 1024));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g9_n_2", FitType.TITLE, "template/g9_n_2.png", paths, b,
				index++, h));

		paths = new ArrayList<CollagePath>();
		points = new ArrayList<LibCollagePoint>();
		// g9_10 has dividers at 765 and 2295 on both axes. That gives 765 squares in the corners,
		// 1530 by 765 cells on the edges, and a 1530 square in the centre.
		points.add(createPoint(0, 0));
		points.add(createPoint(765, 0));
		points.add(createPoint(765, 765));
		points.add(createPoint(0, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(765, 0));
		points.add(createPoint(2295, 0));
		points.add(createPoint(2295, 765));
		points.add(createPoint(765, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2295, 0));
		points.add(createPoint(3060, 0));
		points.add(createPoint(3060, 765));
		points.add(createPoint(2295, 765));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 765));
		points.add(createPoint(765, 765));
		points.add(createPoint(765, 2295));
		points.add(createPoint(0, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(765, 765));
		points.add(createPoint(2295, 765));
		points.add(createPoint(2295, 2295));
		points.add(createPoint(765, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2295, 765));
		points.add(createPoint(3060, 765));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(2295, 2295));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(0, 2295));
		points.add(createPoint(765, 2295));
		points.add(createPoint(765, 3060));
		points.add(createPoint(0, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(765, 2295));
		points.add(createPoint(2295, 2295));
		points.add(createPoint(2295, 3060));
		points.add(createPoint(765, 3060));
		paths.add(new CollagePath(points, 10, h, w));

		points = new ArrayList<LibCollagePoint>();
		points.add(createPoint(2295, 2295));
		points.add(createPoint(3060, 2295));
		points.add(createPoint(3060, 3060));
		points.add(createPoint(2295, 3060));
		paths.add(new CollagePath(points, 10, h, w));
		templates.add(createTemplate("g9_10", FitType.TITLE, "template/g9_10.png", paths, b,
				index, h));
		return index;
	}

	@Override
	public int getCount() {
		// Counts only what is currently in the list: 35 after the one-argument constructor, the
		// size of one group after pruning, and 0 after clearTemplates or after pruning with a
		// count no loader matches.
		return templates.size();
	}

	@Override
	public WBRes getRes(int index) {
		// Passes straight to getTemplate, so generic callers get null on an empty list and an
		// IndexOutOfBoundsException for a bad position otherwise.
		return getTemplate(index);
	}

	public void clearTemplates() {
		// Every constructor assigns the list, so the null check only matters if that assignment
		// changes. After clearing, getCount returns 0 and getTemplate returns null until
		// buildTemplates runs again.
		if (templates != null) {
			templates.clear();
		}
	}

	/**
	 * Keeps only the templates with one cell per photo, so a template list never offers more or
	 * fewer cells than there are photos.
	 */
	private void keepTemplatesWithCells(int imageCount) {
		// Walking from the end makes removal by position safe. A forward loop would shift the next
		// template into slot k and then skip it. The int argument selects the List.remove(int)
		// overload, so removal is by position, not by object.
		for (int k = templates.size() - 1; k >= 0; k--) {
			// Each loader gives all its templates the same number of paths, 1 for loadG1Templates
			// up to 9 for loadG9Templates. Comparing the size of getPoints with imageCount
			// therefore keeps exactly one loader's templates, in their original order.
			if (templates.get(k).getPoints().size() != imageCount) {
				templates.remove(k);
			}
		}
	}

	public void setGridSize(int rows, int cols) {
		// The parameters shadow the fields, so the this qualifier is what makes these assignments
		// reach the instance.
		this.rows = rows;
		this.cols = cols;
	}

	/**
	 * Rebuilds the full 35-template catalogue from scratch. Because it only clears and reloads,
	 * calling it on a pruned instance brings back every group. The w, h and b values pass
	 * unchanged to each loader.
	 */
	public void buildTemplates(int w, int h, int b, int type) {
		// Clearing first lets repeated calls replace the catalogue instead of appending a second
		// copy, which would duplicate names and stored indexes.
		templates.clear();
		int n = 0;
		// Each loader's returned counter becomes the next loader's offset. This order fixes both
		// the list positions and the stored indexes, 0 for g1_1 up to 34 for g9_10.
		n = loadG1Templates(w, h, b, n);
		n = loadG2Templates(w, h, b, n);
		n = loadG3Templates(w, h, b, n);
		n = loadG4Templates(w, h, b, n);
		n = loadG5Templates(w, h, b, n);
		n = loadG6Templates(w, h, b, n);
		n = loadG7Templates(w, h, b, n);
		n = loadG8Templates(w, h, b, n);
		n = loadG9Templates(w, h, b, n);
	}

	/**
	 * Builds the full catalogue and then keeps only the layouts with i cells. For example, i = 4
	 * leaves g4_n_5, g4_x, g4_n_1, g4_n_2 and g4_12 at positions 0 to 4, with stored indexes 12 to
	 * 16. An i outside 1 to 9 leaves an empty list.
	 */
	public CollageTemplateRepository(Context context, int i) {
		super();
		templates = new ArrayList<CollageGridRes>();
		this.context = context;
		int w = DisplayUtil.dip2px(context, 0f);
		int h = DisplayUtil.dip2px(context, 10f);
		// The same argument shift as in the one-argument constructor: the 10-dip value goes in as
		// both w and h, and the 0-dip value as b.
		buildTemplates(h, h, w, i);
		// Pruning has to follow the build, because buildTemplates clears the list and reloads
		// every group.
		keepTemplatesWithCells(i);
	}

	/**
	 * Acts like the two-argument constructor, but for a count of 1 it also records a grid size
	 * before building. For any other count, the grid fields keep their default 0.
	 */
	public CollageTemplateRepository(Context context, int i, int rows, int cols) {
		super();
		templates = new ArrayList<CollageGridRes>();
		this.context = context;
		int w = DisplayUtil.dip2px(context, 0f);
		int h = DisplayUtil.dip2px(context, 10f);
		if (i == 1) {
			// A zero in either value replaces both, so rows 5 and cols 0 become 300 and 400. Only
			// the local parameters change here, and setGridSize then copies them into the fields.
			if (rows == 0 || cols == 0) {
				rows = 300;
				cols = 400;
			}
			setGridSize(rows, cols);
		}
		buildTemplates(h, h, w, i);
		// For i = 1, only g1_1 survives, the single layout whose path list holds one cell.
		keepTemplatesWithCells(i);
	}
}
