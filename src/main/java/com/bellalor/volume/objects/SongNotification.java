/*
 * Wraps a song-added notification. The base class reads the "Notification" sub-object, and the
 * "MusicAlbum" sub-object becomes an Album whose first song supplies the title. getObjectBytes
 * serializes that album and returns null if serialization throws IOException.
 */
package com.bellalor.volume.objects;

import com.bellalor.googoodolls2.R;
import com.bellalor.googoodolls2.Utilities;
import com.bellalor.googoodolls2.VolumeApplication;
import com.bellalor.volume.enums.NotificationType;

import java.io.IOException;

import org.json.JSONObject;

public class SongNotification extends Notification {

	private Album _album;
	
	// getters
	@Override
	public NotificationType getType()			{ return NotificationType.SONG; }
	@Override
	public String getTitle() 					{ return _album.getSongsArrayList().get(0).getTitle(); }
	@Override
	public String getContent() 					{ return VolumeApplication.APPLICATION.getResources().getString(R.string.str_added_to_songs); }
	
	@Override
	public byte[] getObjectBytes() {
		byte[] bytes = null;
		try {
			bytes =  Utilities.objectToByteArray(_album);
		} catch (IOException e) {
			
		}
		return bytes;
	}
	
	// constructor
	public SongNotification(JSONObject jsonObject) {
		super(jsonObject.optJSONObject("Notification"));
		_album = new Album(jsonObject.optJSONObject("MusicAlbum"));
	}
}
