/*
 * Lists the installed sticker groups on a settings screen, one row per group with a name, a
 * thumbnail and a delete button, and supports swapping rows. The adapter's group list, its order
 * names and the StickerManager's group list are treated as sharing indices: a swap applies to all
 * three, then the name order is saved as a ";"-separated string through saveSortString. Deleting
 * asks for confirmation, removes the group and its order name, deletes its folder through the
 * manager, reloads the manager and refreshes the list.
 */
package com.miribex.instagrid.main.sticker.online;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.instagrid.R;
import com.miribex.instagrid.main.sticker.StickerManager;
import com.miribex.instagrid.main.sticker.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Collections;
import java.util.List;

public class StickerGroupAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Held by reference, so removals and swaps made here also change the caller's list.
     */
    private List<GroupRes> groups = null;
    /**
     * Group names in display order, saved in the form ";a;b;" by the methods below.
     */
    private List<String> orderNames = null;
    private StickerManager stickerManager;

    public StickerGroupAdapter(Context context, List<GroupRes> groups, List<String> orderNames) {
        super();
        this.context = context;
        this.groups = groups;
        this.orderNames = orderNames;
        stickerManager = StickerManager.getInstance(context);
    }

    /**
     * Returns null for positions at or past the count, including when no list is set.
     */
    public GroupRes getGroup(int position) {
        GroupRes rtn = null;
        if (position < getCount()) {
            rtn = groups.get(position);
        }
        return rtn;
    }

    /**
     * Positions are resolved with indexOf, and the manager's list is swapped at the same indices,
     * which assumes it holds the groups in this adapter's order. An out-of-range position gives a
     * null group, indexOf returns -1 when the list holds no nulls, and the method returns false
     * without changes.
     */
    public boolean swapGroups(int i, int j) {
        GroupRes group1 = getGroup(i);
        GroupRes group2 = getGroup(j);
        boolean done = false;
        int index1 = groups.indexOf(group1);
        int index2 = groups.indexOf(group2);
        if (index1 != -1 && index2 != -1) {
            Collections.swap(groups, index1, index2);
            // 同步到StickerManager的groupList
            List<GroupRes> managerGroups = stickerManager.getGroups();
            Collections.swap(managerGroups, index1, index2);
            // 更新页面关系
            stickerManager.computePageCounts();
            // 交换排序名称
            swapOrderNames(index1, index2);
            done = true;
        }
        if (done) {
            notifyDataSetChanged();
        }
        return done;
    }

    /**
     * 从排序名称集合中移除一个项目，并保存新的排序字符串
     */
    public void removeOrderName(int position) {
        // A position beyond the list is ignored. Example: removing index 1 from [a, b, c] saves
        // ";a;c;", and removing the last remaining name saves an empty string rather than ";".
        if (orderNames != null && position < orderNames.size()) {
            orderNames.remove(position);
            if (orderNames.size() > 0) {
                StringBuffer sb = new StringBuffer();
                sb.append(";");
                for (String name : orderNames) {
                    sb.append(name);
                    sb.append(";");
                }
                stickerManager.saveSortString(sb.toString());
            } else {
                stickerManager.saveSortString("");
            }
        }
    }

    /**
     * 交换排序名称集合中的两个项目，并保存新的排序字符串
     */
    public void swapOrderNames(int i, int j) {
        // Both indices must be below the size, otherwise nothing is swapped or saved. Example:
        // swapping 0 and 2 in [a, b, c] saves ";c;b;a;".
        if (orderNames != null && i < orderNames.size() && j < orderNames.size()) {
            Collections.swap(orderNames, i, j);
            StringBuffer sb = new StringBuffer();
            sb.append(";");
            for (String name : orderNames) {
                sb.append(name);
                sb.append(";");
            }
            stickerManager.saveSortString(sb.toString());
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (groups != null) {
            count = groups.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        GroupViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated with a null parent, so the layout params declared on the row's root in XML
            // are not applied.
            view = inflater.inflate(R.layout.item_stickers_setting, null, false);
            holder = new GroupViewHolder();
            holder.thumbnail = view.findViewById(R.id.stickers_image);
            holder.nameLabel = view.findViewById(R.id.stickers_name);
            holder.sortButton = view.findViewById(R.id.sort);
            holder.deleteButton = view.findViewById(R.id.delete);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (GroupViewHolder) view.getTag();
        }
        final GroupRes item = getGroup(position);
        if (item != null) {
            String folderName = item.getFolderPath();
            // Capitalises only the first character, so "animals" shows as "Animals"; the folder
            // path must be non-empty or substring throws.
            String firstLetterUp = folderName.substring(0, 1).toUpperCase() + folderName.substring(1);
            holder.nameLabel.setText(firstLetterUp);
            // A new listener is set on every bind so a recycled row deletes the group it currently
            // shows.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Tips")  //设置标题
                            .setMessage("Are you sure to delete this sticker?")  //设置内容
                            //设置确定按钮，并给按钮设置一个点击侦听，注意这个OnClickListener使用的是DialogInterface类里的一个内部接口
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The index is looked up again at confirm time because deletes
                                    // or swaps made since the row was bound can move the group.
                                    int index = groups.indexOf(item);
                                    groups.remove(index);
                                    // Removes the same index from the order names, relying on both
                                    // lists being aligned.
                                    removeOrderName(index);
                                    // The folder is looked up by the group's source URL; reload
                                    // then refreshes the manager's own list.
                                    stickerManager.deleteGroupFolder(item.getSourceUrl());
                                    stickerManager.reload();
                                    item.setItemCount(0);
                                    //通知gridview更新
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).show();
                }
            });
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            // Glide binds the load to the view, so a recycled row shows the new group's thumbnail
            // center-cropped.
            Glide.with(context).asBitmap().load(item.getPath()).apply(options).into(holder.thumbnail);
        }
        return view;
    }

    /**
     * Holds the row's views so recycled rows skip the findViewById lookups.
     */
    class GroupViewHolder {
        ImageView thumbnail;
        TextView nameLabel;
        FrameLayout deleteButton;
        FrameLayout sortButton;
    }
}
