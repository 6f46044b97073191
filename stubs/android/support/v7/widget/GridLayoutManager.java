// Stand-in for the support library's GridLayoutManager (not served here): how many columns a RecyclerView shows.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager {
    public static final int VERTICAL = 1;
    final int spanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        this.spanCount = spanCount;
    }
}
