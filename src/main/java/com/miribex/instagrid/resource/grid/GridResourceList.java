/*
 * Builds a fixed, ordered catalogue of grid image resources in the constructor and serves them by
 * position through size and getItem. createItem builds each entry as an ImageRes. Each entry
 * carries a mask asset path on TRes and a content asset name, which ImageRes.decodeBitmap reads
 * from assets.
 */
package com.miribex.instagrid.resource.grid;

import com.miribex.instagrid.resource.ImageRes;
import com.miribex.instagrid.resource.ResourceList;
import com.miribex.instagrid.resource.TRes;

import java.util.ArrayList;
import java.util.List;

public class GridResourceList implements ResourceList {
	List<ImageRes> items = new ArrayList<ImageRes>();

	public GridResourceList() {
		//rect
		items.add(createItem("grid_001", "puzzle/grid_001_n.png", "rect"));
		
		//round rect
		items.add(createItem("grid_002", "puzzle/grid_002_n.png", "roundrect"));
		
		// From here on, each entry pairs an _n mask image with the _c content image of the same
		// number. List position follows add order, not the number, so grid_014 sits at index 4.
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
		// Valid positions run from 0 to size()-1, and ArrayList.get throws
		// IndexOutOfBoundsException outside that range.
		return items.get(position);
	}
	
	protected ImageRes createItem(String name, String mask, String content) {
		ImageRes item = new ImageRes();
		item.setName(name);
		item.setAssetPath(mask);
		item.setLocationType(TRes.LocationType.ASSERT);
		item.setAssetName(content);
		// This sets the ImageRes location type as well as the TRes one, because decodeBitmap
		// branches only on the ImageRes field.
		item.setLocation(TRes.LocationType.ASSERT);
		return item;
	}

}
