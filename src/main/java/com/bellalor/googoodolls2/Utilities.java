package com.bellalor.googoodolls2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

/**
 * Static helpers shared by the screens: serialization for intent extras, unit conversion, time
 * and distance texts, and bitmap effects.
 */
public class Utilities
{
	/**
	 * getRandomDropAnimation picks from this array by its length, so adding or removing an entry
	 * needs no other change.
	 */
	private static final int[] DROP_ANIMATIONS = { R.anim.slide_out_down_0, R.anim.slide_out_down_1,
			R.anim.slide_out_down_2, R.anim.slide_out_down_3, R.anim.slide_out_down_4 };

	private static final Random RANDOM = new Random();

	/**
	 * Serializes the object with Java serialization, so it must be Serializable at run time.
	 */
	public static byte[] objectToByteArray(Object object) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the object stream's buffer; reading the bytes before it could miss the
		// end of the object.
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * Reverses objectToByteArray. Null bytes throw NullPointerException, and a class that cannot
	 * be loaded throws ClassNotFoundException.
	 */
	public static Object byteArrayToObject(byte[] bytes) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try
		{
			return in.readObject();
		}
		finally
		{
			// Runs even when readObject throws, so the stream is closed on every path.
			in.close();
		}
	}

	/**
	 * Pixels to dp, truncated: 720 px at density 2.0 gives 360.
	 */
	public static int convertPixelsToDp(Context context, int px)
	{
		return (int) (px / context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The server gives the distance in miles. Countries that use miles (US, Liberia, Myanmar) see
	 * miles, the others kilometres; the number goes into the format as text with one decimal.
	 */
	public static String determineDistanceAway(Context context, String distance)
	{
		// A text that is not a number throws NumberFormatException.
		double miles = Double.parseDouble(distance);
		String country = context.getResources().getConfiguration().locale.getCountry();
		if (country.equals("US") || country.equals("LR") || country.equals("MM"))
		{
			// String.format uses the default locale, so the decimal separator follows it, e.g. 3,2
			// instead of 3.2.
			return context.getString(R.string.str_fmt_event_distance_imperial, String.format("%.1f", miles));
		}
		// Kilometres per mile: 10 miles gives 16.1.
		return context.getString(R.string.str_fmt_event_distance_metric, String.format("%.1f", miles * 1.609344));
	}

	/**
	 * Scales the bitmap by the given factor and box blurs it with the given radius in pixels, one
	 * horizontal and one vertical pass.
	 */
	public static Bitmap getBlurredBitmap(Bitmap source, float scale, int radius)
	{
		// At least one pixel per side, since a zero-sized bitmap cannot be made: 100 x 40 at scale
		// 0.01 gives 1 x 1 rather than 1 x 0.
		int width = Math.max(1, Math.round(source.getWidth() * scale));
		int height = Math.max(1, Math.round(source.getHeight() * scale));
		// A mutable ARGB_8888 copy, so setPixels is allowed and each pixel is the 32-bit ARGB int
		// that boxBlur unpacks.
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

		int[] pixels = new int[width * height];
		int[] blurred = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		boxBlur(pixels, blurred, width, height, radius, 1, width);
		// Columns next: the first pass's output is the input, and the result lands back in pixels.
		boxBlur(blurred, pixels, height, width, radius, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours within radius along one direction, keeping a
	 * running sum per channel. Edges repeat the border pixel. step walks along a line, lineStep
	 * from one line to the next.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep)
	{
		// Radius 2 averages 5 pixels; radius 0 copies each pixel.
		int window = radius * 2 + 1;
		for (int line = 0; line < lines; line++)
		{
			int start = line * lineStep;
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++)
			{
				// Indices are clamped to the line, so the border pixel stands in for those past
				// the edge, even when the radius exceeds the length.
				int pixel = in[start + Math.min(Math.max(i, 0), length - 1) * step];
				// >>> keeps alpha in 0 to 255; >> would go negative for alpha 128 and up.
				a += pixel >>> 24;
				r += (pixel >> 16) & 0xff;
				g += (pixel >> 8) & 0xff;
				b += pixel & 0xff;
			}
			for (int i = 0; i < length; i++)
			{
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int leaving = in[start + Math.max(i - radius, 0) * step];
				int entering = in[start + Math.min(i + radius + 1, length - 1) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	public static File getDiskCacheDir(Context context)
	{
		return new File(context.getCacheDir(), "images");
	}

	/**
	 * One of the five slide_out_down exit animations, picked at random.
	 */
	public static int getRandomDropAnimation()
	{
		return DROP_ANIMATIONS[RANDOM.nextInt(DROP_ANIMATIONS.length)];
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius)
	{
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// A new Paint draws opaque black, so the rounded shape serves only as a mask.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the image only where the rounded rectangle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Text for the time between the given moment in milliseconds and now, e.g. "5 minutes ago".
	 * Moments in the future count as now.
	 */
	public static String getTimePassed(Context context, Long millis)
	{
		// Integer division truncates: 59,999 ms are 59 seconds. A null millis throws
		// NullPointerException on unboxing.
		long seconds = (System.currentTimeMillis() - millis) / 1000;
		if (seconds < 10)
			return context.getString(R.string.str_dt_now);
		if (seconds < 60)
			return context.getString(R.string.str_dt_seconds_ago, seconds);
		long minutes = seconds / 60;
		// 60 to 119 seconds give the single-minute text.
		if (minutes < 2)
			return context.getString(R.string.str_dt_minute_ago);
		if (minutes < 60)
			return context.getString(R.string.str_dt_minutes_ago, minutes);
		long hours = minutes / 60;
		if (hours < 2)
			return context.getString(R.string.str_dt_hour_ago);
		if (hours < 24)
			return context.getString(R.string.str_dt_hours_ago, hours);
		long days = hours / 24;
		if (days < 2)
			return context.getString(R.string.str_dt_day_ago);
		if (days < 7)
			return context.getString(R.string.str_dt_days_ago, days);
		long weeks = days / 7;
		if (weeks < 2)
			return context.getString(R.string.str_dt_week_ago);
		return context.getString(R.string.str_dt_weeks_ago, weeks);
	}

	/**
	 * Same as getTimePassed for a server timestamp, which is in Unix seconds.
	 */
	public static String getTimePassedSinceTimestamp(Context context, long timestamp)
	{
		return getTimePassed(context, timestamp * 1000);
	}
}
