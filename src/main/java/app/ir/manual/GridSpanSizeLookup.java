/*
 * Gives every item a width of one span, except for a last item that would sit alone in its row,
 * which gets the full span count.
 */
package app.ir.manual;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Определение размера объекта {@link RecyclerView} в пределах размеет спаны {@link GridLayoutManager}
 *
 */
public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final GridLayoutManager layoutManager;
    public final IRActionAdapter adapter;

    public GridSpanSizeLookup(
            GridLayoutManager layoutManager,
            IRActionAdapter adapter
    ) {

        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public final int getSpanSize(int position) {

        final var span = layoutManager.getSpanCount();
        final var count = adapter.actions.size();

        //если мы находимся на последней позиции и позиция не попала в кратную спану, то помещаем в одну строку на весь экран
        if (position == count - 1 && count % span == 1) {
            // For example, span 3 with 7 actions gives 7 % 3 = 1, so position 6 returns 3; with 8
            // actions, 8 % 3 = 2 and every position returns 1. With span 1 the remainder is never
            // 1.
            return span;
        } else {
            return 1;
        }
    }
}
