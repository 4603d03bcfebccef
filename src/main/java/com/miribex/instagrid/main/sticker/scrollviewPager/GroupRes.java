/*
 * Mutable holder for a sticker group. It keeps the group's source kind (asset, SD card or online),
 * its items in insertion order, optional nested sub-groups, and a set of labels, paths and paging
 * numbers assigned from outside. The adapters in this package read the type, items, folder path,
 * thumbnail name and source URL to decide where to fetch images and how many pages to build.
 * setThumbnailName is the only setter that filters its input; every other setter stores its value
 * as given.
 */
package com.miribex.instagrid.main.sticker.scrollviewPager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;

public class GroupRes extends WBRes {
    private GroupType type;
    private String label;

    public String getFolderPath() {
        return folderPath;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    private int pageCount;
    public int sortOrder;
    /**
     * Starts empty and grows through addItem, or through the list that getItems returns.
     * GridViewItemAdapter reads it by index.
     */
    private List<WBRes> items = new ArrayList<WBRes>();
    private String sortKey = "0";
    private String folderPath;
    /**
     * Null means no thumbnail. PagerAdapter gives an ONLINE group a single page only when this is
     * set and non-empty.
     */
    private String thumbnailName = null;
    /**
     * A stored count set from outside. It is independent of items.size() and is not updated by
     * addItem.
     */
    private int itemCount = 0;
    private int rowIndex = 0;
    private int pageIndex = 0;
    private int pageSize = 0;
    private String url;
    private String key;
    private String path;
    int sizeFlag = 0;
    String sourceUrl = "";
    int depth = 0;
    int level = 0;
    int index = 0;
    /**
     * Starts at -1 and keeps that value until setSequence is called.
     */
    int sequence = -1;
    String titleKey = "";
    String info = "";
    String hint = "";
    String caption = "";
    String subtitle = "";
    String description = "";
    String summary = "";
    String name = "";
    String tag = "";
    String remark = "";

    /**
     * setSubGroups replaces this reference with the caller's list, so later changes to that list
     * show here.
     */
    List<GroupRes> subGroups = new ArrayList<GroupRes>();
    private Context context;


    public void setSubGroups(List<GroupRes> subGroups) {
        this.subGroups = subGroups;
    }

    public GroupRes(Context context) {
        this.context = context;
    }

    public void addItem(WBRes wbRes) {
        items.add(wbRes);
    }

    /**
     * Returns the backing list, so a caller's edits change the group's contents.
     */
    public List<WBRes> getItems() {
        return items;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public void setType(GroupType type) {
        this.type = type;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    /**
     * GroupViewAdapter loads ASSERT icons with loadAsset and SDCARD icons with loadFile, and
     * downloads ONLINE icons.
     */
    public enum GroupType {
        ASSERT, ONLINE, SDCARD
    }
    public GroupType getType() {
        return type;
    }

    public void setSortOrder(int i) {
        this.sortOrder = i;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setThumbnailName(String thumbnailName) {
        // Ignores null, empty and the literal text "null", keeping the previous value. After
        // setThumbnailName("a.png"), a call to setThumbnailName("null") still leaves "a.png".
        if (thumbnailName != null && !thumbnailName.isEmpty() && !thumbnailName.equals("null"))
            this.thumbnailName = thumbnailName;
    }

    public String getThumbnailName() {
        return thumbnailName;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the stored itemCount field, not the size of items.
     */
    public int getItemCount() {
        return itemCount;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public void setSizeFlag(int i) {
        this.sizeFlag = i;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setDepth(int i) {
        this.depth = i;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public String getPath() {
        return path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSequence() {
        return sequence;
    }

    public void setDescription(String description) {
        this.description = description;

    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;

    }

    @Override
    public void setName(String name) {
        this.name = name;

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;

    }

    public List<GroupRes> getSubGroups() {
        return subGroups;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
