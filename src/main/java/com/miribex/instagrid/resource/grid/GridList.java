/*
 * Builds a fixed, ordered list of sixteen grid resources. Each one pairs a preview asset with a
 * second value that MainView.setGrid reads to choose the grid overlay. Positions passed to getItem
 * follow the order of insertion in the constructor, not the numbers in the names, so grid_006 sits
 * at position 3.
 */
package com.miribex.instagrid.resource.grid;

import com.miribex.instagrid.resource.BitmapRes;
import com.miribex.instagrid.resource.ResourceList;
import com.miribex.instagrid.resource.TRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格资源列表，固定网格集合;
 */
public class GridList implements ResourceList {

    List<BitmapRes> items = new ArrayList<BitmapRes>();

    public GridList() {
        // The first two entries store the keywords "rect" and "roundrect" instead of an asset
        // path; MainView.setGrid recognises them and builds those grids in code, so loadBitmap is
        // never reached for them.
        items.add(createItem("grid_001", "puzzle/grid_001_n.png", "rect"));
        items.add(createItem("grid_002", "puzzle/grid_002_n.png", "roundrect"));
        items.add(createItem("grid_003", "puzzle/grid_003_n.png", "puzzle/grid_003_c.png"));
        items.add(createItem("grid_006", "puzzle/grid_006_n.png", "puzzle/grid_006_c.png"));
        items.add(createItem("grid_014", "puzzle/grid_014_n.png", "puzzle/grid_014_c.png"));
        items.add(createItem("grid_004", "puzzle/grid_004_n.png", "puzzle/grid_004_c.png"));
        items.add(createItem("grid_005", "puzzle/grid_005_n.png", "puzzle/grid_005_c.png"));
        items.add(createItem("grid_007", "puzzle/grid_007_n.png", "puzzle/grid_007_c.png"));
        items.add(createItem("grid_008", "puzzle/grid_008_n.png", "puzzle/grid_008_c.png"));
        items.add(createItem("grid_009", "puzzle/grid_009_n.png", "puzzle/grid_009_c.png"));
        items.add(createItem("grid_010", "puzzle/grid_010_n.png", "puzzle/grid_010_c.png"));
        items.add(createItem("grid_011", "puzzle/grid_011_n.png", "puzzle/grid_011_c.png"));
        items.add(createItem("grid_012", "puzzle/grid_012_n.png", "puzzle/grid_012_c.png"));
        items.add(createItem("grid_013", "puzzle/grid_013_n.png", "puzzle/grid_013_c.png"));
        items.add(createItem("grid_015", "puzzle/grid_015_n.png", "puzzle/grid_015_c.png"));
        items.add(createItem("grid_016", "puzzle/grid_016_n.png", "puzzle/grid_016_c.png"));
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public TRes getItem(int position) {
        // The position must lie in 0..size()-1; ArrayList throws IndexOutOfBoundsException for
        // anything else.
        return items.get(position);
    }


    /**
     * Both sources are marked as assets, so createBitmap decodes the preview path and loadBitmap
     * decodes the second path.
     */
    protected BitmapRes createItem(String name, String assetPath, String assetPath2) {
        BitmapRes item = new BitmapRes();
        item.setName(name);
        item.setAssetPath(assetPath);
        item.setLocationType(TRes.LocationType.ASSERT);

        item.setAssetPath2(assetPath2);
        item.setLocationType2(TRes.LocationType.ASSERT);
        return item;
    }
}
