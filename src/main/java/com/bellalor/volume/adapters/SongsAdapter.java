/*
 * Supplies the rows of a song list, each with a play/pause icon, a title and a purchase button,
 * colored from SkinManager and a button color set beforehand. The playing row index and a paused
 * flag together decide which row shows the pause icon, and their setters redraw the list so the
 * icon follows playback. Taps on the play/pause or purchase button reach registered
 * ViewClickListeners as the view id plus the row position kept in the view's tag.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.interfaces.ViewClickListener;
import com.bellalor.volume.managers.SkinManager;
import com.bellalor.volume.objects.Song;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/*
 *
 * Supports playing/pausing and purchasing
 *
 */
public class SongsAdapter extends BaseAdapter implements View.OnClickListener {

    private Context _context;
    private ArrayList<Song> _items;
    private LayoutInflater _layoutInflater;
    private Set<ViewClickListener> _clickListeners;
    /**
     * Row index of the current song, or NOT_PLAYING; kept while paused so the same row can resume.
     */
    private int _playIndex;
    private boolean _paused;
    private int _buttonColor;
    private SkinManager _skinManager;

    public static final int NOT_PLAYING = -1;

    public SongsAdapter(Context context, ArrayList<Song> items) {
        this(context);
        _items = items;
        _skinManager = SkinManager.getInstance();
    }

    public SongsAdapter(Context context) {
        _context = context;
        _layoutInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _clickListeners = new HashSet<ViewClickListener>();
        _playIndex = NOT_PLAYING;
        _paused = false;
    }

    public void addViewClickListener(ViewClickListener l) {
        _clickListeners.add(l);
    }

    /**
     * Redraws only when the index actually changes.
     */
    public void setPlayingPosition(int i) {
        if (_playIndex != i) {
            _playIndex = i;
            notifyDataSetChanged();
        }
    }

    public int getPlayingPosition() {
        return _playIndex;
    }

    /**
     * True only when some row is selected and playback is not paused.
     */
    public boolean isPlaying() {
        return _playIndex != NOT_PLAYING && !_paused;
    }

    /**
     * Always redraws, even when the flag is unchanged.
     */
    public void setPlayingPaused(boolean paused) {
        _paused = paused;
        notifyDataSetChanged();
    }

    /**
     * Only affects purchase buttons of rows inflated after this call.
     */
    public void setButtonColor(int color) {
        _buttonColor = color;
    }

    @Override
    public int getCount() {
        return _items == null ? 0 : _items.size();
    }

    @Override
    public Song getItem(int i) {
        return _items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // A null id gives -1; a non-numeric id throws NumberFormatException.
        String id = _items.get(i).getId();
        return id == null ? -1 : Long.parseLong(id);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            view = _layoutInflater.inflate(R.layout.row_song_item, viewGroup, false);

            holder = new ViewHolder();
            holder.playPauseButton = (ImageView) view.findViewById(R.id.songs_play_pause_button);
            holder.titleTextView = (TextView) view.findViewById(R.id.songs_title);
            holder.purchaseButton = (Button) view.findViewById(R.id.songs_purchase_button);
            // Tints the purchase button background with the button color once, at inflation.
            Drawable backgroundDrawable = holder.purchaseButton.getBackground();
            backgroundDrawable.setColorFilter(_buttonColor, PorterDuff.Mode.SRC_ATOP);
            holder.purchaseButton.setBackgroundDrawable(backgroundDrawable);

            holder.titleTextView.setTextColor(SkinManager.getInstance().getPrimaryFontColor());
            holder.purchaseButton.setTextColor(SkinManager.getInstance().getButtonTextColour());

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Song song = getItem(i);

        // INVISIBLE still takes up layout space, unlike the GONE used for the purchase button.
        if (song.getPreviewUrl() == null) {
            holder.playPauseButton.setVisibility(ImageButton.INVISIBLE);
        } else {
            holder.playPauseButton.setVisibility(ImageButton.VISIBLE);
        }

        // Uses the title bar color unless it equals the background color, in which case the
        // primary font color is used so the icon stays distinct from the background.
        int playPauseColor = _skinManager.getTitleBarColour();
        if (playPauseColor == _skinManager.getBackgroundColor())
            playPauseColor = _skinManager.getPrimaryFontColor();

        // Only the playing row shows pause, and only while not paused: with _playIndex 3 row 3
        // shows pause, after setPlayingPaused(true) it shows play, and every other row always
        // shows play.
        if (i == _playIndex && !_paused) {

            _context.getResources().getDrawable(R.drawable.pause_button).setColorFilter(playPauseColor, PorterDuff.Mode.SRC_ATOP);
            holder.playPauseButton.setImageDrawable(_context.getResources().getDrawable(R.drawable.pause_button));
        } else {
            _context.getResources().getDrawable(R.drawable.play_button).setColorFilter(playPauseColor, PorterDuff.Mode.SRC_ATOP);
            holder.playPauseButton.setImageDrawable(_context.getResources().getDrawable(R.drawable.play_button));
        }

        if (song.getPurchaseUrl() == null) {
            holder.purchaseButton.setVisibility(Button.GONE);
        } else {
            holder.purchaseButton.setVisibility(Button.VISIBLE);
        }

        holder.titleTextView.setText(song.getTitle());

        initViewClick(holder.playPauseButton, i);
        // The final rule for the purchase button: it is shown and wired only when the purchase URL
        // is non-null and non-empty, overriding the visibility set above.
        if (song.getPurchaseUrl() != null && !song.getPurchaseUrl().equals("")) {
            holder.purchaseButton.setVisibility(ImageButton.VISIBLE);
            initViewClick(holder.purchaseButton, i);
        } else {
            holder.purchaseButton.setVisibility(ImageButton.GONE);
        }
        return view;
    }

    /**
     * Caches one row's child views so reuse skips findViewById.
     */
    private class ViewHolder {
        public ImageView playPauseButton;
        public TextView titleTextView;
        public Button purchaseButton;
    }

    private void initViewClick(View tempView, int i) {
        tempView.setOnClickListener(this);
        tempView.setTag(Integer.valueOf(i)); // check getTag Type Before cast!
    }

    @Override
    public void onClick(View view) {
        // Views whose tag is not an Integer are ignored rather than cast.
        Object tagObject = view.getTag();
        if (tagObject instanceof Integer) {
            int i = ((Integer) tagObject).intValue();
            for (ViewClickListener l : _clickListeners) {
                l.onViewClick(view.getId(), i);
            }
        }
    }
}
