/*
 * Builds the list of sticker resources for one set type and exposes it through ResourceManager's
 * index and count methods. Types 0, 1 and 2 are filled from fixed asset paths, each entry pairing
 * a small icon with the full sticker image, both marked ASSERT by createRes. Any higher type maps
 * to a downloaded group: its numbered subfolders are scanned and turned into entries marked CACHE,
 * so StickerImageRes decodes them from files. The list is built entirely in the constructor and
 * not changed afterwards; a type with no matching group leaves it empty.
 */
package com.miribex.libcollage.widget.sticker;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.obvivex.lib.onlinestore.res.GroupRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;

public class StickerResList implements ResourceManager {
    private Context context;
    private int type;
    private List<WBRes> resources = new ArrayList<WBRes>();

    // Types 0-2 are the bundled asset sets; higher types index into the downloaded groups.
    public StickerResList(Context context, int stickerType, List<GroupRes> stickerGroupArrayList) {
        // The context is assigned before any entries are built because createRes gives each
        // resource this.context.
        this.context = context;
        this.resources.clear();
        this.type = stickerType;
        // Type 0 has 20 emoji entries named emoji_0000 to emoji_0019, numbered from zero while the
        // file names count from 1.
        if (type == 0) {
            this.resources.add(createRes(context, "emoji_0000", "stickers/emoji/icons/icon_1.png", "stickers/emoji/1.png"));
            this.resources.add(createRes(context, "emoji_0001", "stickers/emoji/icons/icon_2.png", "stickers/emoji/2.png"));
            this.resources.add(createRes(context, "emoji_0002", "stickers/emoji/icons/icon_3.png", "stickers/emoji/3.png"));
            this.resources.add(createRes(context, "emoji_0003", "stickers/emoji/icons/icon_4.png", "stickers/emoji/4.png"));
            this.resources.add(createRes(context, "emoji_0004", "stickers/emoji/icons/icon_5.png", "stickers/emoji/5.png"));
            this.resources.add(createRes(context, "emoji_0005", "stickers/emoji/icons/icon_6.png", "stickers/emoji/6.png"));
            this.resources.add(createRes(context, "emoji_0006", "stickers/emoji/icons/icon_7.png", "stickers/emoji/7.png"));
            this.resources.add(createRes(context, "emoji_0007", "stickers/emoji/icons/icon_8.png", "stickers/emoji/8.png"));
            this.resources.add(createRes(context, "emoji_0008", "stickers/emoji/icons/icon_9.png", "stickers/emoji/9.png"));
            this.resources.add(createRes(context, "emoji_0009", "stickers/emoji/icons/icon_10.png", "stickers/emoji/10.png"));
            this.resources.add(createRes(context, "emoji_0010", "stickers/emoji/icons/icon_11.png", "stickers/emoji/11.png"));
            this.resources.add(createRes(context, "emoji_0011", "stickers/emoji/icons/icon_12.png", "stickers/emoji/12.png"));
            this.resources.add(createRes(context, "emoji_0012", "stickers/emoji/icons/icon_13.png", "stickers/emoji/13.png"));
            this.resources.add(createRes(context, "emoji_0013", "stickers/emoji/icons/icon_14.png", "stickers/emoji/14.png"));
            this.resources.add(createRes(context, "emoji_0014", "stickers/emoji/icons/icon_15.png", "stickers/emoji/15.png"));
            this.resources.add(createRes(context, "emoji_0015", "stickers/emoji/icons/icon_16.png", "stickers/emoji/16.png"));
            this.resources.add(createRes(context, "emoji_0016", "stickers/emoji/icons/icon_17.png", "stickers/emoji/17.png"));
            this.resources.add(createRes(context, "emoji_0017", "stickers/emoji/icons/icon_18.png", "stickers/emoji/18.png"));
            this.resources.add(createRes(context, "emoji_0018", "stickers/emoji/icons/icon_19.png", "stickers/emoji/19.png"));

            this.resources.add(createRes(context, "emoji_0019", "stickers/emoji/icons/icon_20.png", "stickers/emoji/20.png"));
        } else if (type == 1) {
            // Type 1 has 24 heart entries, heart_0000 to heart_0023, mapped to icon_1.png to
            // icon_24.png and 1.png to 24.png.
            this.resources.add(createRes(context, "heart_0000", "stickers/heart/icons/icon_1.png", "stickers/heart/1.png"));
            this.resources.add(createRes(context, "heart_0001", "stickers/heart/icons/icon_2.png", "stickers/heart/2.png"));
            this.resources.add(createRes(context, "heart_0002", "stickers/heart/icons/icon_3.png", "stickers/heart/3.png"));
            this.resources.add(createRes(context, "heart_0003", "stickers/heart/icons/icon_4.png", "stickers/heart/4.png"));
            this.resources.add(createRes(context, "heart_0004", "stickers/heart/icons/icon_5.png", "stickers/heart/5.png"));
            this.resources.add(createRes(context, "heart_0005", "stickers/heart/icons/icon_6.png", "stickers/heart/6.png"));
            this.resources.add(createRes(context, "heart_0006", "stickers/heart/icons/icon_7.png", "stickers/heart/7.png"));
            this.resources.add(createRes(context, "heart_0007", "stickers/heart/icons/icon_8.png", "stickers/heart/8.png"));
            this.resources.add(createRes(context, "heart_0008", "stickers/heart/icons/icon_9.png", "stickers/heart/9.png"));
            this.resources.add(createRes(context, "heart_0009", "stickers/heart/icons/icon_10.png", "stickers/heart/10.png"));
            this.resources.add(createRes(context, "heart_0010", "stickers/heart/icons/icon_11.png", "stickers/heart/11.png"));
            this.resources.add(createRes(context, "heart_0011", "stickers/heart/icons/icon_12.png", "stickers/heart/12.png"));
            this.resources.add(createRes(context, "heart_0012", "stickers/heart/icons/icon_13.png", "stickers/heart/13.png"));
            this.resources.add(createRes(context, "heart_0013", "stickers/heart/icons/icon_14.png", "stickers/heart/14.png"));
            this.resources.add(createRes(context, "heart_0014", "stickers/heart/icons/icon_15.png", "stickers/heart/15.png"));
            this.resources.add(createRes(context, "heart_0015", "stickers/heart/icons/icon_16.png", "stickers/heart/16.png"));
            this.resources.add(createRes(context, "heart_0016", "stickers/heart/icons/icon_17.png", "stickers/heart/17.png"));
            this.resources.add(createRes(context, "heart_0017", "stickers/heart/icons/icon_18.png", "stickers/heart/18.png"));
            this.resources.add(createRes(context, "heart_0018", "stickers/heart/icons/icon_19.png", "stickers/heart/19.png"));
            this.resources.add(createRes(context, "heart_0019", "stickers/heart/icons/icon_20.png", "stickers/heart/20.png"));
            this.resources.add(createRes(context, "heart_0020", "stickers/heart/icons/icon_21.png", "stickers/heart/21.png"));
            this.resources.add(createRes(context, "heart_0021", "stickers/heart/icons/icon_22.png", "stickers/heart/22.png"));
            this.resources.add(createRes(context, "heart_0022", "stickers/heart/icons/icon_23.png", "stickers/heart/23.png"));
            this.resources.add(createRes(context, "heart_0023", "stickers/heart/icons/icon_24.png", "stickers/heart/24.png"));
        } else if (type == 2) {
            // Type 2 has 20 cute entries in the same naming and path pattern as the emoji set.
            this.resources.add(createRes(context, "cute_0000", "stickers/cute/icons/icon_1.png", "stickers/cute/1.png"));
            this.resources.add(createRes(context, "cute_0001", "stickers/cute/icons/icon_2.png", "stickers/cute/2.png"));
            this.resources.add(createRes(context, "cute_0002", "stickers/cute/icons/icon_3.png", "stickers/cute/3.png"));
            this.resources.add(createRes(context, "cute_0003", "stickers/cute/icons/icon_4.png", "stickers/cute/4.png"));
            this.resources.add(createRes(context, "cute_0004", "stickers/cute/icons/icon_5.png", "stickers/cute/5.png"));
            this.resources.add(createRes(context, "cute_0005", "stickers/cute/icons/icon_6.png", "stickers/cute/6.png"));
            this.resources.add(createRes(context, "cute_0006", "stickers/cute/icons/icon_7.png", "stickers/cute/7.png"));
            this.resources.add(createRes(context, "cute_0007", "stickers/cute/icons/icon_8.png", "stickers/cute/8.png"));
            this.resources.add(createRes(context, "cute_0008", "stickers/cute/icons/icon_9.png", "stickers/cute/9.png"));
            this.resources.add(createRes(context, "cute_0009", "stickers/cute/icons/icon_10.png", "stickers/cute/10.png"));
            this.resources.add(createRes(context, "cute_0010", "stickers/cute/icons/icon_11.png", "stickers/cute/11.png"));
            this.resources.add(createRes(context, "cute_0011", "stickers/cute/icons/icon_12.png", "stickers/cute/12.png"));
            this.resources.add(createRes(context, "cute_0012", "stickers/cute/icons/icon_13.png", "stickers/cute/13.png"));
            this.resources.add(createRes(context, "cute_0013", "stickers/cute/icons/icon_14.png", "stickers/cute/14.png"));
            this.resources.add(createRes(context, "cute_0014", "stickers/cute/icons/icon_15.png", "stickers/cute/15.png"));
            this.resources.add(createRes(context, "cute_0015", "stickers/cute/icons/icon_16.png", "stickers/cute/16.png"));
            this.resources.add(createRes(context, "cute_0016", "stickers/cute/icons/icon_17.png", "stickers/cute/17.png"));
            this.resources.add(createRes(context, "cute_0017", "stickers/cute/icons/icon_18.png", "stickers/cute/18.png"));
            this.resources.add(createRes(context, "cute_0018", "stickers/cute/icons/icon_19.png", "stickers/cute/19.png"));

            this.resources.add(
                    createRes(context, "cute_0019", "stickers/cute/icons/icon_20.png", "stickers/cute/20.png"));
        } else {
            // Type 3 is the first group. With two groups, types 3 and 4 map to indices 0 and 1,
            // and type 5 fails the bound and leaves the list empty. The check only caps the type
            // from above, so callers must pass at least 3 to reach a group.
            if (stickerGroupArrayList != null && type < stickerGroupArrayList.size() + 3) {
                addLocalStickers(stickerGroupArrayList.get(type - 3));
            }
        }
    }

