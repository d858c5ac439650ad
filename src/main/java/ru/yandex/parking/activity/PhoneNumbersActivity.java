/*
 * Lets a user who has a token view, add, delete and reorder the phone numbers stored for their
 * login, shown as a drag-sortable list with a footer add button. mPhoneNumbers is a working copy
 * of the stored per-login list, and its indices match the adapter rows. Adding goes through
 * AddPhoneNumberActivity and comes back in onActivityResult. Deleting is sent to the server and
 * then either saved or rolled back from storage in PhoneNumbersListener, while reordering is saved
 * only locally. Leaving by back or home returns RESULT_OK when any change was made, so the caller
 * knows to refresh user info.
 */
package ru.yandex.parking.activity;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.inject.Inject;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.adapter.UserInfoAdapter;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.entity.UserInfoItem;
import ru.yandex.parking.fragment.UserSettingsFragment;
import ru.yandex.parking.net.ResponseHelper;
import ru.yandex.parking.net.request.post.DeletePhoneRequest;
import ru.yandex.parking.proto.ParkingProtos;
import ru.yandex.parking.proto.local.HttpStatusProtos;
import ru.yandex.parking.util.Colls;
import ru.yandex.parking.util.Phones;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;
import ru.yandex.parking.view.DragSortController;
import ru.yandex.parking.view.DragSortListView;
import ru.yandex.parking.view.ProgressView;

