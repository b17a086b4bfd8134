/*
 * Builds an album value object from a JSON object, reading cover, id, name, release string, track
 * count, artwork and an optional nested list of songs. It also serves as a content grid item by
 * mapping its id, name and cover to the grid accessors, reporting no date and no size flags.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album implements Serializable, ContentGridBlockItem {
    private static final long serialVersionUID = -6135387450494479941L;
    public static final String TAG = Album.class.getSimpleName();

    private String _albumCover = null;
    private String _id = null;
    private String _name = null;
    private String _release = null;
    private String _releaseYear = null;
    private int _tracks;
    private String _artwork = null;
    private ArrayList<Song> _songsArrayList = null;

    public String getId() {
        return _id;
    }

    public String getAlbumCover() {
        return _albumCover;
    }

    public String getName() {
        return _name;
    }

    public String getRelease() {
        return _release;
    }

    public String getReleaseYear() {
        return _releaseYear;
    }

    public int getNumTracks() {
        return _tracks;
    }

    public String getArtwork() {
        return _artwork;
    }

    public ArrayList<Song> getSongsArrayList() {
        return _songsArrayList;
    }

    // ContentGridBlockItem implementation
    @Override
    public int getContentId() {
        // Parses the string id on every call; an id that is empty (optString gives an empty string
        // for a missing key) or non-numeric throws NumberFormatException.
        return Integer.parseInt(this.getId());
    }

    @Override
    public String getContentTitle() {
        return this.getName();
    }

    @Override
    public String getContentImageUrl() {
        return this.getAlbumCover();
    }

    @Override
    public String getContentDate() {
        // Albums don't have dates
        return null;
    }

    @Override
    public int getAllowableSizes() {
        // Zero sets none of the CONTENT_SIZE flag bits defined in ContentGridBlock.
        return 0;
    }

	/* Constructor */
    public Album(JSONObject jsonObject) {
        // Album cover
        _albumCover = jsonObject.optString("album_cover");
        // Album ID
        _id = jsonObject.optString("id");
        // Album name
        _name = jsonObject.optString("album_name");
        // Album release
        _release = jsonObject.optString("album_release");
        if (_release == null) {
            _release = jsonObject.optString("album_release");
        }
        // Takes the first four characters as the year only when the string is longer than four,
        // e.g. "2014-05-01" gives "2014"; a bare "2014" leaves the year null.
        if (_release != null && _release.length() > 4) {
            _releaseYear = _release.substring(0, 4);
        }
        // Album tracks
        _tracks = jsonObject.optInt("num_tracks");
        // Album artwork
        _artwork = jsonObject.optString("artwork");
        // Album's songs
        JSONArray albumSongArray = jsonObject.optJSONArray("Songs");
        // With no Songs array the list stays null rather than empty, so callers of
        // getSongsArrayList must check for null.
        if (albumSongArray != null) {
            _songsArrayList = new ArrayList<>();
            for (int count = 0; count < albumSongArray.length(); count++) {
                JSONObject songJSONObject = albumSongArray.optJSONObject(count);
                Song song = null;
                // Non-object entries are skipped; each song is built with this album's name, so
                // _name must be read before this loop.
                if (songJSONObject != null) {
                    song = new Song(songJSONObject, _name);
                }
                if (song != null) {
                    _songsArrayList.add(song);
                }

            }
        }
    }

}
