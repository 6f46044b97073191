// Stand-in for the support library's RecyclerView (not served here): shows every item of its adapter
// in rows of the layout manager's column count.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {
    private a adapter;
    private GridLayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        redraw();
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        redraw();
    }

    void redraw() {
        removeAllViews();
        if (adapter == null || layoutManager == null) {
            return;
        }
        LinearLayout row = null;
        for (int position = 0; position < adapter.a(); position++) {
            if (position % layoutManager.spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(layoutManager.spanCount);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            x holder = adapter.a(row, 0);
            holder.position = position;
            adapter.a(holder, position);
            row.addView(holder.itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public abstract static class a {
        RecyclerView recyclerView;

        public abstract x a(android.view.ViewGroup parent, int viewType);

        public abstract void a(x holder, int position);

        public abstract int a();

        public final void c() {
            if (recyclerView != null) {
                recyclerView.redraw();
            }
        }
    }

    public abstract static class x {
        public final View itemView;
        int position;

        public x(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }
}
