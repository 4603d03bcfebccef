/*
 * Builds a fixed list of collage background choices for one of four categories, chosen by the
 * integer type given to the constructor, and serves them by index through getCount and getRes. The
 * constructor stores the context and then calls reload, which clears the list and fills it through
 * four factory methods. Each factory sets a resource's name, icon, image source, scale mode and
 * label, and reads one shared label background color through the stored context. Type 0 yields
 * plain colors, type 1 mixes colors with bundled images, and types 2 and 3 pair bundled icons with
 * images marked ONLINE; any other type leaves the list empty.
 */
package com.miribex.libcollage.widget.background;

import android.content.Context;
import android.graphics.Color;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.CollageBackgroundRes;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.manager.ResourceManager;
import org.obvivex.lib.resource.WBColorRes;
import org.obvivex.lib.resource.WBImageRes.FitType;
import org.obvivex.lib.resource.WBRes;

public class CollageBackgroundList implements ResourceManager {

  /**
   * Holds the entries of the one category loaded; list order is display order, and getRes indexes
   * straight into it.
   */
  private List<WBRes> resList = new ArrayList<WBRes>();
  /**
   * Must be assigned before reload runs, because every factory method calls getResources on it to
   * fetch the label background color.
   */
  private Context context;

  /**
   * The context must be non-null, since reload dereferences it for each entry; type picks the
   * category as described in reload.
   */
  public CollageBackgroundList(Context context,int type) {
    this.context = context;
    reload(type);
  }

  @Override
  public int getCount() {
    // Returns 0 when the constructor got a type other than 0 to 3.
    return resList.size();
  }

  @Override
  public WBRes getRes(int i) {
    // Valid indexes are 0 to getCount() - 1; ArrayList.get throws IndexOutOfBoundsException
    // outside that range.
    return resList.get(i);
  }

