/*
 * Shows a preassessment's cached track results in two vertical lists that are both fed the same
 * list, and opens the chapter screen for a track when one of its rows is tapped. onCreateView
 * builds the two RecyclerViews, and onStart reads the cached results and then attaches fresh
 * adapters, so each start shows the current cache. Both adapters get this fragment as their click
 * listener. onClick reads the row position from the clicked view's tag, looks up that track's id,
 * and replaces the content frame with ChapterDetailFragment.
 */
package in.android.ilios.sharekhan.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import in.android.ilios.sharekhan.LMSBaseFragment;
import in.android.ilios.sharekhan.R;
import in.android.ilios.sharekhan.datatype.PreAssessmentResult;
import in.android.ilios.sharekhan.utils.AppUtil;
import in.android.ilios.sharekhan.viewadapter.TrackResultAdapter;
import in.android.ilios.sharekhan.viewadapter.TrackResultChapterAdapter;

import java.util.ArrayList;

public class PreAssessmentResultFragment extends LMSBaseFragment implements
View.OnClickListener{
	RecyclerView rvTrackResultList;
	RecyclerView rvTrackList;
	/**
	 * Holds the cached results that both adapters show; onClick indexes into it by row position,
	 * and it is reloaded on each onStart.
	 */
	ArrayList<PreAssessmentResult.TrackListResult> mTrackResult;
	TrackResultAdapter mTrackResultAdapter;
	TrackResultChapterAdapter mTrackResultChapterAdapter;
	/**
	 * Two managers are needed because a LinearLayoutManager can be attached to only one
	 * RecyclerView at a time.
	 */
	LinearLayoutManager mLayoutManager,mLayoutManager2;
	private final String TAG = PreAssessmentResultFragment.class.getSimpleName();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pre_track_result_fragment,
				container, false);
		initialiseComponent(rootView);
		return rootView;
	}

	private void initialiseComponent(View mView) {
		rvTrackResultList = (RecyclerView)mView.findViewById(R.id.rvTrackResultList);
		rvTrackList=(RecyclerView)mView.findViewById(R.id.rvTrackList);
		// Fixed size lets each RecyclerView skip a relayout of itself when adapter contents
		// change.
		rvTrackResultList.setHasFixedSize(true);
		rvTrackList.setHasFixedSize(true);
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager2 = new LinearLayoutManager(getActivity());
		rvTrackResultList.setLayoutManager(mLayoutManager);
		rvTrackList.setLayoutManager(mLayoutManager2);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The view must be focusable and focused, or the key listener below receives no key
		// events; doing this in onResume sets it up again each time the fragment returns.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consume the back key on release so it does nothing here
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The list must be loaded before the adapters are built, or they would get null on first
		// start or a stale list later.
		getTrackResultList();
		setListAdapter();
		
		
	}
	private void setListAdapter() {
		mTrackResultAdapter = new TrackResultAdapter(mTrackResult, 
				PreAssessmentResultFragment.this, getActivity());
		rvTrackResultList.setAdapter(mTrackResultAdapter);
		
		mTrackResultChapterAdapter = new TrackResultChapterAdapter(mTrackResult, 
				PreAssessmentResultFragment.this, getActivity());
		rvTrackList.setAdapter(mTrackResultChapterAdapter);
	}

	void getTrackResultList(){
		Gson gson = AppUtil.getCustomGson();
		mTrackResult=AppUtil.getCachedTrackListResult();
		// Dumps the loaded results as JSON for logging.
		AppUtil.LogMsg(TAG, "onQuestionList get "+gson.toJson(mTrackResult));
	}

	@Override
	public void onClick(View v) {
		// Each clickable row view must carry its Integer position in mTrackResult as its tag; a
		// missing tag fails on unboxing.
		int item_position=(Integer) v.getTag();
		switch (v.getId()) {
		// A track name and a failed-chapter row both open the same track detail.
		case R.id.tvTrackResultName:
			openTrackDetail(mTrackResult.get(item_position).getTrackId());
			break;
		case R.id.tvChapFailName:
			openTrackDetail(mTrackResult.get(item_position).getTrackId());
			break;
		}
	}
	private void openTrackDetail(Integer trackId) {
		Bundle bundle=new Bundle();
		// The id is stored as a String by concatenation, so a null Integer becomes the text
		// "null".
		bundle.putString("TrackId", ""+trackId );
		// ProgramId is forwarded from this fragment's own arguments, which therefore must have
		// been set by whoever opened it.
		bundle.putString("ProgramId", getArguments().getString("ProgramId"));
		ChapterDetailFragment mChapterDetailFragment=new ChapterDetailFragment();
		mChapterDetailFragment.setArguments(bundle);
		FragmentManager fragmentManager = getFragmentManager();
		// The replace is not added to the back stack, so popping the back stack does not bring
		// this result list back.
		fragmentManager.beginTransaction()
		.replace(R.id.content_frame, mChapterDetailFragment).commit();
	}
}
