/*
 * Collects every value the app's requests send, as Strings with snake_case JSON keys set by
 * @SerializedName. A caller fills one object and leaves the other fields unset. There are no
 * getters, so once filled the object is read only by the JSON serializer. With Gson's default
 * settings, a field left null is left out of the output.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request body shared by most calls; each call sets the fields it needs.
 */
public class AllParams {
	/**
	 * Identifiers are Strings, the same type LoginResult.getCompanyId and DashBoardResult's
	 * program id come back in, so values from replies pass through without conversion.
	 */
	@Expose
	@SerializedName("user_id")
	private String user_id;
	@Expose
	@SerializedName("company_id")
	private String company_id;
	@Expose
	@SerializedName("program_id")
	private String program_id;
	@Expose
	@SerializedName("track_id")
	private String track_id;
	@Expose
	@SerializedName("video_id")
	private String video_id;
	@Expose
	@SerializedName("audio_id")
	private String audio_id;
	@Expose
	@SerializedName("event_id")
	private String event_id;
	@Expose
	@SerializedName("notification_id")
	private String notification_id;
	@Expose
	@SerializedName("type")
	private String type;
	@Expose
	@SerializedName("type_id")
	private String type_id;
	@Expose
	@SerializedName("status")
	private String status;
	/**
	 * Times, lengths, day counts and dates all go out as text. The class does no parsing or
	 * checks, so their format is up to the caller.
	 */
	@Expose
	@SerializedName("start_time")
	private String start_time;
	@Expose
	@SerializedName("end_time")
	private String end_time;
	@Expose
	@SerializedName("current_length")
	private String current_length;
	@Expose
	@SerializedName("total_length")
	private String total_length;
	@Expose
	@SerializedName("remaining_days")
	private String remaining_days;
	@Expose
	@SerializedName("download_date")
	private String download_date;
	@Expose
	@SerializedName("expiry_date")
	private String expiry_date;
	@Expose
	@SerializedName("query")
	private String query;
	@Expose
	@SerializedName("old_password")
	private String old_password;
	@Expose
	@SerializedName("new_password")
	private String new_password;

	/**
	 * Each setter is a bare assignment with no check. Null or empty strings are stored as given,
	 * and a later call overwrites the earlier value.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}

	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public void setAudio_id(String audio_id) {
		this.audio_id = audio_id;
	}

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setNotification_id(String notification_id) {
		this.notification_id = notification_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setType_id(String type_id) {
		this.type_id = type_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setCurrent_length(String current_length) {
		this.current_length = current_length;
	}

	public void setTotal_length(String total_length) {
		this.total_length = total_length;
	}

	public void setRemaining_days(String remaining_days) {
		this.remaining_days = remaining_days;
	}

	public void setDownload_date(String download_date) {
		this.download_date = download_date;
	}

	public void setExpiry_date(String expiry_date) {
		this.expiry_date = expiry_date;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public void setOld_password(String old_password) {
		this.old_password = old_password;
	}

	public void setNew_password(String new_password) {
		this.new_password = new_password;
	}
}
