// Stand-in for android.support.v7.widget.RecyclerView (com.android.support:recyclerview-v7
// 21.0.3, not served). com.melnykov.fab.FloatingActionButton names it in attachToRecyclerView
// and extends RecyclerView.OnScrollListener, so the class must exist for the FAB to load. The
// app never calls attachToRecyclerView; these are the members the FAB refers to.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    private OnScrollListener onScrollListener;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
