/*
 * A list view whose rows slide right to reveal buttons. A row can be opened or closed by a
 * long-click, either from the list or forwarded by the adapter, or dragged by its left margin
 * through a touch listener. The adapter records which position is open, and this view keeps one
 * row open at a time by closing the previously open row, if it is on screen, before opening
 * another. While an animation runs, the list is disabled, and _animateView and _animateOpen hold
 * the target and direction that onAnimationEnd reads. The sliding part of a row is always located
 * by the id given to setSlidingViewId.
 */
package com.bellalor.volume.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.bellalor.googoodolls2.R;
import com.bellalor.volume.adapters.SocialAdapter;
import com.bellalor.volume.interfaces.ViewLongClickListener;

import java.util.HashMap;

public class SlidingItemSocialListView extends MultiFeatureListView implements Animation.AnimationListener, AdapterView.OnItemLongClickListener, ViewLongClickListener {

	/**
	 * Stored as the adapter's open position to mean no row is open; onItemLongClick compares
	 * against it.
	 */
	public static final int NO_OPEN_POSITION = -1;
	// how far an item slides open to reveal its buttons, in pixels
	private int _slideStopPoint;

	private SocialAdapter _adapter;
	public static final String TAG = "SlidingItemSocialListView";
	
	/**
	 * Set once a drag passes the touch slop; cleared only in onAnimationEnd.
	 */
	private boolean _isSwiping = false;
    /**
     * Rejects a second ACTION_DOWN while a press is still in progress; cleared on up and cancel.
     */
    private boolean _itemPressed = false;
    private HashMap<Long, Integer> _itemIdTopMap = new HashMap<Long, Integer>();
    /**
     * Milliseconds for a full slide; a drag release scales it by the distance still to cover.
     */
    private static final int SWIPE_DURATION = 350;
    
    private static final int ANIMATION_STATE_IDLE = 0;
    private static final int ANIMATION_STATE_ITEM = 1;
	
    /**
     * Set to ANIMATION_STATE_ITEM whenever an animation starts and back to ANIMATION_STATE_IDLE in
     * onAnimationEnd.
     */
    private int _animationState;
    private int _slidingViewId;
	private View _animateView;
    /**
     * Direction of the most recently started animation; onAnimationEnd uses it to choose between
     * resetting the margin and raising the buttons.
     */
    private boolean _animateOpen;
    
