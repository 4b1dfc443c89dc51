/*
 * Maps a nested reply, with info holding track_data, audio_list and video_list, onto inner classes
 * whose Java names partly differ from the JSON keys: ebookStatus comes from "ebook_status" and
 * audioId from "audio_id". Every field is read only through its getter.
 */
package in.android.ilios.sharekhan.datatype;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of track_detail_update: the track and its audio and video lists (absent when none).
 */
public class ChapterDetailResult {
	/**
	 * Null when the reply has no "info" key, so check it before going deeper.
	 */
	@Expose
	@SerializedName("info")
	private Info info;

	public Info getInfo() {
		return info;
	}

	public class Info {
		@Expose
		@SerializedName("track_data")
		private TrackData trackData;
		/**
		 * Either list stays null when its key is missing, so check for null before iterating
		 * rather than expecting an empty list.
		 */
		@Expose
		@SerializedName("audio_list")
		private ArrayList<AudioList> audioList;
		@Expose
		@SerializedName("video_list")
		private ArrayList<VideoList> videoList;

		public TrackData getTrackData() {
			return trackData;
		}

		public ArrayList<AudioList> getAudioList() {
			return audioList;
		}

		public ArrayList<VideoList> getVideoList() {
			return videoList;
		}
	}

	/**
	 * display_type is "ebook", "pdf" or anything else for none.
	 */
	public class TrackData {
		@Expose
		@SerializedName("name")
		private String name;
		@Expose
		@SerializedName("description")
		private String description;
		@Expose
		@SerializedName("ebook_status")
		private String ebookStatus;
		@Expose
		@SerializedName("display_type")
		private String display_type;
		@Expose
		@SerializedName("pdf_url")
		private String pdf_url;

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getEbookStatus() {
			return ebookStatus;
		}

		public String getDisplay_type() {
			return display_type;
		}

		public String getPdf_url() {
			return pdf_url;
		}
	}

	/**
	 * AudioList and VideoList have the same shape: an id, a title and a value under "audio" or
	 * "video". The ids are Strings, as AllParams.setAudio_id and setVideo_id take.
	 */
	public class AudioList {
		@Expose
		@SerializedName("audio_id")
		private String audioId;
		@Expose
		@SerializedName("title")
		private String title;
		@Expose
		@SerializedName("audio")
		private String audio;

		public String getAudioId() {
			return audioId;
		}

		public String getTitle() {
			return title;
		}

		public String getAudio() {
			return audio;
		}
	}

	public class VideoList {
		@Expose
		@SerializedName("video_id")
		private String videoId;
		@Expose
		@SerializedName("title")
		private String title;
		@Expose
		@SerializedName("video")
		private String video;

		public String getVideoId() {
			return videoId;
		}

		public String getTitle() {
			return title;
		}

		public String getVideo() {
			return video;
		}
	}
}
