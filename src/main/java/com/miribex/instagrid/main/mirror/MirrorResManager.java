/*
 * In-memory catalog of six mirror resources, built once in the constructor, each pointing at an
 * asset folder. MirrorActivity looks entries up by name through findRes and reads PuzzleInfo.xml
 * from the returned file path. getCount and getRes give indexed access in insertion order.
 */
package com.miribex.instagrid.main.mirror;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class MirrorResManager implements ResourceManager {

    private int sizeType;
    private Context context;

    private List<MirrorRes> resList = new ArrayList<MirrorRes>();

    public MirrorResManager(Context context)
    {
        // Must be set before the createRes calls below, which copy it into every entry.
        sizeType = 1;
        this.context = context;
        resList.clear();
        // Every entry gets photo count 2, lock type 1 and sizeType 1. Its icon is
        // "<filepath>cyvirix.png".
        resList.add(createRes("m1_1",  "mirror/mirror_1/", 2, 1));
        resList.add(createRes("m1_2",  "mirror/mirror_1_1/", 2, 1));
        resList.add(createRes("m2_1",  "mirror/mirror_2/", 2, 1));
        resList.add(createRes("m2_2",  "mirror/mirror_2_1/", 2, 1));
        resList.add(createRes("m3_1",  "mirror/mirror_3/", 2, 1));
        resList.add(createRes("m3_2",  "mirror/mirror_3_1/", 2, 1));

    }

    /**
     * Points both the resource and its icon at assets; filepath must end with "/" because file
     * names are appended to it directly.
     */
    public MirrorRes createRes(String name,String filepath, int count, int lock) {
        MirrorRes res = new MirrorRes();
        res.setContext(context);
        res.setName(name);
        res.setFilePath(filepath);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setPhotoCount(count);
        res.setLockType(lock);

        res.setSizeType(sizeType);
        res.setIconFileName(filepath + "cyvirix.png");

        return res;
    }

    public WBRes findRes(String name) {
        WBRes res = null;
        for (int i = 0; i < resList.size(); i++) {
            res = resList.get(i);
            // Exact, case-sensitive match; the first hit is returned, and the result is null when
            // no name matches. A null name throws from compareTo.
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;

    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Indexes 0 to 5 are valid; other indexes throw from the list.
        return resList.get(index);
    }
}