    /**
     * Drags the touched row horizontally by changing its RelativeLayout left margin, then settles
     * it on release.
     */
    private OnTouchListener _touchListener = new OnTouchListener() {
    	private int _swipeSlop = -1;
    	float _downX;
    	
    	public boolean onTouch(View v, MotionEvent event) {
    		
    		// The slop needs a context, so it is read on the first event; -1 marks it as not yet
    		// read.
    		if (_swipeSlop < 0) {
    			ViewConfiguration vc = ViewConfiguration.get(getContext());
    			_swipeSlop = vc.getScaledTouchSlop();
    		}

    		switch (event.getAction()) {
    			case MotionEvent.ACTION_DOWN: {
                    // Returning false leaves a repeated down unconsumed.
                    if (_itemPressed) {                        
                        return false;
                    }
                    _itemPressed = true;        
    				_downX = event.getX();
    				break;
    			}
    			case MotionEvent.ACTION_UP: {
    				if (_isSwiping) {
    					
    					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
    					final int leftMargin = params.leftMargin;
    					
    					// A zero margin means the row was never dragged open, so there is nothing
    					// to settle.
    					if (leftMargin == 0) {
    	                    _itemPressed = false;
    						return true;
    					}
    					
    					float deltaX;
    					
    					// The distance is capped at the stop point; for example, with a stop point
    					// of 200 a 260 px drag gives deltaX 200.
    					if (event.getX() - _downX > _slideStopPoint) {
    						float x = (event.getX() + leftMargin);
    						deltaX = _slideStopPoint;
    					} else {
    						float x = (event.getX() + leftMargin);
    						deltaX = x - _downX;
    					}
    					
        				float deltaXAbs = Math.abs(deltaX);
        				
        				float fractionCovered;
        				float duration;
        				
        				// Past half the stop point the row counts as opening. With a stop point of
        				// 200, deltaXAbs 150 gives fraction 0.75 and (int)(0.25 * 350) = 87 ms;
        				// deltaXAbs 40 closes with fraction 0.8 and 70 ms.
        				if (deltaXAbs > _slideStopPoint/2) {
        					fractionCovered = deltaXAbs / _slideStopPoint;
        					_animateOpen = true;
        				} else {
        					fractionCovered = 1 - deltaXAbs / _slideStopPoint;
        					_animateOpen = false;
        				}
        				
        				duration = (int)((1 - fractionCovered) * SWIPE_DURATION);
        				
        				// The list stays disabled until onAnimationEnd re-enables it.
        				setEnabled(false);
        				
        				TranslateAnimation anim;
        				
        				// Either direction starts a zero-distance translate, so the visible result
        				// comes from onAnimationEnd, which resets the margin when closing or
        				// raises the buttons when opening.
        				if (_animateOpen) {
        					_animationState = ANIMATION_STATE_ITEM;
        					anim = new TranslateAnimation(0, 0, 0, 0);
        				} else {
        					_animationState = ANIMATION_STATE_ITEM;
        					anim = new TranslateAnimation(0, 0, 0, 0);
        				}
        					
        				// Math.abs keeps the duration non-negative when fractionCovered exceeds 1.
        				anim.setDuration(Math.abs((long) (duration)));
        				anim.setAnimationListener(SlidingItemSocialListView.this);
        				anim.setFillAfter(true);
        				_animateView = v;
        				v.startAnimation(anim);
    					
    				}
    				
                    _itemPressed = false;                    
    				break;
    			}
    			
    			case MotionEvent.ACTION_MOVE: {
    				// Adds the view's left offset, so x is measured in the parent's coordinates.
    				float x = event.getX() + v.getLeft();
    				
    				float deltaX = x - _downX;
    				float deltaXAbs = Math.abs(deltaX);
    				
    				if (!_isSwiping) {
    					
    					// Swiping starts only past the slop, and the list's parents are then asked
    					// to stop intercepting, so the gesture stays with this row.
    					if (deltaXAbs > _swipeSlop) {
    						_isSwiping = true;
    						requestDisallowInterceptTouchEvent(true);
    					}
    					
    				} else {
    					// Clamped to the range from 0 to the stop point; with a stop point of 200,
    					// a drag of 250 gives 200 and a drag of -30 gives 0.
    					int swipeTo = (int) (x - _downX);
    					
    					if (swipeTo > _slideStopPoint) {
    						swipeTo = _slideStopPoint;
    					} else if (swipeTo < 0) {
    						swipeTo = 0;
    					}
    					
    					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
    					params.leftMargin = swipeTo;
    					v.setLayoutParams(params);
    				}
    				break;
    			}
    			
    			case MotionEvent.ACTION_CANCEL: {
    				// Resets the margin of _animateView, the view from the last long-click or
    				// release, rather than v.
    				if (_isSwiping) {
    					if (_animateView != null) {
    						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _animateView.getLayoutParams();
        					params.leftMargin = 0;
        					_animateView.setLayoutParams(params);
    					}
    				}
                    _itemPressed = false; 
    				break;
    			}
    			
    			// Other actions are left unconsumed.
    			default: {
    				return false;
    			}
    		}
    		
    		return true;
    	}
    };
   
    
	public SlidingItemSocialListView(Context context) {
		super(context);
		init();
	}
	
