package com.bellalor.volume.activities;

import android.content.Intent;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.fragment.CommentsFragment;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.objects.News;

/**
 * One news article, read from a serialized News in the "item" extra, with a share action (hidden
 * when the "no_share" extra is true) and a comment counter that opens the article's comments.
 * NewsDetailsFragment invalidates the menu once it has read the item.
 */
public class NewsDetailsActivity extends DetailsActivity<News>
{
	public static final String TAG = "NewsDetailsActivity";

	public NewsDetailsActivity()
	{
		// News uses fragment_news_details as the details fragment id, unlike the event screen's
		// details_fragment.
		super(News.class, R.layout.activity_news_details, R.id.fragment_news_details, R.string.str_news_details,
				R.drawable.news, "news", CommentsFragment.TYPE_NEWS);
	}

	//Hooks
	@Override
	protected String getItemId(News news)
	{
		return news.getId();
	}

	@Override
	protected String getNumComments(News news)
	{
		return news.getNumComments();
	}

	@Override
	protected void putShareExtras(Intent intent, News news)
	{
		intent.putExtra(Intent.EXTRA_SUBJECT, news.getTitle());
		// The message format takes band, title and body in that order; the subject is the title
		// alone.
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.str_fmt_news_share_message,
				AppSettingsManager.getInstance().getBandName(), news.getTitle(), news.getBody()));
	}
}
