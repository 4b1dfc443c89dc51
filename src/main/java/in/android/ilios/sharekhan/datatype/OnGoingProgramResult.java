/*
 * Holds the parsed reply about the ongoing program as three levels. The home_list object holds
 * program_data, with an id and a name, and track_list, with an id and a name for each track. A
 * reader goes getHomeList(), then getProgramData() or getTrackList(). Any level is null when its
 * key is missing from the JSON.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of menu_ongoing_program: the ongoing program and its tracks for the drawer.
 */
public class OnGoingProgramResult {
	@Expose
	@SerializedName("home_list")
	private HomeList homeList;

	public HomeList getHomeList() {
		return homeList;
	}

	public class HomeList {
		@Expose
		@SerializedName("program_data")
		private ProgramData programData;
		/**
		 * The track ids here are strings, unlike PreAssessmentResult, where track_id is an
		 * Integer.
		 */
		@Expose
		@SerializedName("track_list")
		private ArrayList<TrackList> trackList;

		public ProgramData getProgramData() {
			return programData;
		}

		public ArrayList<TrackList> getTrackList() {
			return trackList;
		}
	}

	public class ProgramData {
		@Expose
		@SerializedName("program_id")
		private String programId;
		@Expose
		@SerializedName("program_name")
		private String programName;

		public String getProgramId() {
			return programId;
		}

		public String getProgramName() {
			return programName;
		}
	}

	public class TrackList {
		@Expose
		@SerializedName("track_id")
		private String trackId;
		@Expose
		@SerializedName("track_name")
		private String trackName;

		public String getTrackId() {
			return trackId;
		}

		public String getTrackName() {
			return trackName;
		}
	}
}
