/*
 * Nests the reply as home_list, which holds program_data and event_list, next to the two status
 * flags that tell which part is filled. Fields are read only through their getters.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of dashboard: the running program (when program_status is "1") and the events (when
 * event_status is "1").
 */
public class DashBoardResult {
	@Expose
	@SerializedName("program_status")
	private String programStatus;
	@Expose
	@SerializedName("event_status")
	private String eventStatus;
	@Expose
	@SerializedName("home_list")
	private HomeList homeList;

	public String getProgramStatus() {
		return programStatus;
	}

	public String getEventStatus() {
		return eventStatus;
	}

	public HomeList getHomeList() {
		return homeList;
	}

	public class HomeList {
		@Expose
		@SerializedName("program_data")
		private ProgramData programData;
		/**
		 * Null when the key is missing, so check it before iterating.
		 */
		@Expose
		@SerializedName("event_list")
		private ArrayList<EventList> eventList;

		public ProgramData getProgramData() {
			return programData;
		}

		public ArrayList<EventList> getEventList() {
			return eventList;
		}
	}

	public class ProgramData {
		/**
		 * A String, the same type AllParams.setProgram_id takes, so it can be passed on unchanged.
		 */
		@Expose
		@SerializedName("program_id")
		private String programId;
		@Expose
		@SerializedName("program_name")
		private String programName;
		/**
		 * total_days, current_day and study_progress are ints, so the reply must send numbers for
		 * them, and a missing key leaves 0. remaining_days, start_date and end_date stay text and
		 * are not parsed.
		 */
		@Expose
		@SerializedName("total_days")
		private int total_days;
		@Expose
		@SerializedName("current_day")
		private int currentDay;
		@Expose
		@SerializedName("remaining_days")
		private String remainingDays;
		@Expose
		@SerializedName("start_date")
		private String startDate;
		@Expose
		@SerializedName("end_date")
		private String endDate;
		@Expose
		@SerializedName("study_progress")
		private int studyProgress;

		public String getProgramId() {
			return programId;
		}

		public String getProgramName() {
			return programName;
		}

		public int getTotal_days() {
			return total_days;
		}

		public int getCurrentDay() {
			return currentDay;
		}

		public String getRemainingDays() {
			return remainingDays;
		}

		public String getStartDate() {
			return startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public int getStudyProgress() {
			return studyProgress;
		}
	}

	/**
	 * Differs from EventResult.EventDetail by having a single date_time instead of
	 * start_date_time. eventId is a String, as AllParams.setEvent_id takes.
	 */
	public class EventList {
		@Expose
		@SerializedName("event_id")
		private String eventId;
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("date_time")
		private String dateTime;
		@Expose
		@SerializedName("place")
		private String place;
		@Expose
		@SerializedName("image")
		private String image;

		public String getEventId() {
			return eventId;
		}

		public String getName() {
			return name;
		}

		public String getDateTime() {
			return dateTime;
		}

		public String getPlace() {
			return place;
		}

		public String getImage() {
			return image;
		}
	}
}
