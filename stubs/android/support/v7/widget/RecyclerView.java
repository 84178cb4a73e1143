/*
 * Stand-in for the support library's RecyclerView (recyclerview-v7 is not served here), with only
 * the members this app calls. Scrolling and view recycling are handed on to a framework GridView
 * that the adapter feeds; the layout manager gives its column count and each decoration's offsets
 * become padding around its item.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    private final GridView grid;
    private final List<ItemDecoration> decorations = new ArrayList<ItemDecoration>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        grid = new GridView(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The GridView sizes itself, whether or not the items change its size. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        grid.setNumColumns(layout.spanCount);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void setAdapter(Adapter adapter) {
        swapAdapter(adapter, false);
    }

    /**
     * removeAndRecycleExistingViews is ignored; the grid just takes a new wrapping adapter.
     */
    public void swapAdapter(final Adapter adapter, boolean removeAndRecycleExistingViews) {
        grid.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every holder is created with view type 0, whereas the library passes the
                // adapter's getItemViewType for the position.
                ViewHolder holder = convertView == null
                        ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                Rect offsets = new Rect();
                for (ItemDecoration decoration : decorations) {
                    Rect one = new Rect();
                    decoration.getItemOffsets(one, holder.itemView, RecyclerView.this);
                    offsets.set(offsets.left + one.left, offsets.top + one.top,
                            offsets.right + one.right, offsets.bottom + one.bottom);
                }
                // The summed offsets overwrite any padding the item view had, whereas the library
                // leaves padding alone and lays the offsets out around the view.
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                holder.itemView.setTag(holder);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {

        final int spanCount;

        LayoutManager(int spanCount) {
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemDecoration {

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        }
    }
}
