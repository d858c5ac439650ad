/*
 * Manages the user's car licence plates as a drag-sortable list, with a footer edit field and
 * button for adding plates and per-row delete. mPlateNumbers is the working copy of the plates in
 * storage. For users without a token every change is saved locally. For users with a token the
 * whole list is sent with SaveLicensePlatesRequest, then saved on success or reloaded from storage
 * on failure. Typed text is reformatted as it changes, and checkPlate rejects empty and duplicate
 * plates, leaving an error message for the error display or popup. Leaving returns RESULT_OK once
 * the server list has changed.
 */
package ru.yandex.parking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.CollectionUtils;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.adapter.UserInfoAdapter;
import ru.yandex.parking.entity.UserInfoItem;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.SaveLicensePlatesRequest;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Plates;
import ru.yandex.parking.util.Popups;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.DragSortController;
import ru.yandex.parking.view.DragSortListView;
import ru.yandex.parking.view.ProgressView;

public class PlateNumbersActivity extends BaseActivity
		implements View.OnClickListener, UserInfoAdapter.OnDeleteActionHandler, TextView.OnEditorActionListener,
		TextWatcher {

	@InjectView(R.id.progress_bar)
	private ProgressView mProgressBar;

	@InjectView(R.id.touch_list_view)
	private DragSortListView mTouchListView;

	private DragSortController mController;

	private ImageButton mAddButton;

	private ImageView mErrorIndicator;

	private View mFormatTip;

	private View mDragTip;

	private EditText mAddPlateEdit;

	private String mErrorMessage;

	private UserInfoAdapter mAdapter;

	/**
	 * Working copy of the stored plates; its positions match adapter rows and it is sent whole in
	 * each save request.
	 */
	private List<String> mPlateNumbers;

	/* является ли пользователь авторизованным */
	private boolean mUserAuthorized;

	@Inject
	private SaveLicensePlatesRequest mPlateRequest;

	/**
	 * Последним изменением списка было добавление номера пользователем.
	 */
	private boolean mIsUserAddedNumber = false;

	/**
	 * Был добавлен, удален или изменен хоть один номер автомобиля.
	 */
	private boolean mNeedUpdateUserInfo = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plates_list_activity);

		// Whether the user is authorized is decided once, at creation, from whether a token
		// exists.
		mUserAuthorized = !Strs.isNullOrEmpty(getStorage().getToken());

		// Ensures storage holds a list, so the copy below and the later getPlateNumbers().add
		// never get null.
		if (getStorage().getPlateNumbers() == null) {
			List<String> list = Colls.newArrayList();
			getStorage().setPlateNumbers(list);
		}

		mPlateNumbers = new ArrayList<String>(getStorage().getPlateNumbers());

		mAdapter = new UserInfoAdapter(this, generateItems(mPlateNumbers), this);
		final View sectionView = getLayoutInflater().inflate(R.layout.blank_section_layout, null);
		final View footerView = getLayoutInflater().inflate(R.layout.license_footer, null);
		mFormatTip = footerView.findViewById(R.id.format_tip);
		mDragTip = footerView.findViewById(R.id.drag_tip);
		mAddPlateEdit = (EditText) footerView.findViewById(R.id.add_plate_edit);
		// While the edit field has focus, the format tip replaces the drag tip. Losing focus hides
		// only the format tip, so the drag tip returns at the next showDragTipIfNeed call.
		mAddPlateEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					Views.setVisible(mFormatTip);
					Views.setInvisible(mDragTip);
				} else {
					Views.setInvisible(mFormatTip);
				}
		   }
		});
		mAddPlateEdit.addTextChangedListener(this);
		mErrorIndicator = (ImageView) footerView.findViewById(R.id.error_indicator);
		mAddButton = (ImageButton) footerView.findViewById(R.id.add_button);

		mController = buildController(mTouchListView);
		mTouchListView.setFloatViewManager(mController);
		mTouchListView.setOnTouchListener(mController);
		mTouchListView.setDropListener(new PlatesDropListener());
		mTouchListView.setDragEnabled(mAdapter.getCount() > 1);
		showDragTipIfNeed();
		mTouchListView.addHeaderView(sectionView, null, false);
		mTouchListView.addFooterView(footerView, null, false);

		mTouchListView.setAdapter(mAdapter);
		mAddButton.setOnClickListener(this);
		mAddPlateEdit.setOnEditorActionListener(this);
		mErrorIndicator.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.add_button:
			// The error indicator is cleared at the start of every add attempt.
			Views.setGone(mErrorIndicator);
			String plate = Views.getText(mAddPlateEdit);
			// The plate is formatted before checking; checkPlate strips spaces again, and the
			// stored form comes from cleanFormat.
			plate = Plates.format(plate);
			if (checkPlate(plate)) {
				String formattedPlate = Plates.cleanFormat(plate);
				// Added to the working list first. On the authorized path storage is written only
				// when the request succeeds.
				mPlateNumbers.add(formattedPlate);
				mIsUserAddedNumber = true;

				if (mUserAuthorized) {
					setLoadingState(true);
					sendSavePlatesNumbersRequest();
				} else {
					// For an unauthorized user the stored list is read, extended with the same
					// plate and saved right away.
					List<String> plates = getStorage().getPlateNumbers();
					plates.add(formattedPlate);
					getStorage().setPlateNumbers(plates);
				}
				reloadData();

				// Clearing the field triggers afterTextChanged, but empty text has no spaces, so
				// it is not reformatted.
				mAddPlateEdit.setText("");
				final InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else {
				// mErrorMessage was set by the failing checkPlate call.
				showStandardError(mErrorMessage);
			}
			break;

		case R.id.error_indicator:
			// Shows the most recent validation message next to the indicator.
			Popups.showPopup(PlateNumbersActivity.this, mErrorIndicator, mErrorMessage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDeleteItem(final int position) {
		// The removal is saved locally at once for every user; authorized users also send the new
		// list to the server.
		mPlateNumbers.remove(position);
		// Clears the flag so that a later successful save does not close the screen as it does
		// after an add.
		mIsUserAddedNumber = false;

		getStorage().setPlateNumbers(mPlateNumbers);

		if (mUserAuthorized) {
			setLoadingState(true);
			sendSavePlatesNumbersRequest();
		} else {
			reloadData();
		}
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Either the Enter key event or the Done IME action runs the same path as tapping the add
		// button.
		if (event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) || (EditorInfo.IME_ACTION_DONE == actionId)) {
			onClick(mAddButton);
		}
		// Returning false leaves the event unconsumed, so default editor handling still runs.
		return false;
	}

	/* защита от повторного входа в afterTextChanged при вызове setText */
	private boolean mTextChanged;

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// setText below re-enters this method, and the flag makes the nested call do nothing.
		if (!mTextChanged) {
			mTextChanged = true;
			String number = s.toString();
			// Only text containing spaces is rewritten. For example, "a 1" becomes "a1", then
			// Plates.format is applied, and the cursor is moved to the end.
			if (number.contains(" ")) {
				number = number.replaceAll(" ", "");
				mAddPlateEdit.setText(Plates.format(number));
				mAddPlateEdit.setSelection(mAddPlateEdit.getText().length());
			}
			mTextChanged = false;
		}
	}

	@Override
	public void onActionItemClick(final int id, final View item) {
		switch (item.getId()) {
		case R.id.action_bar_home:
			setResult(mNeedUpdateUserInfo ? RESULT_OK : RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(mNeedUpdateUserInfo ? RESULT_OK : RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public void retryLastRequest() {
		super.retryLastRequest();
		setLoadingState(true);
	}

	protected void setLoadingState(final boolean isLoading) {
		if (isLoading) {
			Views.setGone(mTouchListView);
			Views.setVisible(mProgressBar);
		} else {
			Views.setGone(mProgressBar);
			Views.setVisible(mTouchListView);
		}
	}

	/**
	 * Linear search that ignores case, so "A1" counts as a duplicate of "a1".
	 */
	protected boolean isDuplicate(final String licensePlate) {
		boolean result = false;
		for (String plate : mPlateNumbers) {
			if (plate.equalsIgnoreCase(licensePlate)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns true only for a plate that is non-empty after removing spaces and not already
	 * present; otherwise it sets mErrorMessage. For example, "   " becomes "" and yields the
	 * length error.
	 */
	protected boolean checkPlate(final String plate) {
		boolean result = false;

		final String s = plate.replaceAll(" ", "");

		if (0 == s.length()) {
			mErrorMessage = getString(R.string.number_length_error);
		} else {
			if (isDuplicate(s)) {
				mErrorMessage = getString(R.string.this_number_already_exists);
			} else {
				result = true;
			}
		}

		return result;
	}

	protected void reloadData() {
		// Rebuilds the adapter from mPlateNumbers, then recomputes dragging, which needs more than
		// one row.
		mAdapter = new UserInfoAdapter(this, generateItems(mPlateNumbers), PlateNumbersActivity.this);
		mTouchListView.setAdapter(mAdapter);
		mTouchListView.setDragEnabled(mAdapter.getCount() > 1);
		showDragTipIfNeed();
	}

	private void showDragTipIfNeed() {
		// When dragging is on, the format tip is removed from the layout and the drag tip is
		// shown; otherwise only the drag tip is hidden.
		if (mTouchListView.isDragEnabled()) {
			Views.setGone(mFormatTip);
			Views.setVisible(mDragTip);
		} else {
			Views.setInvisible(mDragTip);
		}
	}

	protected DragSortController buildController(final DragSortListView dslv) {
		final DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.handle_image);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DOWN);
		return controller;
	}

	/**
	 * Sends the entire current list, so additions, deletions and reordering all use the same
	 * request.
	 */
	protected void sendSavePlatesNumbersRequest() {
		mPlateRequest.setMessage(mPlateNumbers);
		execute(mPlateRequest, new PlatesNumbersListener());
	}

	@SuppressLint("DefaultLocale")
	protected List<UserInfoItem> generateItems(final List<String> plates) {
		final List<UserInfoItem> result = Colls.newArrayList();
		if (!CollectionUtils.isEmpty(plates)) {
			for (String plate : plates) {
				result.add(new UserInfoItem(Plates.format(plate)));
			}
		}
		return result;
	}

	private class PlatesDropListener implements DragSortListView.DropListener {
		@Override
		public void drop(final int from, final int to) {
			final UserInfoItem item = mAdapter.getItem(from);
			mAdapter.remove(item);
			mAdapter.insert(item, to);

			/* Изменяем список хранимых на устройстве номеров */
			final String plateNumber = mPlateNumbers.get(from);
			// Removes the first equal entry, then inserts it at the target index, following the
			// adapter move above.
			mPlateNumbers.remove(plateNumber);
			mPlateNumbers.add(to, plateNumber);
			// A new order is saved locally right away. For authorized users it is also sent, with
			// no progress view shown.
			getStorage().setPlateNumbers(new ArrayList<String>(mPlateNumbers));
			/* Авторизованному пользователю новый порядок сохраняется и на сервере. */
			if (mUserAuthorized) {
				sendSavePlatesNumbersRequest();
			}
		}
	}

	private class PlatesNumbersListener implements RequestListener<HttpStatusProtos.HttpStatus> {
		@Override
		public void onRequestFailure(final SpiceException ex) {
			setLoadingState(false);
			ResponseHelper.handleSpiceException(ex, PlateNumbersActivity.this);
			// A failed save is rolled back by reloading the plates last written to storage.
			mPlateNumbers = new ArrayList<String>(getStorage().getPlateNumbers());
			reloadData();
		}

		@Override
		public void onRequestSuccess(final HttpStatusProtos.HttpStatus status) {
			/* Список номеров на стороне сервера изменился */
			mNeedUpdateUserInfo = true;

			// Storage is updated only after the server accepts the list.
			getStorage().setPlateNumbers(mPlateNumbers);

			// A successful add that leaves exactly one plate, such as a user's first plate, closes
			// the screen. Other successes show the list again.
			if ((1 == mPlateNumbers.size()) && (mIsUserAddedNumber)) {
				finish();
			} else {
				setLoadingState(false);
				reloadData();
			}
		}
	}
}
