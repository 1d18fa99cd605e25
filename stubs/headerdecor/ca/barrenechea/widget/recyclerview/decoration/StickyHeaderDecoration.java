// Stand-in for header-decor's StickyHeaderDecoration (ca.barrenechea.widget.recyclerview.decoration), which no
// registry serves. Plain form: each row that starts a header gets the header's room above it, where its header is drawn;
// the header of the topmost row is drawn over the list's top edge, pushed up by the next row that starts another header.
package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    @SuppressWarnings("rawtypes")
    private final StickyHeaderAdapter adapter;
    private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<>();

    @SuppressWarnings("rawtypes")
    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position, long id) {
        RecyclerView.ViewHolder holder = headers.get(id);
        if (holder == null) {
            holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            View view = holder.itemView;
            int parentWidth = parent.getWidth() > 0 ? parent.getWidth() : parent.getMeasuredWidth();
            int width = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            view.measure(ViewGroup.getChildMeasureSpec(width, parent.getPaddingLeft() + parent.getPaddingRight(),
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT),
                    ViewGroup.getChildMeasureSpec(height, parent.getPaddingTop() + parent.getPaddingBottom(),
                            lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // kept once the list has its width (the list may ask for a row's room before it is laid out)
            if (parentWidth > 0) headers.put(id, holder);
        }
        return holder.itemView;
    }

    /** Forgets the drawn headers, so they are bound again on the next draw. */
    public void clearHeaderCache() {
        headers.clear();
    }

    private boolean startsHeader(int position) {
        long id = adapter.getHeaderId(position);
        return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && startsHeader(position)) {
            outRect.top = header(parent, position, adapter.getHeaderId(position)).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) return;
        long id = adapter.getHeaderId(position);
        if (id < 0) return;
        View header = header(parent, position, id);
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View next = parent.getChildAt(i);
            int nextPosition = parent.getChildAdapterPosition(next);
            if (nextPosition != RecyclerView.NO_POSITION && adapter.getHeaderId(nextPosition) != id) {
                top = Math.min(0, next.getTop() - header.getHeight());
                break;
            }
        }
        for (int i = 1; i < parent.getChildCount(); i++) {
            View row = parent.getChildAt(i);
            int rowPosition = parent.getChildAdapterPosition(row);
            if (rowPosition != RecyclerView.NO_POSITION && startsHeader(rowPosition)) {
                View rowHeader = header(parent, rowPosition, adapter.getHeaderId(rowPosition));
                draw(canvas, parent, rowHeader, row.getTop() - rowHeader.getHeight());
            }
        }
        draw(canvas, parent, header, top);
    }

    private static void draw(Canvas canvas, RecyclerView parent, View header, int top) {
        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
