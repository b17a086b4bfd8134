/*
 * Wraps a video-added notification. The base class reads the "Notification" sub-object, and the
 * "Video" sub-object becomes a Video that supplies the title. getObjectBytes serializes that Video
 * and returns null if serialization throws IOException.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.NotificationType;

import java.io.IOException;

import org.json.JSONObject;

public class VideoNotification extends Notification {

	private Video _video;
	
	// getters
	public Video getVideo() 			{ return _video; }
	@Override
	public NotificationType getType()	{ return NotificationType.VIDEO; }
	@Override
	public String getTitle() 			{ return _video.getTitle(); }
	@Override
	public String getContent() 			{ return VolumeApplication.APPLICATION.getResources().getString(R.string.str_added_to_videos); }
	
	@Override
    public byte[] getObjectBytes() {
    	byte[] bytes = null;
    	try {
    		bytes =  Utilities.objectToByteArray(_video);
    	} catch (IOException e) {
    		
    	}
    	return bytes;
    }
	
	public VideoNotification(JSONObject jsonObject) {
		super(jsonObject.optJSONObject("Notification"));
		// No account is attached, so getVideo().getYoutubeAccount() is null.
		_video = new Video(null, jsonObject.optJSONObject("Video"));
	}
}
