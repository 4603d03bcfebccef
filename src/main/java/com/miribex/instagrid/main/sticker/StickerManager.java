/*
 * Collects sticker groups from three sources: folders under the sticker storage path, six fixed
 * asset folders, and an online configuration JSON kept in preferences. It merges them into one
 * displayed group list and works out page counts for each group. The order of the storage folders
 * is kept in a preferences string shaped like ";a;b;c;". That string is built from file
 * modification order on the first load, and on later loads it is deduplicated and has names
 * without a matching folder removed. Online sub-groups that are recommended and not yet downloaded
 * are inserted into the group list at their configured position. The constructor runs reload and
 * then buildSortedList, so the online configuration is parsed twice per construction.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;

import com.miribex.instagrid.main.sticker.online.FileModifiedComparator;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.obvivex.lib.util.LogUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.resource.WBRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理贴纸分组：SD 卡分组、assets 内置分组以及本地保存的在线配置分组，
 * 并维护 SD 卡分组的自定义排序字符串。
 */
public class StickerManager {

    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static StickerManager instance;
    /**
     * Displayed groups in order: storage folders, then the six asset groups, with undownloaded
     * recommended online sub-groups inserted among them.
     */
    private List<GroupRes> groups = new ArrayList<>();
    private List<GroupRes> onlineGroups = new ArrayList<>();
    /**
     * Online sub-groups whose is_rec value is above zero, typed ONLINE; reload inserts only those
     * with item count 0.
     */
    private List<GroupRes> hotGroups = new ArrayList<>();
    /**
     * Every online sub-group, ordered by its parent's sort_num and then by its own sort_num;
     * indexOfGroup searches this list.
     */
    private List<GroupRes> sortedStickers = new ArrayList<>();
    private Context context;
    /**
     * Per-group page numbers, ceil(items / 10) for local groups; this is what getPageCounts
     * returns.
     */
    private int[] itemCounts;
    private int totalPages = 0;
    /**
     * Parallel to groups: the item count for asset and storage groups, and 1 for the others.
     */
    private int[] pageCounts;

    /**
     * Preferences file and key that hold the folder order string.
     */
    private static final String NAME_STICKERSORT_PREF = "stickers_sort";
    private static final String NAME_STICKERSORT_KEY = "stickers_sort_key";


    /**
     * reload must come first because it fills groups and computes the page arrays; buildSortedList
     * then refills the online lists.
     */
    public StickerManager(Context context) {
        this.context = context;
        this.reload();
        this.buildSortedList();
    }

