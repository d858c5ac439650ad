/*
 * A search bar that holds a text field, back, settings and clear buttons and a progress indicator,
 * with its layout switched between states by setState. Edits, Enter or search key presses, the IME
 * search action and focus changes are reported to OnSearchActionListener with an action code;
 * button taps go to OnButtonClickListener. While the default-behaviour flag is on, focus changes
 * and back or clear taps also change the state or the text themselves; with it off, only the
 * listeners are told. hide and show animate the whole bar and toggle whether its controls are
 * enabled, tracked apart from the state.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class SearchBarView extends RelativeLayout {
	/**
	 * States are multiples of 256: DEFAULT is 256, SEARCH 512, HIDDEN 768 and SHOW 1024. setState
	 * compares them only for equality, so the values just need to differ.
	 */
	public static final int DEFAULT_STATE = 256;
	public static final int SEARCH_STATE = DEFAULT_STATE + 256;
	public static final int SHOW_STATE = DEFAULT_STATE + 768;	
	public static final int HIDDEN_STATE = DEFAULT_STATE + 512;

	/**
	 * Action codes are sent as actionId to OnSearchActionListener and do not overlap the state or
	 * button codes.
	 */
	public static final int SEARCH_ACTION = 4096;
	public static final int EDIT_ACTION = 4352;
	public static final int FOCUS_IN_ACTION = 4368;
	public static final int FOCUS_OUT_ACTION = 4369;
	
	public static final int BACK_BUTTON = 8192;
	public static final int SETTINGS_BUTTON = 16384;
	public static final int CLEAR_BUTTON = 20480;
	
	private boolean mHidden;
	/**
	 * When false, focus changes and back or clear taps still notify listeners but no longer call
	 * setState or clear.
	 */
	private boolean mDefaultBehavior;
	/**
	 * The last value given to setState. The text watcher reads it so that the clear button appears
	 * only in SEARCH_STATE.
	 */
	private int mState;
	
	private ProgressView mProgress;
	private RelativeLayout mSearchContainer;	
	private EditText mSearch;
	
	private ImageButton mBack;
	private ImageButton mSettings;
	private ImageButton mClear;
	
	
	private Animation mHide;
	private Animation mShow;
	
	private OnSearchActionListener mSearchActionListener;
	private OnButtonClickListener mButtonClickListener;
	

	@Inject
	public SearchBarView(Context context) {
		this(context, null);
		
		mState = DEFAULT_STATE;
		mDefaultBehavior = true;
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mState = DEFAULT_STATE;
		mDefaultBehavior = true;
		mHide = AnimationUtils.loadAnimation(context, R.anim.hide_up);
		mShow = AnimationUtils.loadAnimation(context, R.anim.hide_down);
		
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(service);
		inflater.inflate(R.layout.search_bar_view, this, true);
		
		mBack = (ImageButton) findViewById(R.id.search_bar_view_back);
		mSettings = (ImageButton) findViewById(R.id.search_bar_view_settings);
		mClear = (ImageButton) findViewById(R.id.search_bar_view_clean);
		mProgress = (ProgressView) findViewById(R.id.search_bar_view_progress);
		mSearchContainer = (RelativeLayout) findViewById(R.id.search_bar_view_search_container);
		mSearch = (EditText) findViewById(R.id.search_bar_view_search);
		
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setState(DEFAULT_STATE) clears focus from the field. If the field was focused,
				// the focus listener runs first and reports FOCUS_OUT_ACTION before BACK_BUTTON is
				// sent.
				if (true == mDefaultBehavior)
					setState(DEFAULT_STATE);
				
				if (mButtonClickListener != null) {
					mButtonClickListener.onButtonClick(BACK_BUTTON, mBack);
				}
			}
		});
		
		mSettings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mButtonClickListener != null) {
					mButtonClickListener.onButtonClick(SETTINGS_BUTTON, mSettings);
				}
			}
		});
		
		mClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear sets the text, which runs the text watcher, so EDIT_ACTION is sent before
				// CLEAR_BUTTON.
				if (true == mDefaultBehavior)
					clear();
				
				if (mButtonClickListener != null) {
					mButtonClickListener.onButtonClick(CLEAR_BUTTON, mClear);
				}
			}
		});
		
		mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clear is shown only while searching with non-empty text. The listener is told of
                // every edit, including edits made by clear.
                if ((SEARCH_STATE == mState) && (!Strs.isNullOrEmpty(s.toString()))) {
                    Views.setVisible(mClear);
                } else {
                    Views.setGone(mClear);
                }
                
            	if (mSearchActionListener != null) {
            		mSearchActionListener.onSearchAction(
            				EDIT_ACTION, s.toString(), mSearch);
            	}
            }
        });
		
		mSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            // Only key-down is handled, so one press of Enter or Search reports once.
	            // Returning false lets the key go on to the field's default handling.
	            if ((KeyEvent.ACTION_DOWN == event.getAction()) && ((KeyEvent.KEYCODE_ENTER == keyCode) ||
	            	(KeyEvent.KEYCODE_SEARCH == keyCode))) {
	            	
	            	mSearch.selectAll();
	            	String text = mSearch.getText().toString();
	            	
	            	if (mSearchActionListener != null) {
	            		mSearchActionListener.onSearchAction(
	            				SEARCH_ACTION, text, mSearch);
	            	}
	            }
	            
	            return false;
	        }
		});
		
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any other IME action is ignored, yet true is returned for all of them, so the
				// editor's own handling of the action does not run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            		mSearch.selectAll();
                	String txt = v.getText().toString();
                	
                	if (mSearchActionListener != null) {
                		mSearchActionListener.onSearchAction(SEARCH_ACTION, txt, mSearch);
                	}
				}
				
				return true;
			}
		});
		
		mSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus in maps to FOCUS_IN_ACTION and SEARCH_STATE, and focus out to
				// FOCUS_OUT_ACTION and DEFAULT_STATE. The text argument is always empty for these
				// actions.
				int focusState = (hasFocus ? FOCUS_IN_ACTION : FOCUS_OUT_ACTION);
	            int state = (hasFocus ? SEARCH_STATE : DEFAULT_STATE);
	            
				if (FOCUS_OUT_ACTION == focusState) {
	            	// Runs whatever the default-behaviour flag is, so losing focus always hides
	            	// clear.
	            	Views.setGone(mClear);
				}
				
				if (true == mDefaultBehavior)
					setState(state);
				
            	if (mSearchActionListener != null) {
            		mSearchActionListener.onSearchAction(focusState, "", mSearch);
            	}
			}
		});
	}
	
	public int getState() {
		return mState;
	}
	
	/**
	 * Stores the state and adjusts visibility; for DEFAULT and SEARCH it also rewrites the
	 * container's RelativeLayout rules. HIDDEN, SHOW and unknown values leave the rules as they
	 * were, but the params are reapplied in every case.
	 */
	public void setState(int state) {
		mState = state;
		RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) mSearchContainer.getLayoutParams();
		
		if (DEFAULT_STATE == state) {
			Views.setVisible(mSettings);
			Views.setGone(mBack, mProgress);
	        // Clear is only ever shown here, never hidden, so with empty text it keeps its
	        // previous visibility.
	        if (!Strs.isNullOrEmpty(mSearch.getText().toString())) {
	        	Views.setVisible(mClear);
	        }

	        
	        // A rule value of 0 removes that rule, so the container is pinned to the left edge
	        // with no anchor to the back button.
	        searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
	        searchParams.addRule(RelativeLayout.RIGHT_OF, 0);
	        // Entering the default state also takes focus off the field and closes the soft
	        // keyboard. clearFocus can re-enter this method through the focus listener when
	        // mDefaultBehavior is on.
	        mSearch.clearFocus();
	        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
		} else if (SEARCH_STATE == state) {
			Views.setVisible(mBack);
			Views.setGone(mSettings);
			Views.setEnabled(mSettings, mSearchContainer, mSearch, mBack);
	        if (!Strs.isNullOrEmpty(mSearch.getText().toString())) {
	        	Views.setVisible(mClear);
	        }
	        
	        // Drops left alignment and places the container to the right of the back button,
	        // stretched to the parent's right edge.
	        searchParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
	        searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
	        searchParams.addRule(RelativeLayout.RIGHT_OF, R.id.search_bar_view_back);
		} else if (HIDDEN_STATE == state) {
			// Hiding and showing only toggle the visibility of these three views; the clear button
			// and the progress indicator are not touched.
			Views.setGone(mSearchContainer, mSettings, mBack);
		} else if (SHOW_STATE == state) {
			Views.setVisible(mSearchContainer, mSettings, mBack);
		}
		
		mSearchContainer.setLayoutParams(searchParams);
	}
	
	/**
	 * Progress and clear take turns: loading hides clear, and finishing shows it again only when
	 * the field has text.
	 */
	public void setLoading(boolean loading) {
		if (true == loading) {
			Views.setGone(mClear);
			Views.setVisible(mProgress);
		} else {
			Views.setGone(mProgress);

			if (!Strs.isNullOrEmpty(mSearch.getText().toString()))
				Views.setVisible(mClear);
		}
	}
	
	public ImageButton getBackButton() {
		return mBack;
	}
	
	public ImageButton getSettingsButton() {
		return mSettings;
	}
	
	public EditText getSearchView() {
		return mSearch;
	}

	public OnSearchActionListener getSearchActionListener() {
		return mSearchActionListener;
	}

	public void setSearchActionListener(OnSearchActionListener listener) {
		mSearchActionListener = listener;
	}
	
	public OnButtonClickListener getButtonClickListener() {
		return mButtonClickListener;
	}

	public void setButtonClickListener(OnButtonClickListener listener) {
		mButtonClickListener = listener;
	}
	
	public boolean isHidden() {
		return mHidden;
	}
	
	public boolean isEmpty() {
		return Strs.isNullOrEmpty(mSearch.getText().toString());
	}
	
	/**
	 * Disables the field and buttons before the hide_up animation starts; mState is not changed.
	 */
	public void hide() {
		mHidden = true;
		Views.setDisabled(mSearch, mSettings, mBack);
		startAnimation(mHide);
	}

	public void show() {
		mHidden = false;
		Views.setEnabled(mSearch, mSettings, mBack);
		startAnimation(mShow);
	}
	
	/**
	 * Setting the text runs the text watcher, so listeners receive EDIT_ACTION and the visibility
	 * of the clear button is recomputed.
	 */
	public void clear() {
		mSearch.setText(Strs.nullToEmpty(null));
	}
	
	public boolean hasDefaultBehavior() {
		return mDefaultBehavior;
	}
	
	public void setDefaultBehavior(boolean behavior) {
		mDefaultBehavior = behavior;
	}
	
	public interface OnSearchActionListener {
		public void onSearchAction(int actionId, String txt, EditText search);
	}
	
	public interface OnButtonClickListener {
		public void onButtonClick(int actionId, ImageButton button);
	}
}
