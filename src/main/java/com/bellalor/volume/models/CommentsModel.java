/*
 * Parses the "results" array of a comments response into Comment objects, each unwrapped from a
 * "Comment" key, storing them in reverse of response order.
 */
package com.bellalor.volume.models;

import android.util.Log;

import com.bellalor.volume.objects.Comment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsModel
{
	public static final String TAG = "CommentsModel";
	
	private ArrayList<Comment> _commentsArrayList;
	public ArrayList<Comment> getCommentsArrayList()
	{
		return _commentsArrayList;
	}
	
	public CommentsModel(JSONObject obj)
	{
		if (obj == null)
		{
			return;
		}
		
		JSONArray commentsArray = obj.optJSONArray("results");
		
		if (commentsArray == null)
		{
			return;
		}
		
		// The list exists before parsing starts, so a JSONException still leaves a non-null list
		// holding the comments read so far.
		_commentsArrayList = new ArrayList<Comment>();
		
		int len = commentsArray.length();
		
		try
		{
			for (int i = 0; i < len; i++)
			{
				// getJSONObject throws when an element or its "Comment" entry is missing or not an
				// object. The catch ends the whole loop, and later elements are skipped.
				JSONObject commentsObjContainer = commentsArray.getJSONObject(i);
				JSONObject commentObj = commentsObjContainer.getJSONObject("Comment");
				// Inserting at index 0 reverses order: results [A, B, C] become [C, B, A].
				_commentsArrayList.add(0, new Comment(commentObj));
			}
		}
		catch (JSONException je)
		{
			Log.e(TAG, "JSONException: " + je.getMessage());
			je.printStackTrace();
		}
	}
}
