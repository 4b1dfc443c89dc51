/*
 * Holds the parsed detail of one program: a status, a program_data object and an error object.
 * program_data nests the name, the description, the date range, three day counters and the track
 * list, while error carries one message. A null getProgramData().getTrackList() marks a program
 * whose tracks are not open, and getError().getErrormessage() then holds the reason. Every level
 * is null when its key is missing, so each one needs a check before it is read.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of program_detail; track_list is absent while the program's tracks are not open, and
 * error then says why.
 */
public class ProgramDetailResult {
	@Expose
	@SerializedName("status")
	private String status;
	@Expose
	@SerializedName("program_data")
	private ProgramData programData;
	@Expose
	@SerializedName("error")
	private Error error;

	public String getStatus() {
		return status;
	}

	public ProgramData getProgramData() {
		return programData;
	}

	public Error getError() {
		return error;
	}

	/**
	 * Day counts come as numeric strings.
	 */
	public class ProgramData {
		@Expose
		@SerializedName("program_name")
		private String program_name;
		@Expose
		@SerializedName("description")
		private String description;
		/**
		 * The start and end dates stay as the server's strings and nothing here parses them, so
		 * their format is whatever the reply sends.
		 */
		@Expose
		@SerializedName("start_date")
		private String startDate;
		@Expose
		@SerializedName("end_date")
		private String endDate;
		/**
		 * total_days, current_day and remaining_days need parsing before any arithmetic. Parsing a
		 * null or non-numeric value throws.
		 */
		@Expose
		@SerializedName("total_days")
		private String total_days;
		@Expose
		@SerializedName("current_day")
		private String current_day;
		@Expose
		@SerializedName("remaining_days")
		private String remainingDays;
		/**
		 * Nested inside program_data, not at the top level of the reply.
		 */
		@Expose
		@SerializedName("track_list")
		private ArrayList<TrackList> trackList;

		public String getProgram_name() {
			return program_name;
		}

		public String getDescription() {
			return description;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public String getTotal_days() {
			return total_days;
		}

		public String getCurrent_day() {
			return current_day;
		}

		public String getRemainingDays() {
			return remainingDays;
		}

		public ArrayList<TrackList> getTrackList() {
			return trackList;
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

	/**
	 * Holds a single errormessage key. The whole object is null when the reply has no error key.
	 */
	public class Error {
		@Expose
		@SerializedName("errormessage")
		private String errormessage;

		public String getErrormessage() {
			return errormessage;
		}
	}
}
