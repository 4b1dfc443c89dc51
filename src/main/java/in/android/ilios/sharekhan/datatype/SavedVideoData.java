/*
 * Plain holder for one saved video: program, track and video ids, a title, a file path, and saved
 * and expiry dates. All of them are strings, and nothing here parses or checks them. The fields
 * are package-private, so code in the same package can read or set them without the accessors.
 */
package in.android.ilios.sharekhan.datatype;

public class SavedVideoData {
	String program_id,track_id,video_id,videoTitle,videoPath;
	/**
	 * Both dates stay raw strings, so nothing here checks that the expiry comes after the saved
	 * date.
	 */
	String videoSavedDate, videoExpiryDate;
	
	public String getProgram_id() {
		return program_id;
	}
	public void setProgram_id(String program_id) {
		this.program_id = program_id;
	}
	public String getTrack_id() {
		return track_id;
	}
	public void setTrack_id(String track_id) {
		this.track_id = track_id;
	}
	public String getVideo_id() {
		return video_id;
	}
	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}
	public String getVideoTitle() {
		return videoTitle;
	}
	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getVideoSavedDate() {
		return videoSavedDate;
	}
	public void setVideoSavedDate(String videoSavedDate) {
		this.videoSavedDate = videoSavedDate;
	}
	public String getVideoExpiryDate() {
		return videoExpiryDate;
	}
	public void setVideoExpiryDate(String videoExpiryDate) {
		this.videoExpiryDate = videoExpiryDate;
	}
	
	
}
