/*
 * Promotion read from JSON that can also be shown as a content grid item. The grid methods reuse
 * the id, title and preview image URL.
 */
package com.bellalor.volume.objects;

import com.bellalor.volume.interfaces.ContentGridBlockItem;

import java.io.Serializable;

import org.json.JSONObject;

public class Promo implements ContentGridBlockItem, Serializable {

	private int _id;
	private String _name;
	private String _title;
	private String _description;
	private String _code;
	private String _url;
	private String _previewImageUrl;
	private long _expiry;

	public int getId(){
		return _id;
	}

	public String getName(){
		return _name;
	}

	public String getTitle(){
		return _title;
	}

	public String getDescription(){
		return _description;
	}

	public String getCode(){
		return _code;
	}

	public long getExpiry(){
		return _expiry;
	}

	public String getUrl(){
		return _url;
	}

	public String getPreviewImageUrl(){
		return _previewImageUrl;
	}

	@Override
	public int getContentId() {
		return _id;
	}

	@Override
	public String getContentTitle() {
		return _title;
	}

	@Override
	public String getContentDate() {
		return "FIX ME";
	}

	@Override
	public int getAllowableSizes() {
		return 0;
	}

	@Override
	public String getContentImageUrl() {
		return _previewImageUrl;
	}

	public Promo(JSONObject obj){

		// With a null object every field keeps its default: id 0, strings null, expiry 0.
		if(obj != null){

			// The id must be integer text. A missing id gives an empty string, and
			// Integer.parseInt then throws NumberFormatException.
			_id = Integer.parseInt(obj.optString("id"));

			_name = obj.optString("name");

			_title = obj.optString("title");

			_description = obj.optString("description");

			_code = obj.optString("code");

			_url = obj.optString("url");

			_previewImageUrl = obj.optString("preview_image_url");

			// optLong yields 0 when "expires" is missing or is not a number.
			_expiry = obj.optLong("expires");
		}
	}
}