public class PhoneNumbersActivity extends BaseActivity implements View.OnClickListener,
		UserInfoAdapter.OnDeleteActionHandler {

	/**
	 * Request code for AddPhoneNumberActivity; onActivityResult handles only results carrying this
	 * code.
	 */
	private static final int ADD_PHONE_RESULT = 1001;

	/**
	 * Passed as the fmt argument of generateItems, which compares it against this same constant,
	 * so callers here always get formatted titles.
	 */
	private static final boolean FORMAT_MODE = true;

	public static final String CONFIRM_PHONE_EXTRA = "confirm_phone_extra";

	/**
	 * Extra хранящий статус логина.
	 */
	public static final String LOGIN_STATUS_EXTRA = "login_status_extra";

	public static final String RETURN_PHONE_EXTRA = "return_phone_extra";

	@InjectView(R.id.progress_bar)
	private ProgressView mProgressBar;

	@InjectView(R.id.touch_list_view)
	private DragSortListView mTouchListView;

	private Button mAddButton;

	private UserInfoAdapter mAdapter;

	private DragSortController mController;

	private View mDragTip;

	@Inject
	private DeletePhoneRequest mDeletePhoneRequest;

	/**
	 * Working list whose positions match adapter rows; after a delete it can hold a removal the
	 * server has not yet confirmed.
	 */
	private ArrayList<String> mPhoneNumbers;

	/**
	 * Compared with LOGIN_STATUS_SYNTHETIC in onDeleteItem to decide whether the signed-in number
	 * is protected.
	 */
	private int mLoginStatus;

	/**
	 * Был добавлен, удален или изменен номер телефона.
	 */
	private boolean mNeedUpdateUserInfo = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.numbers_list_activity);

		// Without a token only the auth screen is started, and the adapter, list listeners and add
		// button are left unset.
		if (Strs.isNullOrEmpty(getStorage().getToken())) {
			startActivity(AuthActivity.class);
		} else {
			// Falls back to LOGIN_STATUS_NONE when the intent has no extras.
			mLoginStatus = UserSettingsFragment.LOGIN_STATUS_NONE;
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mLoginStatus = bundle.getInt(LOGIN_STATUS_EXTRA);
			}

			final String login = getStorage().getLogin();
			// Copied so that local edits reach storage only through the explicit setPhoneNumbers
			// calls.
			mPhoneNumbers = new ArrayList<String>(getStorage().getPhoneNumbers(login));
			final List<UserInfoItem> phoneItems = generateItems(mPhoneNumbers, FORMAT_MODE);
			mAdapter = new UserInfoAdapter(this, phoneItems, this);
			final View sectionView = getLayoutInflater().inflate(R.layout.blank_section_layout, null);
			final View footerView = getLayoutInflater().inflate(R.layout.phone_footer, null);
			mAddButton = (Button) footerView.findViewById(R.id.add_number_btn);
			mDragTip = footerView.findViewById(R.id.drag_tip);

			mController = buildController(mTouchListView);
			mTouchListView.setFloatViewManager(mController);
			mTouchListView.setOnTouchListener(mController);
			mTouchListView.setDropListener(new NumbersDropListener());
			mTouchListView.addHeaderView(sectionView, null, false);
			mTouchListView.addFooterView(footerView, null, false);
			mTouchListView.setAdapter(mAdapter);

			// Must run after the adapter is set, because it reads the adapter's count.
			setDragState();
			mAddButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results and results for other request codes are ignored entirely.
		if (ADD_PHONE_RESULT == requestCode && RESULT_OK == resultCode) {
			if (data != null) {
				// The new number arrives under the "add_phone_number_extra" key and is appended
				// last, then saved for the current login.
				String mPhoneNumber = data.getExtras().getString("add_phone_number_extra");
				mPhoneNumbers.add(mPhoneNumber);
				final String login = getStorage().getLogin();
				getStorage().setPhoneNumbers(login, mPhoneNumbers);

				addPhoneNumberToUserInfo(mPhoneNumber);
				mNeedUpdateUserInfo = true;

				// When the added number is the only one, phone becomes the user's default payment
				// type.
				if (mPhoneNumbers.size() == 1) {
					getStorage().setUserDefaultPaymentType(getStorage().getLogin(), PaymentEntity.TYPE_PHONE);
				}
			}
			// Runs even when data is null, which just redraws the unchanged list.
			reloadData();
		}
	}

	/**
	 * Добавляет номер телефона в список способов оплаты пользователя.
	 *
	 * @param phoneNumber номер телефона
	 */
	protected void addPhoneNumberToUserInfo(final String phoneNumber) {
		// Builds a pay method with id and type "phone" and the number as its description, then
		// copies the stored user info's pay method list, appends the new method and sets the list
		// back.
		ParkingProtos.UserInfo userInfo = getStorage().getUserInfo();
		ParkingProtos.PayMethod payMethod = new ParkingProtos.PayMethod();
		payMethod.setId("phone");
		payMethod.setType("phone");
		payMethod.setDescription(phoneNumber);
		List<ParkingProtos.PayMethod> payMethodsList = new ArrayList<ParkingProtos.PayMethod>(userInfo.getPayMethodsList());
		payMethodsList.add(payMethod);
		userInfo.setPayMethodsList(payMethodsList);
		payMethodsList = userInfo.getPayMethodsList();
	}

	@Override
	public void onClick(final View v) {
		if (R.id.add_number_btn == v.getId()) {
			final Intent intent = new Intent(this, AddPhoneNumberActivity.class);
			startActivityForResult(intent, ADD_PHONE_RESULT);
		}
	}

	@Override
	public void onDeleteItem(final int position) {
		String formattedNumber = mPhoneNumbers.get(position);
		// The unformatted number is used only for the comparison with the account name; the
		// request sends the entry exactly as stored.
		String number = Phones.unformatNumber(formattedNumber);

		Account[] phoneAccounts = getPhoneAccounts(this, getStorage());

		// Only the first phone account is checked, and deletion is blocked only when the login
		// status is LOGIN_STATUS_SYNTHETIC.
		if (phoneAccounts.length > 0) {
			// Номер, по которому выполнен вход, удалять нельзя.
			String synthNumber = phoneAccounts[0].name;
			// Deletion is refused only when both the number matches and the login is synthetic;
			// any other status allows it.
			if (synthNumber.equalsIgnoreCase(number) && UserSettingsFragment.LOGIN_STATUS_SYNTHETIC == mLoginStatus) {
				showStandardError(R.string.cant_delete_auth_number);
				return;
			}
		}

		// Removed optimistically before the request; the listener either saves this list or
		// reloads it from storage.
		mPhoneNumbers.remove(position);
		mDeletePhoneRequest.setNumber(formattedNumber);
		execute(mDeletePhoneRequest, new PhoneNumbersListener());
		// The list stays hidden behind the progress view until one of the listener callbacks runs.
		setLoadingState(true);
	}

	@Override
	public void onActionItemClick(final int id, final View item) {
		switch (item.getId()) {
		case R.id.action_bar_home:
			// RESULT_OK tells the caller that numbers changed here; otherwise RESULT_CANCELED.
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
		// A retried request shows the progress view again, matching the state of the original
		// call.
		setLoadingState(true);
	}

	protected DragSortController buildController(final DragSortListView dslv) {
		final DragSortController controller = new DragSortController(dslv);
		controller.setDragHandleId(R.id.handle_image);
		controller.setSortEnabled(true);
		controller.setDragInitMode(DragSortController.ON_DOWN);
		return controller;
	}

	/**
	 * Builds a fresh adapter from mPhoneNumbers instead of updating the old one, then recomputes
	 * the drag state.
	 */
	protected void reloadData() {
		final List<UserInfoItem> items = generateItems(mPhoneNumbers, FORMAT_MODE);
		mAdapter = new UserInfoAdapter(this, items, this);
		mTouchListView.setAdapter(mAdapter);
		setDragState();
	}

	private void setDragState() {
		// Dragging needs at least two rows; with zero or one number the tip is made invisible, not
		// gone.
		final boolean dragEnabled = mAdapter.getCount() > 1;
		mTouchListView.setDragEnabled(dragEnabled);

		if (dragEnabled) {
			Views.setVisible(mDragTip);
		} else {
			Views.setInvisible(mDragTip);
		}
	}

	/**
	 * A number equal to the stored recovery phone is marked immutable. The comparison uses the raw
	 * number before formatting, so "79001234567" matches only an identical raw entry.
	 */
	protected List<UserInfoItem> generateItems(final ArrayList<String> numbers, final boolean fmt) {
		final ArrayList<UserInfoItem> items = Colls.newArrayList();
		final String recoveryPhone = getStorage().getRecoveryPhone();
        for (String number : numbers) {
            final UserInfoItem item = new UserInfoItem();
            if (FORMAT_MODE == fmt) {
                String formatedNumber = Phones.formatNumber(number);
                item.setTitle(formatedNumber);
            } else {
                item.setTitle(number);
            }

            if (recoveryPhone != null && recoveryPhone.equals(number)) {
                item.setImmutable(true);
            }
            items.add(item);
        }
		return items;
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

	private class PhoneNumbersListener implements RequestListener<HttpStatusProtos.HttpStatus> {

		@Override
		public void onRequestFailure(final SpiceException ex) {
			setLoadingState(false);
			ResponseHelper.handleSpiceException(ex, PhoneNumbersActivity.this);
			final String login = getStorage().getLogin();
			// Discards the optimistic removal by reloading the saved list.
			mPhoneNumbers = new ArrayList<String>(getStorage().getPhoneNumbers(login));
			reloadData();
		}

		@Override
		public void onRequestSuccess(final HttpStatusProtos.HttpStatus status) {
			mNeedUpdateUserInfo = true;

			setLoadingState(false);
			final String login = getStorage().getLogin();
			// A copy is stored, so later edits to mPhoneNumbers do not change the saved list.
			getStorage().setPhoneNumbers(login, new ArrayList<String>(mPhoneNumbers));
			reloadData();
		}
	}

	private class NumbersDropListener implements DragSortListView.DropListener {
		@Override
		public void drop(final int from, final int to) {
			// The adapter row and the list entry are moved with the same from and to indices, so
			// both orders stay in step.
			final UserInfoItem item = mAdapter.getItem(from);
			mAdapter.remove(item);
			mAdapter.insert(item, to);

			/* Изменяем список хранимых на устройстве номеров */
			final String number = mPhoneNumbers.get(from);
			// Removes the first equal entry. For example, [a, b, c] with from 0 and to 2 becomes
			// [b, c] and then [b, c, a].
			mPhoneNumbers.remove(number);
			mPhoneNumbers.add(to, number);
			final String login = getStorage().getLogin();
			// A new order is saved only on the device; no request is sent.
			getStorage().setPhoneNumbers(login, new ArrayList<String>(mPhoneNumbers));
		}
	}
}