    /**
     * The first argument becomes the folder path and the asset folder becomes the label; each
     * asset file becomes an item whose size value counts from 1.
     */
    private GroupRes createAssetGroup(String name, String icon, String folder) {
        GroupRes group = new GroupRes(context);
        group.setFolderPath(name);
        group.setType(GroupRes.GroupType.ASSERT);
        group.setIconFileName(icon);//   sticker/group/emoji_one.png
        group.setLabel(folder); //sticker/emoji

        try {
            // If listing fails, the exception is printed and the group is returned with no items.
            String[] cells = context.getAssets().list(folder);
            if (cells != null) {
                for (int i = 0; i < cells.length; i++) {
                    group.addItem(createItem(cells[i], folder + "/" + cells[i], i + 1, WBRes.LocationType.ASSERT));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return group;
    }

    /**
     * Returns one SDCARD group per matching folder, in the order given by the saved sort string,
     * or by modification time when no string is saved.
     */
    private List<GroupRes> loadSdcardGroups() {
        List<GroupRes> result = new ArrayList<GroupRes>();
        String folderPath = StickerPathUtils.getStickersPath(context);
        File stickerFolder = new File(folderPath);
        boolean dirExists = stickerFolder.exists() && stickerFolder.isDirectory();
        if (!dirExists) {
            return result;
        }

        File[] folders = stickerFolder.listFiles();

        if (folders == null || folders.length == 0) {
            return result;
        }

        List<File> sortedFolders = new ArrayList<File>();
        // A folder that exists on disk but is not named in a non-empty sort string is not loaded
        // by this branch.
        if (getSortString() != null && (getSortString().length() != 0)) {
            LogUtil.log("StickersMan", "sortstring not null");
            // Removing duplicates first keeps one folder from being added twice by the matching
            // loop below.
            normalizeSortString();

            String sortString = getSortString();
            LogUtil.log("StickersMan", " checked sortSubString=" + sortString);
            // Two characters or fewer, such as ";;", leaves no name between the delimiters, so the
            // string is cleared.
            if (sortString.isEmpty() || sortString.length() <= 2) {
                saveSortString("");
            } else {
                // Strips the outer delimiters, for example ";a;b;" becomes "a;b".
                String sortSubString = sortString.substring(1, sortString.length() - 1);
                LogUtil.log("StickersMan", "sortSubString=" + sortSubString);
                if (sortSubString.contains(";")) {
                    String[] names = sortSubString.split(";");
                    Set<String> fileNames = new HashSet<String>();
                    for (int i = 0; i < names.length; i++)
                        fileNames.add(names[i]);

                    // sortedFolders follows the order of the names, not the order of the directory
                    // listing; the icons folder is never matched.
                    for (String name : names) {
                        boolean nameMatched = false;
                        for (File file : folders)
                            if (file.getName().equals(name) && !file.getName().equals("icons")) {
                                sortedFolders.add(file);
                                nameMatched = true;

                            }
                        if (!nameMatched) {
                            //remove name from raw string
                            sortString = sortString.replace(";" + name + ";", ";");
                            saveSortString(sortString);
                        }
                    }

                } else if (sortSubString.length() > 0) {
                    boolean nameMatched = false;
                    for (File file : folders)
                        if (file.getName().equals(sortSubString) && !file.getName().equals("icons")) {
                            sortedFolders.add(file);
                            nameMatched = true;

                        }
                    if (!nameMatched) {
                        saveSortString("");
                    }
                }
            }
        } else {

            LogUtil.log("StickersMan", "sortstring null");
            // First load with no sort string: directories are kept and plain files in the sticker
            // folder are deleted.
            for (int i = 0; i < folders.length; i++) {

                //过滤掉文件
                if (folders[i].isDirectory()) {
                    sortedFolders.add(folders[i]);
                } else {

                    folders[i].delete();
                }
            }
            // FileModifiedComparator decides the initial order that is then saved.
            Collections.sort(sortedFolders, new FileModifiedComparator());

            //将对应的文件内容存储到shareprefs中
            if (sortedFolders.size() > 0) {
                // Builds the order string, for example folders a and b give ";a;b;", leaving out
                // icons.
                StringBuffer sortSb = new StringBuffer();
                sortSb.append(";");
                for (File f : sortedFolders) {
                    if (!f.getName().equals("icons")) {
                        sortSb.append(f.getName());
                        sortSb.append(";");
                    }
                }
                saveSortString(sortSb.toString());
            }
        }

        if (sortedFolders.size() == 0) {
            return result;
        }

        // Each remaining directory other than icons becomes a group keyed by its name, with its
        // icon at <sticker path>/icons/<name>.
        for (File file : sortedFolders) {
            if (file.isDirectory()) {
                if (!file.getName().equals("icons")) {
                    GroupRes group = new GroupRes(context);
                    group.setSourceUrl(file.getName());
                    group.setFolderPath(file.getName());
                    group.setType(GroupRes.GroupType.SDCARD);
                    File[] stickers = file.listFiles();
                    group.setIconFileName(StickerPathUtils.getStickersPath(context) + "/icons/" + file.getName());
                    for (int i = 0; i < stickers.length; i++) {
                        // Item names are the folder name, images are absolute file paths, and the
                        // size value counts from 0 here, unlike asset items.
                        group.addItem(createItem(file.getName(), stickers[i].getAbsolutePath(), i, WBRes.LocationType.CACHE));
                    }
                    result.add(group);
                }
            } else {
                file.delete();
            }
        }


        return result;
    }

    /**
     * 从本地配置读取贴纸json数据，
     * 并根据本地文件夹文件是否完整进行对应逻辑处理，如果在本地完整存在，将其状态置为2
     */
    private void loadOnlineGroups() {
        onlineGroups.clear();
        hotGroups.clear();

        // The configuration is read from the "config" preferences under "stickerconfig"; a missing
        // or empty value leaves both online lists empty.
        String result = PreferencesUtil.get(context, "config", "stickerconfig");
        if (result != null && result.length() > 0) {
            try {
                JSONObject json = new JSONObject(result);
                int status = json.getInt("status");
                // Only a status of 1 is parsed; any other value leaves the lists empty.
                if (status == 1) {


                    JSONArray dataObj = json.getJSONArray("data");
                    if (dataObj != null && dataObj.length() > 0) {
                        for (int i = 0; i < dataObj.length(); i++) {
                            Object obj = dataObj.get(i);
                            JSONObject gobj = (JSONObject) obj;
                            GroupRes group = new GroupRes(context);
                            group.setSummary(JsonHelper.getJsonString(gobj, "id"));
                            group.setName(JsonHelper.getJsonString(gobj, "name"));
                            group.setTag(JsonHelper.getJsonString(gobj, "icon"));
                            group.setSequence((JsonHelper.getJsonInt(gobj, "sort_num")));
                            group.setRemark(JsonHelper.getJsonString(gobj, "desc"));
                            // Each top-level entry holds its sub-groups in "conf"; sub-groups
                            // carry the download and display data.
                            JSONArray conf = (JSONArray) gobj.get("conf");
                            if (conf != null && conf.length() > 0) {
                                List<GroupRes> subgroups = new ArrayList<GroupRes>();
                                for (int c = 0; c < conf.length(); c++) {
                                    GroupRes subgroup = new GroupRes(context);
                                    JSONObject cobj = (JSONObject) conf.get(c);
                                    subgroup.setSourceUrl(JsonHelper.getJsonString(cobj, "uniqid"));
                                    // The "position" value is stored as page size; reload reads it
                                    // back as a 1-based insertion position.
                                    subgroup.setPageSize(JsonHelper.getJsonInt(cobj, "position"));
                                    subgroup.setSortKey(JsonHelper.getJsonString(cobj, "is_lock"));
                                    subgroup.setSizeFlag(JsonHelper.getJsonInt(cobj, "is_hot"));
                                    subgroup.setDepth(JsonHelper.getJsonInt(cobj, "is_new"));
                                    subgroup.setSortOrder(JsonHelper.getJsonInt(cobj, "is_rec"));
                                    subgroup.setPageIndex(JsonHelper.getJsonInt(cobj, "is_m_banner"));
                                    subgroup.setRowIndex(JsonHelper.getJsonInt(cobj, "is_h_banner"));
                                    subgroup.setLevel(JsonHelper.getJsonInt(cobj, "is_h_cell"));
                                    subgroup.setIndex(JsonHelper.getJsonInt(cobj, "is_paid"));
                                    subgroup.setSequence((JsonHelper.getJsonInt(cobj, "sort_num")));
                                    subgroup.setInfo(JsonHelper.getJsonString(cobj, "min_version"));
                                    subgroup.setHint(JsonHelper.getJsonString(cobj, "max_version"));
                                    subgroup.setCaption(JsonHelper.getJsonString(cobj, "update_time"));
                                    JSONObject mobj = cobj.getJSONObject("material");
                                    if (mobj != null) {
                                        subgroup.setTitleKey(JsonHelper.getJsonString(mobj, "id"));
                                        subgroup.setFolderPath(JsonHelper.getJsonString(mobj, "name"));
                                        subgroup.setIconFileName(JsonHelper.getJsonString(mobj, "icon"));
                                        subgroup.setPath(JsonHelper.getJsonString(mobj, "image"));
                                        subgroup.setUrl(JsonHelper.getJsonString(mobj, "banner"));
                                        subgroup.setKey(JsonHelper.getJsonString(mobj, "data_zip"));
                                        subgroup.setSubtitle(JsonHelper.getJsonString(mobj, "data_size"));
                                        // data_number is the expected file count that isCacheValid
                                        // compares with the downloaded folder.
                                        subgroup.setPageCount(JsonHelper.getJsonInt(mobj, "data_number"));
                                        subgroup.setDescription(JsonHelper.getJsonString(mobj, "desc"));
                                        subgroup.setThumbnailName(JsonHelper.getJsonString(mobj, "thumbs"));
                                    }
                                    //判断是否已经下载
                                    if (isCacheValid(subgroup.getSourceUrl(), subgroup.getPageCount())) {
                                        // isCacheValid also deletes a folder whose file count does
                                        // not match, so a partial download reads as not downloaded
                                        // (0).
                                        subgroup.setItemCount(2);
                                    } else {
                                        subgroup.setItemCount(0);
                                    }

                                    subgroups.add(subgroup);

                                    // Recommended sub-groups become hot groups; the folder path
                                    // comes from material.name.
                                    if (subgroup.getSortOrder() > 0 && !subgroup.getFolderPath().equals("icons")) {
                                        subgroup.setType(GroupRes.GroupType.ONLINE);
                                        hotGroups.add(subgroup);
                                    }

                                }

                                group.setSubGroups(subgroups);
                            }

                            onlineGroups.add(group);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Matches by source URL (the uniqid) and returns the position in sortedStickers, or -1 when
     * the list is empty or nothing matches.
     */
    public int indexOfGroup(GroupRes group) {
        if (sortedStickers.size() <= 0) {
            return -1;
        }
        String cmpstr = group.getSourceUrl();
        for (int i = 0; i < sortedStickers.size(); i++) {
            if (cmpstr.equals(sortedStickers.get(i).getSourceUrl()))
                return i;
        }

        return -1;
    }

    /**
     * The context passed on the first call is kept for every later call.
     */
    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context);
        }
        return instance;
    }

    /**
     * The size argument is stored as the item's sample size.
     */
    public StickerImageRes createItem(String name, String icon, int size, WBRes.LocationType type) {
        StickerImageRes item = new StickerImageRes();
        item.setName(name);
        item.setImageFileName(icon);
        item.setSampleSize(size);
        item.setImageType(type);
        return item;
    }

    /**
     * Rebuilds groups from scratch and then recomputes the page arrays, which must match the new
     * group count.
     */
    public void reload() {
        groups.clear();
        groups.addAll(loadSdcardGroups());
        addAssetGroups();

        loadOnlineGroups();
        if (hotGroups.size() > 0) {
            for (int i = 0; i < hotGroups.size(); i++) {
                GroupRes hotGp = hotGroups.get(i);
                int index = hotGp.getPageSize();
                if (hotGp != null && hotGp.getItemCount() == 0) {
                    // Position is 1-based, for example position 3 with 8 groups inserts at index
                    // 2; a position of 0 or less, or one not below the current size, appends. Each
                    // insertion grows the list for the next hot group.
                    if (index > 0 && index < groups.size()) {
                        groups.add(index - 1, hotGp);
                    } else {
                        groups.add(hotGp);
                    }
                }
            }
        }
        computePageCounts();
    }

    /**
     * Deletes only the direct children and then the directory itself; a plain file argument is
     * left alone.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {

            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File child : files) {
                    child.delete();
                }
            }

            file.delete();
        }
    }

    public void deleteGroupFolder(String folder) {
        String stickerName = StickerPathUtils.getStickersPath(context) + "/" + folder;
        File stickerFile = new File(stickerName);
        boolean dirExists = stickerFile.exists() && stickerFile.isDirectory();
        if (dirExists) {
            deleteRecursively(stickerFile);
        }
    }

    /**
     * True only when the folder exists and its direct entry count equals filecount, for example 12
     * files for data_number 12; with 11 files the folder is deleted and false is returned.
     */
    public boolean isCacheValid(String folder, int filecount) {
        boolean cacheValid = true;
        String stickerName = StickerPathUtils.getStickersPath(context) + "/" + folder;
        File stickerFile = new File(stickerName);
        boolean dirExists = stickerFile.exists() && stickerFile.isDirectory();
        if (dirExists) {
            if (stickerFile.listFiles() != null && stickerFile.listFiles().length == filecount) {
                cacheValid = true;
            } else {
                cacheValid = false;
                deleteGroupFolder(folder);
            }
        } else {
            cacheValid = false;
        }
        return cacheValid;
    }

    /**
     * For each local group, pageCounts holds the item count and itemCounts holds ceil(count / 10),
     * for example 23 items give 3 pages.
     */
    public void computePageCounts() {
        pageCounts = new int[groups.size()];
        itemCounts = new int[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getType() == GroupRes.GroupType.ASSERT
                    || groups.get(i).getType() == GroupRes.GroupType.SDCARD) {

                pageCounts[i] = groups.get(i).getItems().size();
                itemCounts[i] = (int) Math.ceil(pageCounts[i] / 10.0f);
            } else if (groups.get(i).getType() == GroupRes.GroupType.ONLINE && (groups.get(i).getThumbnailName() == null || groups.get(i).getThumbnailName().isEmpty())) {
                pageCounts[i] = 1;
                itemCounts[i] = (int) Math.ceil(groups.get(i).getItems().size() / 10.0f);
            } else {
                pageCounts[i] = 1;
                itemCounts[i] = 1;
            }

            // totalPages is only added to here, across calls.
            totalPages += itemCounts[i];
        }
    }

    /**
     * Every change to the order string goes through this method.
     */
    public void saveSortString(String content) {
        PreferencesUtil.save(context, NAME_STICKERSORT_PREF, NAME_STICKERSORT_KEY, content);
    }


    /**
     * These six groups are added after the storage groups, so hot group positions count them.
     */
    public void addAssetGroups() {
        try {
            groups.add(createAssetGroup("emoji", "sticker/group/emoji_one.png", "sticker/emoji"));
            groups.add(createAssetGroup("heart", "sticker/group/emoji_two.png", "sticker/heart"));
            groups.add(createAssetGroup("animal", "sticker/group/emoji_six.png", "sticker/animal"));
            groups.add(createAssetGroup("face", "sticker/group/emoji_five.png", "sticker/face"));
            groups.add(createAssetGroup("gestrue", "sticker/group/emoji_three.png", "sticker/gesture"));
            groups.add(createAssetGroup("popular", "sticker/group/popular.png", "sticker/popular"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<GroupRes> getGroups() {
        return groups;
    }

    public int[] getPageCounts() {
        return itemCounts;
    }

    /**
     * Parses the configuration again, then sorts the top-level groups and each group's sub-groups
     * by ascending sort_num before flattening them.
     */
    public void buildSortedList() {
        loadOnlineGroups();

        sortedStickers.clear();

        if (onlineGroups.size() <= 0) {
            return;
        }

        Collections.sort(onlineGroups, new SortNumComparator());
        for (int i = 0; i < onlineGroups.size(); i++) {
            Collections.sort(onlineGroups.get(i).getSubGroups(), new SortNumComparator());
            sortedStickers.addAll(onlineGroups.get(i).getSubGroups());
        }
    }

    public List<GroupRes> getOnlineGroups() {
        return onlineGroups;
    }

    public List<GroupRes> getSortedStickers() {
        return sortedStickers;
    }

    public String getSortString() {
        return PreferencesUtil.get(context, NAME_STICKERSORT_PREF, NAME_STICKERSORT_KEY);
    }

    /**
     * Removes repeated names and keeps the first of each, for example ";a;b;a;c;" is saved as
     * ";a;b;c;". Nothing is saved when the string is two characters or fewer, holds one name, or
     * has no repeats.
     */
    public void normalizeSortString() {
        String color_str = getSortString();
        LogUtil.log("StickersMan", "check sortString=" + color_str);
        if (color_str.isEmpty() || color_str.length() <= 2)
            return;
        //remove head and tail ";"
        color_str = color_str.substring(1, color_str.length() - 1);
        if (!color_str.contains(";"))
            return;

        String[] names = color_str.split(";");
        //对名字进行去重
        Set<String> fileNames = new HashSet<String>();
        for (int i = 0; i < names.length; i++)
            fileNames.add(names[i]);
        // No repeats: the stored string is left untouched.
        if (fileNames.size() == names.length)
            return;

        //归一化
        boolean matched = false;
        // For each distinct name, later copies in names are blanked, and blanks are skipped when
        // rebuilding.
        for (String fileName : fileNames) {
            matched = false;
            for (int i = 0; i < names.length; i++)
                if (fileName.equals(names[i])) {
                    if (matched)
                        names[i] = "";
                    else
                        matched = true;
                }
        }

        StringBuffer sb = new StringBuffer();
        for (String name : names) {
            if (name.length() <= 0)
                continue;
            sb.append(name);
            sb.append(";");
        }

        // The leading delimiter is added back; each name already carries a trailing one.
        String result = ";" + sb.toString();
        saveSortString(result);

    }

    /**
     * Orders groups by ascending sequence, which holds the sort_num from the configuration.
     */
    class SortNumComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareBySortNum((GroupRes) left, (GroupRes) right);
        }

        public int compareBySortNum(GroupRes o1, GroupRes o2) {
            // For example, sequences 3 and 5 give -1, so 3 sorts first; equal values give 0.
            return o1.getSequence() > o2.getSequence() ? 1 : (o1.getSequence() == o2.getSequence() ? 0 : -1);
        }
    }

}
