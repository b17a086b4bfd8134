/*
 * Holds one track read from a JSON object, plus the album name the caller passes in, and exposes
 * it to the content grid through ContentGridBlockItem. The constructor copies every field. It then
 * turns blank or JSON-null purchase URL, preview URL and rdio id into real null, so callers can
 * test those three with a null check. Other text fields keep "" or "null".
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;

import org.json.JSONObject;

public class Song implements Serializable, ContentGridBlockItem {

	private static final long serialVersionUID = 5092416349828697890L;

	//JSONFields
	private String _albumName,
					_albumRelease,
					_id,
					_albumCover,
					_songId,
					_title,
					_played,
					_musicAlbumId,
					_filename,
					_trackNumber,
					_purchaseUrl,
					_previewUrl,
					_rdioId;
	private int _rdioDuration;

	public String getAlbumName() {
		return _albumName;
	}

	public String getAlbumRelease() {
		return _albumRelease;
	}

	public String getId() {
		return _id;
	}

	public String getAlbumCover() {
		return _albumCover;
	}

	public String getSongId() {
		return _songId;
	}

	public String getTitle() {
		return _title;
	}

	public String getPlayed() {
		return _played;
	}

	public String getMusicAlbumId() {
		return _musicAlbumId;
	}

	public String getFilename() {
		return _filename;
	}

	public String getTrackNumber() {
		return _trackNumber;
	}
	
	public String getPurchaseUrl() {
		return _purchaseUrl;
	}
	
	public String getPreviewUrl() {
		return _previewUrl;
	}
	
	public String getRdioId() {
		return _rdioId;
	}
	
	public int getRdioDuration() {
		return _rdioDuration;
	}
	
	@Override
	public int getContentId() {
		// Integer.parseInt throws NumberFormatException when _id is null, empty or not a whole
		// number, for example when the constructor received null JSON.
		return Integer.parseInt(_id);
	}

	@Override
	public String getContentTitle() {
		return _title;
	}

	@Override
	public String getContentImageUrl() {
		return _albumCover;
	}

	@Override
	public String getContentDate() {
		// Songs carry no date for the grid.
		return null;
	}
	
	@Override
	public int getAllowableSizes() {
		return ContentGridBlock.CONTENT_SIZE_TWO_BY_ONE;
	}

	public Song(JSONObject jsonObject, String albumName) {
		// With null JSON every field stays null and the duration stays 0; even the album name is
		// left unset.
		if (jsonObject != null) {
			_albumName = albumName;
			_albumRelease = jsonObject.optString("album_release");
			_id = jsonObject.optString("id");
			_albumCover = jsonObject.optString("album_cover");
			_songId = jsonObject.optString("song_id");
			_title = jsonObject.optString("title");
			_played = jsonObject.optString("played");
			_musicAlbumId = jsonObject.optString("music_album_id");
			_filename = jsonObject.optString("filename");
			_trackNumber = jsonObject.optString("track_number");
			_purchaseUrl = jsonObject.optString("purchase_url");
			_previewUrl = jsonObject.optString("preview_url");
			_rdioId = jsonObject.optString("rdio_id");
			_rdioDuration = jsonObject.optInt("rdio_duration");
			// optString gives "" for a missing key and "null" for a JSON null; both collapse to
			// null here.
			if (_purchaseUrl.equalsIgnoreCase("null") || _purchaseUrl.equalsIgnoreCase("")) _purchaseUrl = null;
			if (_previewUrl.equalsIgnoreCase("null") || _previewUrl.equalsIgnoreCase("")) _previewUrl = null;
			if (_rdioId.equalsIgnoreCase("null") || _rdioId.equalsIgnoreCase("")) _rdioId = null;
		}
	}
}
