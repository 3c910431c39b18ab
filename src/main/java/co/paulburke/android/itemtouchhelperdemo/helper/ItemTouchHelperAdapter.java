package co.paulburke.android.itemtouchhelperdemo.helper;

/**
 * Receives the moves and swipes that SimpleItemTouchHelperCallback sees.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /**
     * @return whether a long press starts a drag
     */
    boolean isStartDrag();
}
