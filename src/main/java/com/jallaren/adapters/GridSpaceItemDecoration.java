/*
 * Gives each RecyclerView item the same spacing on all sides. The horizontal and vertical gaps are
 * given in dp and converted to pixels once, in the constructor. Half of each gap goes on each side
 * of every item, so two neighbours end up a full gap apart.
 */
package com.jallaren.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceHorizontal;
    private int spaceVertical;


    /***
     *
     * @param spaceHDP 水平間隔的大小
     * @param spaceVDP 垂直間隔的大小
     */
    public GridSpaceItemDecoration(int spaceHDP, int spaceVDP, Context context){
        this.spaceHorizontal = PixelUtil.dipToPx(spaceHDP,context);
        this.spaceVertical = PixelUtil.dipToPx(spaceVDP,context);
    }


    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        parent.getChildAdapterPosition(view);
        parent.getAdapter().getItemCount();

        // Integer division drops an odd pixel: a 5px gap gives 2px per side, so neighbours end up
        // 4px apart.
        outRect.top = spaceVertical/2;
        outRect.bottom = spaceVertical/2;

        outRect.left=spaceHorizontal/2;
        outRect.right=spaceHorizontal/2;

    }

}
