/*
 * Fragment that inflates the final_result layout. When btnGoToDashboard is tapped, it puts a new
 * DashBoardFragment into R.id.content_frame in place of whatever is there.
 */
package in.android.ilios.sharekhan.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;

/**
 * Shown when every track of the test is passed: says so and leads on to the dashboard.
 */
public class FinalResult extends LMSBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.final_result, container, false);
		rootView.findViewById(R.id.btnGoToDashboard).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The transaction is never added to the back stack, so pressing Back does not
				// return to this screen.
				DashBoardFragment fragment = new DashBoardFragment();
				FragmentManager fragmentManager = getFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
			}
		});
		return rootView;
	}
}
