package in.android.ilios.sharekhan.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing around the items of a grid with the given number of columns: every gap between
 * items and every outer edge gets the same size.
 */
public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
	private int mSizeGridSpacingPx;
	private int mGridSize;

	public ItemDecorationAlbumColumns(int gridSpacingPx, int gridSize) {
		mSizeGridSpacingPx = gridSpacingPx;
		mGridSize = gridSize;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// The position is NO_POSITION (-1) while the view is not bound or is being removed. The
		// offsets are then left as they were.
		if (position < 0)
			return;
		// gridSize must be above 0, or this divides by zero.
		int column = position % mGridSize;
		// With spacing 12 and 3 columns, left/right are 12/4, 8/8 and 4/12. Each inner gap is 4+8
		// = 12, and each outer edge is 12.
		outRect.left = mSizeGridSpacingPx - column * mSizeGridSpacingPx / mGridSize;
		outRect.right = (column + 1) * mSizeGridSpacingPx / mGridSize;
		// Only the first row gets a top offset. Every row gets a bottom offset, so the gap between
		// rows is one spacing.
		if (position < mGridSize)
			outRect.top = mSizeGridSpacingPx;
		outRect.bottom = mSizeGridSpacingPx;
	}
}
