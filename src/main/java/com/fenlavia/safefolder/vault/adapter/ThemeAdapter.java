/*
 * Shows a grid of themes and saves the one the user taps as JSON in preferences. Local themes are
 * drawn from a mipmap resource named by the theme's picture field. Remote ones are loaded from
 * their picture URL with Glide. Tapping a theme moves the selected flag from the saved theme to
 * the tapped one and writes the updated list. A remote theme can be chosen only when its package
 * is installed, and it is then also appended to the saved local list. After a choice every row is
 * redrawn, so the check mark follows the selected flag.
 */
package com.fenlavia.safefolder.vault.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.model.Theme;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder>{

    PrefUtils prefUtils;
    ArrayList<Theme> themes;
    /**
     * prefTheme is the saved current theme, parsed from the pref_theme JSON. It is found in themes
     * with indexOf, which relies on Theme.equals.
     */
    Theme prefTheme;
    private Context context;

    public ThemeAdapter(Context ctx,ArrayList<Theme> themes){
        context = ctx;
        prefUtils = new PrefUtils(context);
        prefTheme = new Gson().fromJson(prefUtils.getString(R.string.pref_theme),Theme.class);
        this.themes = themes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Theme theme = themes.get(position);
        if(theme.isLocal()) {
            String drawFile = theme.getPic();
            // getIdentifier returns 0 when no mipmap of that name exists in this package.
            int id = context.getResources().getIdentifier(drawFile, "mipmap", context.getPackageName());
            holder.image_theme.setImageResource(id);
        } else {
            Glide.with(context)
                    .load(theme.getPic())
                    .placeholder(R.mipmap.t1_bg)
                    .centerCrop()
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(holder.image_theme);
        }

        // The check mark follows each theme's own selected flag, not prefTheme.
        if(theme.isSelected())
            holder.image_selected.setVisibility(View.VISIBLE);
        else
            holder.image_selected.setVisibility(View.GONE);

        holder.image_theme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the saved theme is found in this list, its flag is cleared, the tapped one is
                // set, and the whole list is saved under pref_themes. The tapped theme is always
                // saved as pref_theme and becomes prefTheme.
                if(theme.isLocal()) {
                    if(themes.indexOf(prefTheme) > -1) {
                        themes.get(themes.indexOf(prefTheme)).setSelected(false);
                        themes.get(position).setSelected(true);
                        prefUtils.put(R.string.pref_themes, new Gson().toJson(themes));
                        prefUtils.apply();
                    }
                    prefUtils.put(R.string.pref_theme, new Gson().toJson(theme));
                    prefUtils.apply();
                    prefTheme = theme;
                    notifyDataSetChanged();
                } else {
                    // A remote theme is applied only when its package is installed; otherwise the
                    // tap does nothing.
                    if(Utility.isAppInstalledOrNot(theme.getPackageName(),context)) {
                        theme.setSelected(true);
                        if(themes.indexOf(prefTheme) > -1) {
                            themes.get(themes.indexOf(prefTheme)).setSelected(false);
                            themes.get(position).setSelected(true);
                            // The remote list is saved under its own key, and the chosen theme is
                            // added to the pref_themes list unless contains already finds an equal
                            // entry.
                            prefUtils.put(R.string.pref_themes_server, new Gson().toJson(themes));
                            prefUtils.apply();
                            Type listType = new TypeToken<ArrayList<Theme>>() {}.getType();
                            ArrayList<Theme> themeList = new Gson().fromJson(prefUtils.getString(R.string.pref_themes), listType);
                            if(!themeList.contains(theme)) {
                                themeList.add(theme);
                                prefUtils.put(R.string.pref_themes, new Gson().toJson(themeList));
                                prefUtils.apply();
                            }
                        }
                        prefUtils.put(R.string.pref_theme, new Gson().toJson(theme));
                        prefUtils.apply();

                        prefTheme = theme;
                        notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image_theme;
        private ImageView image_selected;

        public ViewHolder(View itemView) {
            super(itemView);
            image_theme = (ImageView) itemView.findViewById(R.id.image_theme);
            image_selected = (ImageView) itemView.findViewById(R.id.image_selected);
        }
    }

    /**
     * Replaces the list without notifying, so the caller must trigger a refresh.
     */
    public void setThemes(ArrayList<Theme> themes){
        this.themes = themes;
    }
}
