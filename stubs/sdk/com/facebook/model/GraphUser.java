// Stand-in for the Facebook SDK 3.x GraphUser: the user a /me request returns.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
