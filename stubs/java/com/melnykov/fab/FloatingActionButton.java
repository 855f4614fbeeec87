// Stand-in for com.melnykov.fab.FloatingActionButton (melnykov floatingactionbutton 1.3.0). The
// served AAR cannot be loaded here: its class refers to android.support.v7.widget.RecyclerView,
// whose library (recyclerview-v7) is not served. Callers only use it as a clickable view that can
// be shown or hidden, so this is a round image button in the theme's accent colour.
package com.melnykov.fab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(a.getColor(0, 0xFFFF4081));
        a.recycle();
        setBackground(circle);
        setScaleType(ScaleType.CENTER);
        setElevation(6 * getResources().getDisplayMetrics().density);
        setMinimumWidth((int) (56 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
    }
}