    /**
     * Only a downloaded group contributes; if its directory cannot be listed, list() returns null
     * and nothing is added.
     */
    private void addLocalStickers(GroupRes group) {

        if (group.isDownloaded()) {
            File directory = new File(group.getLocalPath());
            // Directory entries come back in no guaranteed order, hence the numeric sort below.
            String[] files = directory.list();
            List<Integer> resIDs = new ArrayList<Integer>();
            if (files != null) {
                for (String file : files) {
                    // Only entries whose names are all digits count as sticker folders; any other
                    // file in the group directory is skipped.
                    if (isNumeric(file)) {
                        resIDs.add(Integer.valueOf(file));
                    }
                }
                // Sorting the parsed integers gives numeric order, so folder 10 follows 9 instead
                // of following 1 as a string sort would.
                Collections.sort(resIDs);
                for (int i : resIDs) {
                    // Example: a group named G at path P with folder 3 gives the name G_name_3,
                    // the icon P/3/icon.pdata and the image P/3/main.pdata.
                    StickerImageRes res = createRes(context, group.getName() + "_name_" + i,
                            group.getLocalPath() + "/" + i + "/icon.pdata", group.getLocalPath() + "/" + i + "/main.pdata");
                    // Replaces the ASSERT types set by createRes, so StickerImageRes opens these
                    // paths as files instead of assets.
                    res.setImageType(WBRes.LocationType.CACHE);
                    res.setIconType(WBRes.LocationType.CACHE);
                    this.resources.add(res);
                }

            }
        }


    }

    private boolean isNumeric(String s) {
        // Scans from the last character to the first and returns false at the first non-digit.
        for (int i = s.length(); --i >= 0; ) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;

    }

    /**
     * Both location types default to ASSERT; callers with local files change them afterwards, as
     * addLocalStickers does.
     */
    protected StickerImageRes createRes(Context context, String iconName, String iconImageFile,
                                        String imageFile) {
        StickerImageRes res = new StickerImageRes();
        res.setContext(this.context);
        res.setName(iconName);
        res.setIconFileName(iconImageFile);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setImageFileName(imageFile);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount() minus 1;
        // StickerAdapter.loadPage stays inside by bounding its loop with getCount.
        return resources.get(index);
    }

    @Override
    public int getCount() {
        // Zero when the type matched no set or the group had no numbered folders.
        return resources.size();
    }
}
