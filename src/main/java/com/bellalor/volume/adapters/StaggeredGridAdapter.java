/*
 * Binds a list of ContentGridBlock records to square rows of up to four image quadrants, each a
 * Volley NetworkImageView with a title bar, and reports taps as a block index and quadrant index
 * pair. getView inflates or recycles a row, sizes it from the screen width and margin set
 * beforehand, and arranges it for the block's type through setGridBlockItemPositions and
 * setGridBlockItemVisibilities. It then loads each used quadrant's image URL and title. Each image
 * view is tagged with a "position-quadrant" string, so onClick can parse that pair and pass it to
 * every registered StaggeredGridClickListener. The item list is shared state changed by set and
 * addItems, and both call notifyDataSetChanged so the host view rebinds.
 */
package com.bellalor.volume.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.cache.BitmapCache;
import com.bellalor.volume.interfaces.StaggeredGridClickListener;
import com.bellalor.volume.objects.ContentGridBlock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Serves as both the row source and the click handler for every quadrant image it binds, so taps
 * come back through this adapter's onClick.
 */
public class StaggeredGridAdapter extends BaseAdapter implements View.OnClickListener {

/**
 * Backing list of blocks. It is null until a list is supplied, and getCount reports that as zero
 * rows. set and addItems store the caller's list reference itself, not a copy.
 */
private ArrayList<ContentGridBlock> _items;
private Context _context;
/**
 * Registered tap listeners. Because this is a HashSet, adding the same listener twice keeps one
 * entry, and the order in which onClick notifies them is not fixed.
 */
private Set<StaggeredGridClickListener> _viewClickListeners;
private LayoutInflater _layoutInflater;
/**
 * Shared by every NetworkImageView this adapter binds, so all image fetches go through
 * _requestQueue and the cache passed in the constructor.
 */
private ImageLoader _imageLoader;
private RequestQueue _requestQueue;

/**
 * Side length, in pixels, of each square row. It is also the base of every quadrant size formula.
 * It stays 0 until setScreenWidth is called.
 */
private int _screenWidth;
/**
 * Subtracted in the quadrant size formulas as 0.5 or 1.5 margins from half the row width, with the
 * product cast to int. With width 1080 and margin 15, that gives 540-7=533 and 540-22=518.
 */
private int _margin;

/**
 * Builds the loader state through the one-argument constructor, then adopts the given list as is.
 * A null list simply means zero rows.
 */
public StaggeredGridAdapter(Context context, ArrayList<ContentGridBlock> items) {
    this(context);
    _items = items;
}

/**
 * Needs a Context to get the inflater and to build a Volley queue. Each adapter instance creates
 * its own request queue, while the image cache comes from BitmapCache.getInstance.
 */
public StaggeredGridAdapter(Context context) {
    _context = context;
    _layoutInflater = (LayoutInflater)_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    _requestQueue = Volley.newRequestQueue(_context);
    _imageLoader = new ImageLoader(_requestQueue, BitmapCache.getInstance(_context));
    _viewClickListeners = new HashSet<StaggeredGridClickListener>();
}

/**
 * Must be called before rows are built. Sizes are written into layout params only when a row is
 * inflated or rearranged, so rows built earlier keep the old width.
 */
public void setScreenWidth(int screenWidth) {
    _screenWidth = screenWidth;
}

/**
 * Same timing rule as setScreenWidth: the margin is read only when a row is inflated or rearranged
 * for a new type.
 */
public void setBlockMargin(int margin) {
    _margin = margin;
}

/**
 * Listeners are only added; nothing here removes one. Each listener then gets every later tap.
 */
public void addViewClickListener(StaggeredGridClickListener listener) {
    _viewClickListeners.add(listener);
}

/**
 * With prepend false, the new blocks go after the current ones. With prepend true, they go first:
 * the current blocks are appended to the caller's list, and that list becomes the backing list, so
 * the caller's list is modified. For example, current [A,B] plus new [C] gives [C,A,B] when
 * prepending and [A,B,C] when appending. With no current list, the given list is used directly.
 * Once a list is held, items must not be null, because addAll is called on it or with it.
 */
public void addItems(ArrayList<ContentGridBlock> items, boolean prepend) {
    if (_items == null) {
        _items = items;
    } else {
        if (prepend) {
            items.addAll(_items);
            _items = items;
        } else {
            _items.addAll(items);
        }
    }

    // Makes the host view call getView again. That also rewrites the position tags that onClick
    // relies on after positions shift.
    notifyDataSetChanged();
}

/**
 * Replaces the list outright. Passing null empties the grid, since getCount then returns 0.
 */
public void set(ArrayList<ContentGridBlock> items) {
    _items = items;
    notifyDataSetChanged();
}

public int getCount() {
    return _items == null ? 0 : _items.size();
}

public ContentGridBlock getItem(int position) {
    // No bounds or null check is made. position must lie in 0 to getCount()-1, and a list must be
    // held.
    return _items.get(position);
}

public long getItemId(int position) {
    // Every row reports the same id, -1.
    return -1;
}

/**
 * Returns one square row for the block at position. A new row is inflated and its child views are
 * cached in a ViewHolder, while a recycled row reuses the holder stored in its tag. The row is
 * rearranged only when the block's type differs from the holder's. Then images, titles and click
 * tags are bound.
 */
public View getView( int position, View convertView, ViewGroup parent ) {

    // Holder pattern
    ViewHolder viewHolder = null;
    if ( convertView == null ) {
        // Passing parent with attachToRoot false gives the root layout params generated by the
        // parent without attaching it. The next two lines need those params to be non-null.
        convertView = _layoutInflater.inflate( R.layout.row_staggered_grid, parent, false );
        // Width and height are both _screenWidth, which makes every row a square.
        convertView.getLayoutParams().width = _screenWidth;
        convertView.getLayoutParams().height = _screenWidth;
        viewHolder = new ViewHolder();
        // Unless a block type equals -1, this makes the first bind of a freshly inflated row run
        // setGridBlockItemPositions.
        viewHolder.type = -1;
        viewHolder.quadrantOneImageView = (NetworkImageView)convertView.findViewById( R.id.staggered_grid_image_one );
        viewHolder.quadrantTwoImageView = (NetworkImageView)convertView.findViewById( R.id.staggered_grid_image_two );
        viewHolder.quadrantThreeImageView = (NetworkImageView)convertView.findViewById( R.id.staggered_grid_image_three );
        viewHolder.quadrantFourImageView = (NetworkImageView)convertView.findViewById( R.id.staggered_grid_image_four );
        viewHolder.quadrantOneBottomLayout = (LinearLayout)convertView.findViewById( R.id.staggered_grid_bottom_bar_one );
        viewHolder.quadrantTwoBottomLayout = (LinearLayout)convertView.findViewById( R.id.staggered_grid_bottom_bar_two );
        viewHolder.quadrantThreeBottomLayout = (LinearLayout)convertView.findViewById( R.id.staggered_grid_bottom_bar_three );
        viewHolder.quadrantFourBottomLayout = (LinearLayout)convertView.findViewById( R.id.staggered_grid_bottom_bar_four );
        viewHolder.quadrantOneIcon = (ImageView)convertView.findViewById( R.id.staggered_grid_icon_one );
        viewHolder.quadrantTwoIcon = (ImageView)convertView.findViewById( R.id.staggered_grid_icon_two );
        viewHolder.quadrantThreeIcon = (ImageView)convertView.findViewById( R.id.staggered_grid_icon_three );
        viewHolder.quadrantFourIcon = (ImageView)convertView.findViewById( R.id.staggered_grid_icon_four );
        viewHolder.quadrantOneTextView = (TextView)convertView.findViewById( R.id.staggered_grid_title_one );
        viewHolder.quadrantTwoTextView = (TextView)convertView.findViewById( R.id.staggered_grid_title_two );
        viewHolder.quadrantThreeTextView = (TextView)convertView.findViewById( R.id.staggered_grid_title_three );
        viewHolder.quadrantFourTextView = (TextView)convertView.findViewById( R.id.staggered_grid_title_four );

        // These sizes are set once, at inflation: quadrants one and three get a height of half the
        // width minus half a margin, and quadrants two and four get a width of half the width
        // minus one and a half margins. With width 1000 and margin 10, that is 500-5=495 and
        // 500-15=485.
        viewHolder.quadrantOneImageView.getLayoutParams().height = _screenWidth / 2 - (int)(_margin * 0.5);
        viewHolder.quadrantTwoImageView.getLayoutParams().width = _screenWidth / 2 - (int)(_margin * 1.5);
        viewHolder.quadrantThreeImageView.getLayoutParams().height = _screenWidth / 2 - (int)(_margin * 0.5);
        viewHolder.quadrantFourImageView.getLayoutParams().width = _screenWidth / 2 - (int)(_margin * 1.5);

        // All four image views route taps to onClick, including quadrants that a given type leaves
        // hidden.
        initViewClick(viewHolder.quadrantOneImageView);
        initViewClick(viewHolder.quadrantTwoImageView);
        initViewClick(viewHolder.quadrantThreeImageView);
        initViewClick(viewHolder.quadrantFourImageView);

        // The holder is stored on the row root, while each image view's own tag holds its position
        // string, so the two uses of setTag do not collide.
        convertView.setTag( viewHolder );
    } else {
        viewHolder = (ViewHolder) convertView.getTag();
    }

    ContentGridBlock gridBlock = getItem(position);

    // A recycled row that last showed a different type gets its alignment rules, sizes and
    // visibilities redone before binding.
    if (viewHolder.type != gridBlock.getType()) {
        setGridBlockItemPositions(viewHolder, gridBlock);
    }

    // Quadrant one shows the left-top item, two the right-top, three the right-bottom and four the
    // left-bottom. The first item read in each case is not null-checked and must exist. An
    // optional item that is null hides its quadrant's image and title bar instead of being bound.
    switch(gridBlock.getType()) {
        // Uses quadrants four, three and two, with the left-bottom item required.
        case ContentGridBlock.TYPE_ONE_LEFT_TWO_RIGHT:
            viewHolder.quadrantFourImageView.setImageUrl(gridBlock.getLeftBottomItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantFourTextView.setText(gridBlock.getLeftBottomItem().getContentTitle());
            if (gridBlock.getRightBottomItem() != null) {
                viewHolder.quadrantThreeImageView.setImageUrl(gridBlock.getRightBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantThreeTextView.setText(gridBlock.getRightBottomItem().getContentTitle());
            } else {
                // INVISIBLE keeps the view's space in the layout, so the other quadrants keep
                // their positions in the row.
                viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            }
            if (gridBlock.getRightTopItem() != null) {
                viewHolder.quadrantTwoImageView.setImageUrl(gridBlock.getRightTopItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantTwoTextView.setText(gridBlock.getRightTopItem().getContentTitle());
            } else {
                viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
        // Uses quadrants one, two and four, with the left-top item required.
        case ContentGridBlock.TYPE_TWO_LEFT_ONE_RIGHT:
            viewHolder.quadrantOneImageView.setImageUrl(gridBlock.getLeftTopItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantOneTextView.setText(gridBlock.getLeftTopItem().getContentTitle());
            if (gridBlock.getRightTopItem() != null) {
                viewHolder.quadrantTwoImageView.setImageUrl(gridBlock.getRightTopItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantTwoTextView.setText(gridBlock.getRightTopItem().getContentTitle());
            } else {
                viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            }
            if (gridBlock.getLeftBottomItem() != null) {
                viewHolder.quadrantFourImageView.setImageUrl(gridBlock.getLeftBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantFourTextView.setText(gridBlock.getLeftBottomItem().getContentTitle());
            } else {
                viewHolder.quadrantFourImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantFourBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
        // Uses quadrants one, three and four, with the left-top item required.
        case ContentGridBlock.TYPE_ONE_TOP_TWO_BOTTOM:
            viewHolder.quadrantOneImageView.setImageUrl(gridBlock.getLeftTopItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantOneTextView.setText(gridBlock.getLeftTopItem().getContentTitle());
            if (gridBlock.getRightBottomItem() != null) {
                viewHolder.quadrantThreeImageView.setImageUrl(gridBlock.getRightBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantThreeTextView.setText(gridBlock.getRightBottomItem().getContentTitle());
            } else {
                viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            }
            if (gridBlock.getLeftBottomItem() != null) {
                viewHolder.quadrantFourImageView.setImageUrl(gridBlock.getLeftBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantFourTextView.setText(gridBlock.getLeftBottomItem().getContentTitle());
            } else {
                viewHolder.quadrantFourImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantFourBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
        // Uses quadrants one, two and three, with the left-top item required.
        case ContentGridBlock.TYPE_TWO_TOP_ONE_BOTTOM:
            viewHolder.quadrantOneImageView.setImageUrl(gridBlock.getLeftTopItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantOneTextView.setText(gridBlock.getLeftTopItem().getContentTitle());
            if (gridBlock.getRightTopItem() != null) {
                viewHolder.quadrantTwoImageView.setImageUrl(gridBlock.getRightTopItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantTwoTextView.setText(gridBlock.getRightTopItem().getContentTitle());
            } else {
                viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            }
            if (gridBlock.getRightBottomItem() != null) {
                viewHolder.quadrantThreeImageView.setImageUrl(gridBlock.getRightBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantThreeTextView.setText(gridBlock.getRightBottomItem().getContentTitle());
            } else {
                viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
        // Uses only quadrants four and two, with the left-bottom item required.
        case ContentGridBlock.TYPE_TWO_VERTICAL:
            viewHolder.quadrantFourImageView.setImageUrl(gridBlock.getLeftBottomItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantFourTextView.setText(gridBlock.getLeftBottomItem().getContentTitle());
            if (gridBlock.getRightTopItem() != null) {
                viewHolder.quadrantTwoImageView.setImageUrl(gridBlock.getRightTopItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantTwoTextView.setText(gridBlock.getRightTopItem().getContentTitle());
            } else {
                viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
        // Uses only quadrants one and three, with the left-top item required.
        case ContentGridBlock.TYPE_TWO_HORIZONTAL:
            viewHolder.quadrantOneImageView.setImageUrl(gridBlock.getLeftTopItem().getContentImageUrl(), _imageLoader);
            viewHolder.quadrantOneTextView.setText(gridBlock.getLeftTopItem().getContentTitle());
            if (gridBlock.getRightBottomItem() != null) {
                viewHolder.quadrantThreeImageView.setImageUrl(gridBlock.getRightBottomItem().getContentImageUrl(), _imageLoader);
                viewHolder.quadrantThreeTextView.setText(gridBlock.getRightBottomItem().getContentTitle());
            } else {
                viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
                viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            }
            break;
    }

    // Add position data to image views so when they're clicked we know what block and item they're associated with
    viewHolder.quadrantOneImageView.setTag(String.valueOf(position) + "-0");
    // The suffixes 0 to 3 are the quadrant numbers passed to listeners. For example, quadrant
    // three of the block at position 7 is tagged "7-2". Tags are rewritten on every bind, so a
    // recycled row reports its current position rather than an old one.
    viewHolder.quadrantTwoImageView.setTag(String.valueOf(position) + "-1");
    viewHolder.quadrantThreeImageView.setTag(String.valueOf(position) + "-2");
    viewHolder.quadrantFourImageView.setTag(String.valueOf(position) + "-3");

    return convertView;
}

/**
 * Sets visibilities first, then moves and resizes the quadrants for the block's type by editing
 * each image view's RelativeLayout params in place. Rules are added to or removed from the params
 * the row already carries rather than rebuilt, so a change to one case has to account for the
 * rules other cases leave behind.
 */
private void setGridBlockItemPositions(ViewHolder viewHolder, ContentGridBlock gridBlock) {
    setGridBlockItemVisibilities(viewHolder, gridBlock);

    RelativeLayout.LayoutParams quadrantOneImageLayoutParams = null;
    RelativeLayout.LayoutParams quadrantTwoImageLayoutParams = null;
    RelativeLayout.LayoutParams quadrantThreeImageLayoutParams = null;
    RelativeLayout.LayoutParams quadrantFourImageLayoutParams = null;
    // Each block type adjusts alignment rules and sizes of the quadrants it uses
    switch(gridBlock.getType()) {
        // Adjusts quadrants two, three and four, which are the ones this type shows.
        case ContentGridBlock.TYPE_ONE_LEFT_TWO_RIGHT:
            quadrantTwoImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantTwoImageView.getLayoutParams();
            quadrantThreeImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantThreeImageView.getLayoutParams();
            quadrantFourImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantFourImageView.getLayoutParams();

            quadrantThreeImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            quadrantTwoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            quadrantFourImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // With width 1080 and margin 20, three becomes 510 by 510 and two gets a height of
            // 530.
            quadrantThreeImageLayoutParams.width = _screenWidth / 2 - (int)(_margin * 1.5);
            quadrantTwoImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 0.5);
            quadrantThreeImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
        break;
        // Adjusts quadrants one, two and four. Quadrant one's width and quadrant four's height
        // both become half the width minus one and a half margins, for example 510 at width 1080
        // and margin 20.
        case ContentGridBlock.TYPE_TWO_LEFT_ONE_RIGHT:
            quadrantOneImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantOneImageView.getLayoutParams();
            quadrantTwoImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantTwoImageView.getLayoutParams();
            quadrantFourImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantFourImageView.getLayoutParams();

            quadrantOneImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            quadrantFourImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            quadrantTwoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            quadrantOneImageLayoutParams.width = _screenWidth / 2 - (int)(_margin * 1.5);
            quadrantFourImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
            break;
        // Adjusts quadrants one, three and four. Quadrant three becomes square, at half the width
        // minus one and a half margins on each side.
        case ContentGridBlock.TYPE_ONE_TOP_TWO_BOTTOM:
            quadrantOneImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantOneImageView.getLayoutParams();
            quadrantThreeImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantThreeImageView.getLayoutParams();
            quadrantFourImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantFourImageView.getLayoutParams();

            quadrantThreeImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            quadrantFourImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            quadrantOneImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            quadrantThreeImageLayoutParams.width = _screenWidth / 2 - (int)(_margin * 1.5);
            quadrantThreeImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
            quadrantFourImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
            break;
        // Adjusts quadrants one, two and three, giving two the taller half-margin height and three
        // the shorter height of half the width minus one and a half margins.
        case ContentGridBlock.TYPE_TWO_TOP_ONE_BOTTOM:
            quadrantOneImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantOneImageView.getLayoutParams();
            quadrantTwoImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantTwoImageView.getLayoutParams();
            quadrantThreeImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantThreeImageView.getLayoutParams();

            quadrantOneImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            quadrantTwoImageLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            quadrantThreeImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            quadrantOneImageLayoutParams.width = _screenWidth / 2 - (int)(_margin * 1.5);
            quadrantTwoImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 0.5);
            quadrantThreeImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
            break;
        // Only alignment rules change here. The sizes set at inflation are kept.
        case ContentGridBlock.TYPE_TWO_VERTICAL:
            quadrantTwoImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantTwoImageView.getLayoutParams();
            quadrantFourImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantFourImageView.getLayoutParams();

            quadrantTwoImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            quadrantFourImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            break;
        // Adds opposite-side alignments to quadrants one and three, and shortens three's height by
        // one and a half margins.
        case ContentGridBlock.TYPE_TWO_HORIZONTAL:
            quadrantOneImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantOneImageView.getLayoutParams();
            quadrantThreeImageLayoutParams = (RelativeLayout.LayoutParams)viewHolder.quadrantThreeImageView.getLayoutParams();

            quadrantOneImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            quadrantThreeImageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            quadrantThreeImageLayoutParams.height = _screenWidth / 2 - (int)(_margin * 1.5);
            break;
    }

    // Params edited in place take effect only after a new layout pass. A params variable is
    // non-null only if this type's case fetched it, so only those quadrants are re-laid out. A
    // type that matches no case re-lays out nothing.
    if (quadrantOneImageLayoutParams != null) {
        viewHolder.quadrantOneImageView.requestLayout();
        viewHolder.quadrantOneTextView.requestLayout();
    }
    if (quadrantTwoImageLayoutParams != null) {
        viewHolder.quadrantTwoImageView.requestLayout();
        viewHolder.quadrantTwoTextView.requestLayout();
    }
    if (quadrantThreeImageLayoutParams != null) {
        viewHolder.quadrantThreeImageView.requestLayout();
    }
    if (quadrantFourImageLayoutParams != null) {
        viewHolder.quadrantFourImageView.requestLayout();
    }
}

/**
 * Shows the image and title bar of each quadrant the type uses and hides the rest with INVISIBLE.
 * A type that matches no case leaves the row's visibilities as they were. getView may then hide a
 * further quadrant whose optional item is null.
 */
private void setGridBlockItemVisibilities(ViewHolder viewHolder, ContentGridBlock gridBlock) {
    switch(gridBlock.getType()) {
        // The used quadrants listed in each case here match the quadrants getView binds for that
        // type.
        case ContentGridBlock.TYPE_ONE_LEFT_TWO_RIGHT:
            viewHolder.quadrantOneImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.VISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.VISIBLE);
        break;
        case ContentGridBlock.TYPE_TWO_LEFT_ONE_RIGHT:
            viewHolder.quadrantOneImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.VISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.VISIBLE);
            break;
        case ContentGridBlock.TYPE_ONE_TOP_TWO_BOTTOM:
            viewHolder.quadrantOneImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.VISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.VISIBLE);
            break;
        case ContentGridBlock.TYPE_TWO_TOP_ONE_BOTTOM:
            viewHolder.quadrantOneImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.INVISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.INVISIBLE);
            break;
        case ContentGridBlock.TYPE_TWO_VERTICAL:
            viewHolder.quadrantOneImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.VISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.VISIBLE);
            break;
        case ContentGridBlock.TYPE_TWO_HORIZONTAL:
            viewHolder.quadrantOneImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoImageView.setVisibility(View.INVISIBLE);
            viewHolder.quadrantThreeImageView.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourImageView.setVisibility(View.INVISIBLE);

            viewHolder.quadrantOneBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantTwoBottomLayout.setVisibility(View.INVISIBLE);
            viewHolder.quadrantThreeBottomLayout.setVisibility(View.VISIBLE);
            viewHolder.quadrantFourBottomLayout.setVisibility(View.INVISIBLE);
            break;
    }
}

/**
 * Registers this adapter as the listener, so every registered view's tap reaches onClick.
 */
private void initViewClick(View view) {
    view.setOnClickListener(this);
}

@Override
public void onClick(View v) {
    // The tag is the "position-quadrant" string written in getView. The cast assumes only those
    // tagged image views are registered here.
    String clickedTag = (String)v.getTag();

    // Splits the tag at the first dash: "12-3" gives block 12 and quadrant 3. As long as positions
    // are non-negative, the first dash is the separator.
    int indexBreak = clickedTag.indexOf("-");

    int groupIndex = Integer.parseInt(clickedTag.substring(0, indexBreak));
    int quadrantIndex = Integer.parseInt(clickedTag.substring(indexBreak + 1));

    // Every registered listener receives the same pair. With none registered, the tap is dropped.
    for (StaggeredGridClickListener listener : _viewClickListeners) {
        listener.onGridClick(groupIndex, quadrantIndex);
    }
}

/**
 * Caches the row's sixteen child views so a recycled row skips findViewById, and also holds the
 * type compared against each block in getView.
 */
private class ViewHolder {
    public NetworkImageView quadrantOneImageView;
    public NetworkImageView quadrantTwoImageView;
    public NetworkImageView quadrantThreeImageView;
    public NetworkImageView quadrantFourImageView;
    public TextView quadrantOneTextView;
    public TextView quadrantTwoTextView;
    public TextView quadrantThreeTextView;
    public TextView quadrantFourTextView;
    public LinearLayout quadrantOneBottomLayout;
    public LinearLayout quadrantTwoBottomLayout;
    public LinearLayout quadrantThreeBottomLayout;
    public LinearLayout quadrantFourBottomLayout;
    public ImageView quadrantOneIcon;
    public ImageView quadrantTwoIcon;
    public ImageView quadrantThreeIcon;
    public ImageView quadrantFourIcon;
    /**
     * Set to -1 when the holder is created. getView compares it with the block's type to decide
     * whether the row must be rearranged.
     */
    public int type;
}

}
