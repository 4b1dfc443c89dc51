/*
 * Holds the parsed reply to a submitted test: a status, an error object with the echoed type and
 * remaining_test, and a pass list with one entry per track. A reader goes through getTrackList()
 * and checks each TrackListResult status to learn which tracks passed.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply to a submitted test: error.type echoes the submission type, and each track has status
 * "1" (passed) or "0".
 */
public class PreAssessmentResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("error")
	private Error error;
	@Expose
	@SerializedName("track_list")
	private ArrayList<TrackListResult> trackList;

	public String getStatus() {
		return status;
	}

	public Error getError() {
		return error;
	}

	public ArrayList<TrackListResult> getTrackList() {
		return trackList;
	}

	public class Error {
		@Expose
		@SerializedName("type")
		private String type;
		/**
		 * A string that is null when the reply leaves out the key.
		 */
		@Expose
		@SerializedName("remaining_test")
		private String remaining_test;

		public String getType() {
			return type;
		}

		public String getRemaining_test() {
			return remaining_test;
		}
	}

	public class TrackListResult {
		/**
		 * An Integer, so a JSON number maps to it directly. A missing key gives null, and unboxing
		 * that null to an int throws.
		 */
		@Expose
		@SerializedName("track_id")
		private Integer trackId;
		@Expose
		@SerializedName("name")
		private String name;
		/**
		 * Compared as the string "1" or "0", not parsed as a number.
		 */
		@Expose
		@SerializedName("status")
		private String status;

		public Integer getTrackId() {
			return trackId;
		}

		public String getName() {
			return name;
		}

		public String getStatus() {
			return status;
		}
	}
}
