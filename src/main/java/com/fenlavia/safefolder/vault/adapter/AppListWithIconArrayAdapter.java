/*
 * Lists installed packages by label and icon, building each row from the PackageInfo at that
 * position.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlavia.safefolder.vault.R;

import java.util.List;

public class AppListWithIconArrayAdapter extends ArrayAdapter<PackageInfo> {

    public AppListWithIconArrayAdapter(@NonNull Context context, List<PackageInfo> content) {
        super(context, R.layout.select_applist_item,content);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new row on every call and ignores convertView, so no row view is reused.
        View rowView = inflater.inflate(R.layout.select_applist_item, parent, false);

        TextView appname = (TextView) rowView.findViewById(R.id.text_app_name);
        // The label and icon are loaded through the PackageManager from each PackageInfo's
        // applicationInfo on every call.
        appname.setText(getItem(position).applicationInfo.loadLabel(getContext().getPackageManager()).toString());

        Drawable img = getItem(position).applicationInfo.loadIcon(getContext().getPackageManager());
        ImageView app_icon = (ImageView) rowView.findViewById(R.id.image_app_icon);
        app_icon.setImageDrawable(img);
        // Converts 12 dp to pixels for the current screen density, for example 24 px at density
        // 2.0, to space the label from its compound drawable.
        int pxIcon = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        appname.setCompoundDrawablePadding(pxIcon);


        return rowView;
    }
}
