package com.fenlavia.safefolder.vault.intruderAdapter.swipeHelper;

/**
 * Implemented by an adapter whose rows can be moved or swiped away through
 * {@link SimpleItemTouchHelperCallback}.
 */
public interface ItemTouchHelperAdapter {

    /**
     * A row was dragged from one position to another. Returns true when the move was taken.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * A row was swiped away.
     */
    void onItemDismiss(int position);
}