	public SlidingItemSocialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlidingItemSocialListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		_animationState = ANIMATION_STATE_IDLE;
		// Two button widths plus three paddings; for example, 60 px buttons and 16 px padding give
		// 168.
		_slideStopPoint = (int) (2 * getResources().getDimension(R.dimen.social_button_width) + 3 * getResources().getDimension(R.dimen.double_default_padding));
		this.setOnItemLongClickListener(this);
		
	}
	
	public void setSlidingViewId(int id) {
		_slidingViewId = id;
	}
	
	/**
	 * Always throws, so only the SocialAdapter overload below can install an adapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		throw new IllegalArgumentException("Only SocialAdapter can be set on this type of list");
	}
	
	/**
	 * Registers this view for the adapter's view long-clicks and passes it the open margin before
	 * installing it through the list's own setAdapter.
	 */
	public void setAdapter(SocialAdapter adapter) {
		_adapter = adapter;
		_adapter.addViewLongClickListener(this);
		_adapter.setOpenMargin(_slideStopPoint);
		super.setAdapter(adapter);
	}

	/**
	 * Adapter-reported long-clicks take the same path as list long-clicks; onItemLongClick does
	 * not read the id argument.
	 */
	@Override
	public void onViewLongClick(View v, int position, int view_id) {
		onItemLongClick(null, v, position, view_id);		
	}	


	/**
	 * Finds the sliding view as the clicked view itself, a descendant of it, or an ancestor, and
	 * returns false if none matches the id.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
		
		if (v.getId() == _slidingViewId) {
			_animateView = v;
		} else {
			_animateView = v.findViewById(_slidingViewId);
			
			if (_animateView == null) {
				// walk up the hierarchy looking for the sliding view
				ViewParent parent = v.getParent();
				while (parent instanceof View) {
					if (((View) parent).getId() == _slidingViewId) {
						_animateView = (View) parent;
						break;
					}
					parent = parent.getParent();
				}
			}
			
			if (_animateView == null) {
				return false;
			}
		}

		// Tapping the open row again toggles it: no attached animation means it is not shown as
		// open, so it opens; otherwise it closes and the open position is cleared.
		if (_adapter.getOpenPosition() == position) {
	
			if (_animateView.getAnimation() == null) {
				slideOpen(_animateView);
			} else {
				slideClosed(_animateView);
				_adapter.setOpenPosition(NO_OPEN_POSITION);
			}
		} else {
			// The child index is the position minus the first visible position; for example, with
			// first visible 10 and open row 12, child 2 is closed.
			if (_adapter.getOpenPosition() != NO_OPEN_POSITION) {
				
				boolean visible = true;
				int origPosition = _adapter.getOpenPosition();
				
				if (getFirstVisiblePosition() > origPosition) {
					visible = false;
				} else if (getLastVisiblePosition() < origPosition) {
					visible = false;
				}
				
				if (visible) {
					View removeView = getChildAt(origPosition - getFirstVisiblePosition()).findViewById(_slidingViewId);
					
					// Only a row that still holds its fill-after animation is slid closed.
					if (removeView.getAnimation() != null) {
						slideClosed(removeView);
					}
				}
				
			}
			
			_adapter.setOpenPosition(position);
			slideOpen(_animateView);
		}
			
		return true;
	}


	/**
	 * Translates the sliding view found under root by the stop point over SWIPE_DURATION;
	 * fill-after keeps it shifted once the animation ends.
	 */
	public void slideOpen(View root) {
		
        TranslateAnimation anim = new TranslateAnimation(0, _slideStopPoint, 0, 0);
        
		setEnabled(false);
		
        _animationState = ANIMATION_STATE_ITEM;
        _animateOpen = true;
        
        anim.setDuration(SWIPE_DURATION);
        anim.setAnimationListener(this);
        anim.setFillAfter(true);
        _animateView = root.findViewById(_slidingViewId);
        _animateView.startAnimation(anim);

       	
	}
	
	
	/**
	 * When root is the current _animateView, the shared listener finishes the close; otherwise a
	 * private listener resets root's margin and leaves this view's animation state alone.
	 */
	public void slideClosed(View root) {
		_animateOpen = false;
 
        TranslateAnimation anim = new TranslateAnimation(_slideStopPoint, 0, 0, 0);
        
		setEnabled(false);
		
        _animationState = ANIMATION_STATE_ITEM;
        
        anim.setDuration(SWIPE_DURATION);
        root.bringToFront();
        
        if (root.equals(_animateView)) {
        	
            anim.setAnimationListener(this);
            anim.setFillAfter(true);
            _animateView = root.findViewById(_slidingViewId);
            _animateView.startAnimation(anim);
            
        } else {
        	anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) root.getLayoutParams();
					params.leftMargin = 0;
					root.setLayoutParams(params);
				}
			});
        	
        	anim.setFillAfter(true);
        	root.startAnimation(anim);
        }
	}

	/**
	 * Ends any swipe, re-enables the list, and then either zeroes the margin after a close or
	 * raises the reply and retweet buttons in the parent RelativeLayout after an open.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {
        _isSwiping = false;
        setEnabled(true);

        _animationState = ANIMATION_STATE_IDLE;
        
        
		        
        if (_animateOpen == false) {
	        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) _animateView.getLayoutParams();
	        params.leftMargin = 0;
	        _animateView.setLayoutParams(params);
        } else {
        	
        	RelativeLayout parent = (RelativeLayout) _animateView.getParent();

       		parent.findViewById(R.id.social_reply_button).bringToFront();
       		parent.findViewById(R.id.social_retweet_button).bringToFront();
        }
		
	}


	@Override
	public void onAnimationRepeat(Animation arg0) {
	}


	@Override
	public void onAnimationStart(Animation arg0) {
	}


	

}
