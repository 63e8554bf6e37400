/*
 * Lists resolved activities, each with the label and icon loaded through the context's
 * PackageManager. The adapter keeps its own reference to the backing list. add and clear change
 * that list directly without the superclass versions, so no change notification comes from them.
 * Rows are built by ThemeDialogHelper, which is handed convertView.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class ActivityListAdapter extends ArrayAdapter<ResolveInfo> {
    private ArrayList<ResolveInfo> mList;
    PackageManager packageManager;

    public ActivityListAdapter(Context context, int resource, ArrayList<ResolveInfo> list) {
        super(context, resource, list);
        mList = list;
        packageManager = context.getPackageManager();
    }

    @Override
    public void add(ResolveInfo info) {
        if (mList != null) {
            mList.add(info);
        }
    }

    public String getName(int position) {
        // Returns null for a missing list or a null entry; a position out of range still throws
        // from ArrayList.get.
        if (mList != null && mList.get(position) != null) {
            return mList.get(position).loadLabel(packageManager).toString();
        } else {
            return null;
        }
    }

    public ArrayList<ResolveInfo> getList() {
        return mList;
    }

    @Override
    public void clear() {
        mList.clear();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ResolveInfo item = mList.get(position);
        if (item == null) {
            return null;
        }
        Drawable drawable = item.loadIcon(packageManager);
        return ThemeDialogHelper.getListItemWithIcon(convertView, parent,
                item.loadLabel(packageManager), drawable);

    }

}
