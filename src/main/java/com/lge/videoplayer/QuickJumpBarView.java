/*
 * Draws a vertical index bar next to a ListView, with one TextView row for each character of an
 * alphabet string resource, sized to fill the list's height, and turns touches on it into list
 * jumps. onFinishInflate resolves the child views and creates the handler. initialize must then
 * succeed before touches are handled, because it stores the indexer, list and popup and builds the
 * rows. A touch maps its y position to a row and the row's character to an indexer section. It
 * then posts delayed messages through ScrollToPosHandler, which cancels any pending message of the
 * same kind first, so only the newest scroll runs and the bar hides one second after the last
 * touch.
 */
package com.lge.videoplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lge.config.StarConfig;

import java.util.Arrays;

public class QuickJumpBarView extends RelativeLayout implements View.OnTouchListener {
	private final String LOGTAG = "QuickJumpBarView";
	
	private LayoutInflater mInflater;
	private LinearLayout   mQuickJumpScrollView;
	private FrameLayout mQuickJumpScrollIndicator;
	
	/**
	 * Row i shows character i, and onTouch maps a row back to a character by the same index.
	 */
	private String mQuickJumpAlphabet;
	/**
	 * Searched with Arrays.binarySearch, so sections are expected in sorted order.
	 */
	private String mSections[] = null;
	
	private float mIndexItemHeight;
	private float mQuickJumpHeight;
	private float mSideGap;
	/**
	 * -1 means the touched character has no section, so the handler scrolls by mFindAlphabet
	 * instead.
	 */
	private int mSection = -1;
	
	private VideoPlayerSectionIndexer mIndexer;
	private ListView mListView;
	
	/**
	 * Added to indexer positions before selecting, to step over rows placed ahead of the indexed
	 * items.
	 */
	private int mAddedCount = 0;
	
	private TextView mIndexPopup;
	private int mPreChildPoint = -1;
	private String mFindAlphabet = "";
    private int     mListHeaderSize = 0;

	public QuickJumpBarView(Context context) {
		super(context);
        
		Log.i(LOGTAG, "QuickJumpBarView()");
		
		mContext = context;
	}

	public QuickJumpBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
        
		Log.i(LOGTAG, "QuickJumpBarView()");
		
