package in.android.ilios.sharekhan.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A text tab. A tap selects it, or reselects it when already selected; deselecting it tells the
 * listener it is unselected.
 */
public class MaterialTab extends TextView implements View.OnClickListener {
	private MaterialTabListener mListener;

	public MaterialTab(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setOnClickListener(this);
	}

	public void setTabListener(MaterialTabListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (isSelected()) {
			if (mListener != null)
				mListener.onTabReselected(this);
		} else {
			setSelected(true);
			if (mListener != null)
				mListener.onTabSelected(this);
		}
	}

	@Override
	public void setSelected(boolean selected) {
		boolean wasSelected = isSelected();
		super.setSelected(selected);
		if (wasSelected && !selected && mListener != null)
			mListener.onTabUnselected(this);
	}
}