  private void reload(int type)
  {
    // Clearing first ensures the list holds one category only, even if reload runs again.
    resList.clear();
    if(type==0) {
      // Type 0 adds 28 colors with flags 2 to 29, so labels run "C1" to "C28"; the names skip
      // bg_fresh26, but the flags do not, so the labels stay consecutive.
      resList.add(createColorRes("bg_fresh1", R.color.collage_bg_fresh1, 2));
      resList.add(createColorRes("bg_fresh2", R.color.collage_bg_fresh2, 3));
      resList.add(createColorRes("bg_fresh3", R.color.collage_bg_fresh3, 4));
      resList.add(createColorRes("bg_fresh4", R.color.collage_bg_fresh4, 5));
      resList.add(createColorRes("bg_fresh5", R.color.collage_bg_fresh5, 6));
      resList.add(createColorRes("bg_fresh6", R.color.collage_bg_fresh6, 7));
      resList.add(createColorRes("bg_fresh7", R.color.collage_bg_fresh7, 8));
      resList.add(createColorRes("bg_fresh8", R.color.collage_bg_fresh8, 9));
      resList.add(createColorRes("bg_fresh9", R.color.collage_bg_fresh9, 10));
      resList.add(createColorRes("bg_fresh10", R.color.collage_bg_fresh10, 11));
      resList.add(createColorRes("bg_fresh11", R.color.collage_bg_fresh11, 12));
      resList.add(createColorRes("bg_fresh12", R.color.collage_bg_fresh12, 13));
      resList.add(createColorRes("bg_fresh13", R.color.collage_bg_fresh13, 14));
      resList.add(createColorRes("bg_fresh14", R.color.collage_bg_fresh14, 15));
      resList.add(createColorRes("bg_fresh15", R.color.collage_bg_fresh15, 16));
      resList.add(createColorRes("bg_fresh16", R.color.collage_bg_fresh16, 17));
      resList.add(createColorRes("bg_fresh17", R.color.collage_bg_fresh17, 18));
      resList.add(createColorRes("bg_fresh18", R.color.collage_bg_fresh18, 19));
      resList.add(createColorRes("bg_fresh19", R.color.collage_bg_fresh19, 20));
      resList.add(createColorRes("bg_fresh20", R.color.collage_bg_fresh20, 21));
      resList.add(createColorRes("bg_fresh21", R.color.collage_bg_fresh21, 22));
      resList.add(createColorRes("bg_fresh22", R.color.collage_bg_fresh22, 23));
      resList.add(createColorRes("bg_fresh23", R.color.collage_bg_fresh23, 24));
      resList.add(createColorRes("bg_fresh24", R.color.collage_bg_fresh24, 25));
      resList.add(createColorRes("bg_fresh25", R.color.collage_bg_fresh25, 26));
      resList.add(createColorRes("bg_fresh27", R.color.collage_bg_fresh27, 27));
      resList.add(createColorRes("bg_fresh28", R.color.collage_bg_fresh28, 28));
      resList.add(createColorRes("bg_fresh29", R.color.collage_bg_fresh29, 29));
    }else if(type==1) {//basic color
      // Type 1 starts with white and black, labeled "C1" and "C2" by createColorRes.
      resList.add(createColorRes("bg_fresh0", R.color.white, 2));
      resList.add(createColorRes("bg_fresh30", R.color.black, 3));
      // Flag -1 makes createScaledRes label this entry "Color" rather than a P number; icon and
      // image are the same asset.
      resList.add(createScaledRes("basic_color", FitType.TITLE,"common_bg/color_icon.png", "common_bg/color_icon.png",  -1));
      // Flags 0 to 28 give labels "P1" to "P29"; every image entry shares the name "basic_01", so
      // only the label and paths tell them apart.
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_61_i.png", "common_bg" + "/" + "basic/basic_61.jpg",  0));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_62_i.png", "common_bg" + "/" + "basic/basic_62.jpg",  1));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_7_i.png", "common_bg" + "/" + "basic/basic_7.jpg",  2));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_70_i.png", "common_bg" + "/" + "basic/basic_70.jpg",  3));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_71_i.png", "common_bg" + "/" + "basic/basic_71.jpg",  4));
      // The fit type is set per image, so TITLE and SCALE entries are interleaved in this
      // category.
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_16_i.png", "common_bg" + "/" + "basic/basic_16.jpg",  5));

      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_33_i.png", "common_bg" + "/" + "basic/basic_33.jpg",  6));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_32_i.png", "common_bg" + "/" + "basic/basic_32.jpg",  7));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_50_i.png", "common_bg" + "/" + "basic/basic_50.jpg",  8));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_51_i.png", "common_bg" + "/" + "basic/basic_51.jpg",  9));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_52_i.png", "common_bg" + "/" + "basic/basic_52.jpg",  10));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_53_i.png", "common_bg" + "/" + "basic/basic_53.jpg",  11));
      resList.add(createScaledRes("basic_01", FitType.TITLE, "common_bg" + "/" + "basic/basic_60_i.png", "common_bg" + "/" + "basic/basic_60.jpg",  12));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_20_i.png", "common_bg" + "/" + "basic/basic_20.jpg",  13));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_21_i.png", "common_bg" + "/" + "basic/basic_21.jpg",  14));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_22_i.png", "common_bg" + "/" + "basic/basic_22.jpg",  15));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_23_i.png", "common_bg" + "/" + "basic/basic_23.jpg",  16));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_24_i.png", "common_bg" + "/" + "basic/basic_24.jpg",  17));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_25_i.png", "common_bg" + "/" + "basic/basic_25.jpg",  18));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_26_i.png", "common_bg" + "/" + "basic/basic_26.jpg",  19));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_31_i.png", "common_bg" + "/" + "basic/basic_31.jpg",  20));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_40_i.png", "common_bg" + "/" + "basic/basic_40.jpg",  21));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_41_i.png", "common_bg" + "/" + "basic/basic_41.jpg",  22));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_42_i.png", "common_bg" + "/" + "basic/basic_42.jpg",  23));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_43_i.png", "common_bg" + "/" + "basic/basic_43.jpg",  24));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_44_i.png", "common_bg" + "/" + "basic/basic_44.jpg",  25));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_45_i.png", "common_bg" + "/" + "basic/basic_45.jpg",  26));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_46_i.png", "common_bg" + "/" + "basic/basic_46.jpg",  27));
      resList.add(createScaledRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_30_i.png", "common_bg" + "/" + "basic/basic_30.jpg",  28));
    }else if(type==2)
    {
      // Type 2 covers i from 19 to 30, giving 12 entries; flag i - 19 runs 0 to 11, so labels are
      // "P1" to "P12".
      for(int i=19;i<31;i++)
      {
        // For example, i = 25 gives flag 6, label "P7", icon ID 6 + 19 = 25, image ID 25 and image
        // name "basic_25", so both IDs equal i.
        resList.add(  createTitledRes("basic_"+String.valueOf(i),FitType.TITLE, "common_bg" + "/" + "basic/basic_i_"+ String.valueOf(i) + ".png",i, "basic_"+String.valueOf(i), i - 19));
      }
    }else if(type==3)
    {
      // Type 3 covers i from 1 to 18; flag i - 1 makes labels "M1" to "M18" and icon ID i, and the
      // image ID is also i.
      for(int i=1;i<19;i++) {
        resList.add(createMaskRes("basic_" + String.valueOf(i), FitType.SCALE, "common_bg" + "/" + "basic/basic_i_" + String.valueOf(i) + ".png", "basic_" + String.valueOf(i), i - 1,i));
      }
      // Flag 15 yields label "M16" and icon ID 16, the same as the entry for i = 16; its image ID
      // is 0 and its image field holds an asset path, not a "basic_N" name.
      resList.add(createMaskRes("basic_01", FitType.SCALE, "common_bg" + "/" + "basic/basic_30_i.png", "common_bg" + "/" + "basic/basic_30.jpg",  15,0));

    }

  }
  /**
   * Icons come from bundled assets while the image is named only and marked ONLINE, unlike
   * createScaledRes where both are assets.
   */
  protected CollageBackgroundRes createTitledRes(String name, FitType fitType, String icon, int imageid, String imageName,  int flag) {
    CollageBackgroundRes simpleRes = new CollageBackgroundRes();
    simpleRes.setContext(context);
    simpleRes.setName(name);
    simpleRes.setIconFileName(icon);
    simpleRes.setIconType(WBRes.LocationType.ASSERT);
    simpleRes.setImageFileName(imageName);
    simpleRes.setImageType(WBRes.LocationType.ONLINE);
    simpleRes.setScaleType(fitType);
    // Flag -1 yields "Color"; otherwise the label is one-based, so flag 0 gives "P1".
    simpleRes.setShowText(flag==-1?"Color":"P"+String.valueOf(flag+1));
    // Offsetting by 19 makes the icon ID match the loop counter in type 2, where flag is i - 19.
    simpleRes.setIconID(flag+19);
    simpleRes.setImageID(imageid);
    simpleRes.setIsShowText(true);
    simpleRes.setTextColor(Color.WHITE);
    // Every factory uses this same label background color, so all entries in every category share
    // one label style.
    simpleRes.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
    return simpleRes;
  }
  /**
   * Takes flag before imageid, the reverse of createTitledRes, so callers must keep the argument
   * order straight.
   */
  protected CollageBackgroundRes createMaskRes(String name, FitType fitType, String icon, String imagefile,  int flag, int imageid) {
    CollageBackgroundRes maskRes = new CollageBackgroundRes();
    maskRes.setContext(context);
    maskRes.setName(name);
    maskRes.setIconFileName(icon);
    maskRes.setIconType(WBRes.LocationType.ASSERT);
    maskRes.setImageFileName(imagefile);
    maskRes.setImageType(WBRes.LocationType.ONLINE);
    maskRes.setScaleType(fitType);
    // Same rule as createTitledRes but with an "M" prefix, so flag 0 gives "M1".
    maskRes.setShowText(flag==-1?"Color":"M"+String.valueOf(flag+1));
    // Icon ID is one-based: flag 0 gives icon ID 1, matching i in the type 3 loop.
    maskRes.setIconID(flag+1);
    maskRes.setImageID(imageid);
    maskRes.setIsShowText(true);
    maskRes.setTextColor(Color.WHITE);
    maskRes.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
    return maskRes;
  }
  /**
   * Sets no icon or image ID, so entries from this factory are located by file path alone.
   */
  protected CollageBackgroundRes createScaledRes(String name, FitType fitType, String icon, String imagefile,  int flag) {
    CollageBackgroundRes simpleRes = new CollageBackgroundRes();
    simpleRes.setContext(context);
    simpleRes.setName(name);
    simpleRes.setIconFileName(icon);
    simpleRes.setIconType(WBRes.LocationType.ASSERT);
    simpleRes.setImageFileName(imagefile);

    // Unlike the titled and mask factories, the full image comes from the bundled assets here.
    simpleRes.setImageType(WBRes.LocationType.ASSERT);
    simpleRes.setScaleType(fitType);
    // Labels follow the same "Color" or one-based "P" rule as createTitledRes.
    simpleRes.setShowText(flag==-1?"Color":"P"+String.valueOf(flag+1));
    simpleRes.setIsShowText(true);
    simpleRes.setTextColor(Color.WHITE);
    simpleRes.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
    return simpleRes;
  }
  /**
   * The color argument is a color resource ID, not an ARGB value, and is stored as is with
   * setColorID.
   */
  protected WBColorRes createColorRes(String name, int color, int flag) {
    WBColorRes colorRes = new WBColorRes();
    colorRes.setContext(context);
    colorRes.setName(name);
    colorRes.setColorID(color);
    // Flag is offset down by one, so callers start at 2 to get "C1"; passing 1 would give "C0".
    colorRes.setShowText("C" + String.valueOf(flag - 1));
    colorRes.setIsShowText(true);
    colorRes.setTextColor(Color.WHITE);
    colorRes.setTextBgColor(context.getResources().getColor(R.color.collage_new_text_bg_color));
    return colorRes;
  }
}