		mContext = context;
	}

	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
        
		Log.i(LOGTAG, "onFinishInflate()");
		
		mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
		mQuickJumpAlphabet = getContext().getString(R.string.STR_lgeVideoplayer_QUICKSCROLLALPHABET_NORMAL);
		
		mQuickJumpScrollView = (LinearLayout)findViewById(R.id.index_list);
		mQuickJumpScrollIndicator = (android.widget.FrameLayout) findViewById(R.id.index_item);
		
		mHandler = new ScrollToPosHandler();
	}
	
	/**
	 * Returns false when any argument is null, the list is empty or no rows can be built; only on
	 * success does this view become its own touch listener. The cast throws ClassCastException for
	 * any other indexer type.
	 */
	public boolean initialize(SectionIndexer indexer, ListView listview, TextView Popup) {
		Log.i(LOGTAG, "initialize()");
		
		if ((indexer == null) || (listview == null) || (Popup == null)) {
			return false;
		}
		
		if ((listview != null) && (listview.getCount() == 0)) {
			return false;
		}
		
		mIndexer = (VideoPlayerSectionIndexer)indexer;
		 
		mSections = (String[]) mIndexer.getSections();
		mListView = listview;
		// Zero if the list is not yet laid out, which fails the minimum-height check in
		// updateIndexList.
		mQuickJumpHeight = mListView.getHeight();
		mIndexPopup = Popup;
        // updateIndexList also resets this value, sums the header heights on each call and
        // subtracts them from mQuickJumpHeight again.
        mListHeaderSize = 0;
        
        mIndexPopup = Popup;
        if (StarConfig.OPERATOR.equals("TMO")) {
        	mIndexPopup.setBackgroundResource(R.drawable.videoplayer_quick_jump_popup_tmo);
        }
        
		if (!updateIndexList()) {
			return false;
		}
		
		setOnTouchListener(this);
		
		return true;
	}
	
	public void setAddedListCount(int count){
		Log.i(LOGTAG, "setAddedListCount()");
		mAddedCount = count;
	}
	
	public void setHeight(int height) {
		Log.i(LOGTAG, "setHeight() : " + height);
		
		mQuickJumpHeight = height;
	}
	
	public int getCurrHeight() {
		Log.i(LOGTAG, "getHeight() : " + mQuickJumpHeight);
		
		return (int) mQuickJumpHeight;
	}

	public boolean updateIndexList() {
		Log.i(LOGTAG, "updateIndexList()");
		
        // Sums the heights of the list's first headerCount child views, skipping null ones, and
        // shifts the rows below them with top padding.
        int headerCount = mListView.getHeaderViewsCount();
        mListHeaderSize = 0;
        
        if (headerCount > 0) {
            for (int count = 0; count < headerCount; count++) {
                View child = mListView.getChildAt(count);
                if (child != null) {
                    mListHeaderSize += child.getHeight();        
                }
            }
            // Taken from whatever height is stored, so a rebuild needs a fresh setHeight first, as
            // the CHECK_ORIENTATION_CHANGED handling does.
            mQuickJumpHeight -= mListHeaderSize;
            mQuickJumpScrollView.setPadding(0, mListHeaderSize, 0, 0);
        }
        
		if (mQuickJumpScrollView.getChildCount() > 0 )
			mQuickJumpScrollView.removeAllViews();
		
		Log.d(LOGTAG, "mQuickJumpHeight : " + mQuickJumpHeight);
		
		// Under 300 px no rows are built and false is returned.
		if (mQuickJumpHeight < 300) {
			return false;
		}
		
		final int imax = mQuickJumpAlphabet.length();
		
		// Example with a height of 1000 and 27 characters: 1000 / 27 = 37.04, minus 1 gives 36.04
		// per row, so the rows fill 973 px.
		mIndexItemHeight = (float)mQuickJumpHeight / (float)imax;
		mIndexItemHeight = mIndexItemHeight - 1;
		Log.d(LOGTAG, "mIndexItemHeight : " + mIndexItemHeight);
		Log.d(LOGTAG, "imax : " + imax);
		
		// The text ends up at half the item height and is interpreted in pixels.
		float textSize = mIndexItemHeight / 2;
		float realsize = mIndexItemHeight * imax;
		
		// Continuing the example, (1000 - 973) / 2 = 13.5, and the float remainder 27 % 2 = 1
		// brings the gap to 14.5.
		mSideGap = ((float)mQuickJumpHeight - realsize) / 2;
		mSideGap += ((float)mQuickJumpHeight - realsize) % 2;
		
		for (int i = 0; i < imax; i++) {
			TextView IndexItem = (TextView) mInflater.inflate(R.layout.quickjump_bar_item, mQuickJumpScrollView, false);			
			IndexItem.setHeight((int) mIndexItemHeight);
			IndexItem.setText(mQuickJumpAlphabet.substring(i, i+1));
			// The text size is the item height minus half of it, e.g. 36.04 - 18.02 = 18.02 px.
			IndexItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, mIndexItemHeight - textSize);
			mQuickJumpScrollView.addView(IndexItem);
		}
		
		return  true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.i(LOGTAG, "onTouch called");
		// With the example above and no headers, y = 200 gives (200 - 14.5) / 36.04 = 5.15,
		// truncated to row 5. A y far enough outside the rows gives an index beyond the alphabet,
		// substring throws, and the catch returns false.
		float Position = ((float)(event.getY() - mSideGap - mListHeaderSize) / mIndexItemHeight);
		
		int childpoint = 0;
		try {
			childpoint  = (int) Position;	
			
			mFindAlphabet = mQuickJumpAlphabet.substring(childpoint, childpoint + 1);
			Log.d(LOGTAG, "mFindAlphabet[" + mFindAlphabet + "]");
			
			// '#' and '?' get no section; the handler checks mFindAlphabet to scroll to the top or
			// the end.
			if (mFindAlphabet.equals("#")) {
				mSection = -1;
			}
			// '?' marks the special character position after the last letter
			else if(mFindAlphabet.equals("?")){
				mSection = - 1;
			}
			else {
				// Results of 0 or less, including the negative not-found values, go to
				// CompareString for the nearest section.
				int index = Arrays.binarySearch(mSections, mFindAlphabet);
				if(index > 0)
					mSection = index;
				else 
					mSection = CompareString(mSections, mFindAlphabet);
			}
			Log.d(LOGTAG, "mSection[" + mSection + "]");
			
		} catch (StringIndexOutOfBoundsException e) {
			Log.e(LOGTAG, "Exception : " + e);
			return false;
		}
		
		// Actions other than down or move, such as up, post the scroll with no delay.
		if (MotionEvent.ACTION_MOVE != event.getAction() && event.getAction() != MotionEvent.ACTION_DOWN) {
			mHandler.sendMessage(ScrollToPosHandler.SCROLL_TOKEN_LIST_SELECT, 0);
		} else {
			try {	
				// Touches above the headers or below the row container return false without
				// posting the hide message.
				if ((event.getY()) > mListHeaderSize &&
				     mQuickJumpScrollView.getHeight() > event.getY()) {
				} else {
					return false;
				}
				if (!mQuickJumpScrollIndicator.isShown()) {
					mQuickJumpScrollIndicator.setVisibility(VISIBLE);
				}
				
				// Top padding follows the finger, clamped to 0..indicatorHeight-150; for example,
				// y = 300 with an 800 px indicator gives 245.
				int padding = (int)event.getY() - 55;
				int bottompadding = mQuickJumpScrollIndicator.getHeight();
				
				if(padding <= 0)
					mQuickJumpScrollIndicator.setPadding(0, 0, 0, 0);
				else if (padding <= bottompadding - 150)
					mQuickJumpScrollIndicator.setPadding(0, padding, 0, 0);
				else	
					mQuickJumpScrollIndicator.setPadding(0, bottompadding - 150, 0, 0);
	
				mIndexPopup.setVisibility(VISIBLE);
				mIndexPopup.setText(mQuickJumpAlphabet.substring(childpoint, childpoint + 1));
				// Each post replaces the pending one, so during a drag the list scrolls only after
				// the finger stays 200 ms on a row.
				if (mPreChildPoint != childpoint) {
					mHandler.sendMessage(ScrollToPosHandler.SCROLL_TOKEN_LIST_SELECT, ScrollToPosHandler.SCROLL_DELAY_200);
				}
				mPreChildPoint = childpoint;
			} catch(Exception e) {
				Log.e(LOGTAG, "Exception : " + e);
				e.printStackTrace();
			}
		}
		mHandler.sendMessage(ScrollToPosHandler.HIDE_QUICKJUMP_SCROLLBAR, ScrollToPosHandler.HIDE_DELAY_1000);
		Log.i(LOGTAG, "onTouch end");
		return true;
	}

	/**
	 * Returns the first i whose section's first code point lies closer to str than section i+1's
	 * does. For sections A, C, F and str D, i=0 gives 3 vs 1, so it continues, and i=1 gives 1 vs
	 * 2, so it returns 1. At the last i, reading i+1 throws, the catch absorbs it, and the last
	 * index is returned.
	 */
	private int CompareString(String[] strArray, String str){
		Log.i(LOGTAG, "CompareString called");
		Log.d(LOGTAG, "strArray[" + strArray + "]");
		Log.d(LOGTAG, "str[" + str + "]");
		
		for(int i=0; i<strArray.length; i++){
			try{
			int preUniDiff  = strArray[i].codePointAt(0) - str.codePointAt(0); 
			preUniDiff = Math.abs(preUniDiff);
		
			int postUniDiff = strArray[i+1].codePointAt(0) - str.codePointAt(0);
			postUniDiff = Math.abs(postUniDiff);

			if(preUniDiff < postUniDiff){
				Log.d(LOGTAG, "return : " + i);
				return i;
			}
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e(LOGTAG, "out of bound");
			}
		}
		Log.d(LOGTAG, "return : " + (strArray.length - 1));
		Log.i(LOGTAG, "CompareString end");
		return strArray.length - 1;
	}

	public int getPositionForSection(int section) {
		Log.i(LOGTAG, "getPositionForSection()");
		
		if (mIndexer == null) {
			 return -1;
		}
		return mIndexer.getPositionForSection(section);
	}
	
	@Override
	public void invalidate(){
		Log.i(LOGTAG, "invalidate()");
		
		// When the list height no longer matches the stored one, the rebuild is queued on the
		// message loop rather than run inside invalidate.
		if(mListView != null && mQuickJumpHeight!= mListView.getHeight()) {
			mHandler.sendMessage(ScrollToPosHandler.CHECK_ORIENTATION_CHANGED, 0);
		}
		super.invalidate();
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		Log.i(LOGTAG, "onConfigurationChanged called");
		Log.i(LOGTAG, "orientation[" + newConfig.orientation + "]");
		
		super.onConfigurationChanged(newConfig);
		
		Log.i(LOGTAG, "onConfigurationChanged end");
	}

	private ScrollToPosHandler mHandler;
	/**
	 * Wraps an inner Handler rather than being one; its delays are in milliseconds.
	 */
	private class ScrollToPosHandler {
		public static final int HIDE_QUICKJUMP_SCROLLBAR  = 100;
		public static final int SCROLL_TOKEN_LIST_SELECT  = 200;
		public static final int CHECK_ORIENTATION_CHANGED = 300;
		public static final int SCROLL_DELAY_200 = 200;
		public static final int HIDE_DELAY_1000 = 1000;
		
		public ScrollToPosHandler() {
		}

		/**
		 * Each recognised token, including 400, first removes pending messages with that code so
		 * only the latest post is delivered; other tokens are dropped.
		 */
		public void sendMessage(int token, int delay) {
			Message msg = new Message();
			if (token == SCROLL_TOKEN_LIST_SELECT) {
				// This mHandler is the inner msgHandler, not the outer view's field of the same
				// name.
				mHandler.removeMessages(token);
				msg.what = token;
				mHandler.sendMessageDelayed(msg, delay);
			} else if (token == HIDE_QUICKJUMP_SCROLLBAR) {
				mHandler.removeMessages(token);
				msg.what = token;
				mHandler.sendMessageDelayed(msg, delay);
			} else if(token == CHECK_ORIENTATION_CHANGED) {
				mHandler.removeMessages(token);
				msg.what = token;
				mHandler.sendMessageDelayed(msg, delay);
		    } else if(token == 400 ) {
		    	mHandler.removeMessages(token);
		    	msg.what = token;
		    	mHandler.sendMessageDelayed(msg, delay);
		    }
		}

		private msgHandler mHandler = new msgHandler();
		
		private class msgHandler extends Handler {
			@Override
			public void handleMessage(Message message) {
				Log.i(LOGTAG, "handleMessage() token : " + message.what);
				
				// Messages are discarded while the list is missing or hidden, the hide request
				// included.
				if(mListView == null || mListView.getVisibility() != View.VISIBLE){
					return;
				}
				
				switch (message.what) {
				case HIDE_QUICKJUMP_SCROLLBAR:
					mIndexPopup.setVisibility(INVISIBLE);
					mQuickJumpScrollIndicator.setVisibility(INVISIBLE);
					break;
				case SCROLL_TOKEN_LIST_SELECT:
					if (mSection != -1) {
						int pos = getPositionForSection(mSection);
						mListView.setSelection(pos + mAddedCount);
					} else if(mFindAlphabet.equals("#")) {
	                    int scrollTopPosition = 0;
	                    mListView.setSelection(scrollTopPosition + mAddedCount);	
					} else if(mFindAlphabet.equals("?")){
						// jump to the end of the list
						int scrollBottomPosition;
						scrollBottomPosition = mListView.getCount();
						mListView.setSelection(scrollBottomPosition);
					}
					break;
				case CHECK_ORIENTATION_CHANGED:
					// setHeight runs first so headers are subtracted from the list's current
					// height, not from an already reduced value.
					if (mQuickJumpHeight != mListView.getHeight()) {
						setHeight(mListView.getHeight());
						updateIndexList();
						return ;
					}
					break;
				// Re-posts itself every 50 ms until the list height changes, then rebuilds once
				// and stops.
				case 400:
					if (mQuickJumpHeight != mListView.getHeight()) {
						setHeight(mListView.getHeight());
						updateIndexList();
					} else {
						// poll again until the list height changes
						Message msg = new Message();
				 		mHandler.removeMessages(400);
				 		msg.what = 400;
				 		sendMessageDelayed(msg, 50);
					}
			    	break; 
				default:
					break;
				}
			}
		};
	}
}
