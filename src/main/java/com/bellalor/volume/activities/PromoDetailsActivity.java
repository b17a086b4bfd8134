package com.bellalor.volume.activities;

/**
 * A promo from the exclusive content grid: its page in the browser screen. The caller passes
 * BrowserActivity's own extras ("url", "title", "icon_id"); "item" and "no_share" need nothing
 * here, since the browser screen has no share action.
 */
public class PromoDetailsActivity extends BrowserActivity
{
	/**
	 * Adds only the tag; the screen itself is BrowserActivity's.
	 */
	public static final String TAG = "PromoDetailsActivity";
}
