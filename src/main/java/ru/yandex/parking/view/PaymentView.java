/*
 * Shows one payment method as a row built from the payment_view layout, and turns taps on it into
 * calls on an OnPaymentViewClickListener. The mode is fixed in the constructor. It decides whether
 * the icon gets a click listener, and through setPayment it decides how the icon, arrow and
 * description are drawn. setPayment stores the entity that both click handlers read, so taps do
 * nothing until it has been called and a listener is set. In user-settings mode a set payment also
 * drives the check image and the enabled look of the row.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;

import ru.yandex.parking.R;
import ru.yandex.parking.entity.PaymentEntity;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class PaymentView extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mCheck;
	private TextView mName;
	private TextView mDescription;
	private View mGrayArrow;
	private View mSeparator;
	
	/**
	 * Fixed at construction. setPayment reads it on every call, and the constructor reads it when
	 * deciding whether to wire the icon.
	 */
	private int mMode;
	
	private PaymentEntity mPayment;
	private OnPaymentViewClickListener mPaymentClickListener;
	
	@Inject
	public PaymentView(Context context) {
		// With no mode given, the view uses USER_SETTINGS_MODE, which is the only mode that wires the icon
		// click below.
		this(context, null, null, PaymentMethodsView.USER_SETTINGS_MODE);
	}
	
	public PaymentView(Context context, AttributeSet attrs) {
		this(context, attrs, null, PaymentMethodsView.USER_SETTINGS_MODE);
	}
	
	public PaymentView(Context context, AttributeSet attrs, PaymentEntity payment, int mode) {
		super(context, attrs);
		
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(service);
		inflater.inflate(R.layout.payment_view, this, true);
		
		mMode = mode;
		
		mContainer = (LinearLayout) findViewById(R.id.payment_view_container);
		mCheck = (ImageView) findViewById(R.id.payment_view_type);
		mName = (TextView) findViewById(R.id.payment_view_title);
		mDescription = (TextView) findViewById(R.id.payment_view_description);
		mGrayArrow = (View) findViewById(R.id.gray_arrow);
		mSeparator = (View) findViewById(R.id.separator_line);
		
		// A whole-row tap calls onSetPaymentClick or onUnsetPaymentClick depending on isSet, so a
		// listener can tell a set payment from one that is not set.
		mContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((mPaymentClickListener != null) && 
				    (mPayment != null)) {
					if (true == mPayment.isSet()) {
						mPaymentClickListener.onSetPaymentClick(PaymentView.this, mPayment);
					} else {
						mPaymentClickListener.onUnsetPaymentClick(PaymentView.this, mPayment);
					}
				}
			}
		});
		
		// The icon gets its own listener only in USER_SETTINGS_MODE. It fires only for a payment that is
		// set and not default, so tapping the current default does nothing.
		if (PaymentMethodsView.USER_SETTINGS_MODE == mMode) {
			mCheck.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ((mPaymentClickListener != null) &&
						(mPayment != null) &&
						(true == mPayment.isSet() && !(mPayment.isDefault()))) {							
							mPaymentClickListener.onPaymentMethodClick(PaymentView.this, mPayment);
					}
				}
			});
		}
		
		// Bound last, after every child view has been found, because setPayment writes to them.
		if (payment != null) {
			setPayment(payment);
		}
	}
	
	public LinearLayout getContainerView() {
		return mContainer;
	}
	
	public ImageView getTypeView() {
		return mCheck;
	}
	
	public TextView getNameView() {
		return mName;
	}
	
	public TextView getDescriptionView() {
		return mDescription;
	}
	
	public View getSeparatorView() {
		return mSeparator;
	}

	public PaymentEntity getPayment() {
		return mPayment;
	}
	
	/**
	 * Requires a non-null payment, since its type is read at once. It can be called again on the
	 * same view to rebind it.
	 */
	public void setPayment(PaymentEntity payment) {
		mPayment = payment;
		// Both are made visible first because the branches below only ever hide them. Without
		// this, a view rebound after an unset payment would keep its description gone.
		Views.setVisible(mDescription, mCheck);
		
		int type = payment.getType();
		int white = getContext().getResources().getColor(R.color.white);

		String name = payment.getName();
		String descr = payment.getDescription();
		// The inverse of isDisabled. It is applied only on the set branch of user-settings mode,
		// so every other case keeps the view's previous enabled state.
		boolean enabled = (true != payment.isDisabled());

		mName.setText(name);
		
		// The arrow is shown only for TYPE_PHONE in USER_SETTINGS_MODE and hidden in every other case.
		if ((PaymentEntity.TYPE_PHONE == type) &&
				(PaymentMethodsView.USER_SETTINGS_MODE == mMode)) {
			Views.setVisible(mGrayArrow);
		} else {
			Views.setGone(mGrayArrow);
		}
		
		// In PAYMENT_METHOD_MODE the icon depends only on the type and the description is always hidden.
		// Types outside the four listed keep whatever image was set before.
		if (PaymentMethodsView.PAYMENT_METHOD_MODE == mMode) {
			if (PaymentEntity.TYPE_PHONE == type) {
				mCheck.setImageResource(R.drawable.settings_payment_phone_img);
			} else if (PaymentEntity.TYPE_CARD == type) {
				mCheck.setImageResource(R.drawable.settings_payment_card_img);
			} else if (PaymentEntity.TYPE_YAMONEY == type) {
				mCheck.setImageResource(R.drawable.settings_payment_yamoney_img);
			} else if (PaymentEntity.TYPE_ACCOUNT == type) {
				mCheck.setImageResource(R.drawable.settings_payment_account_img);
			}
			
			Views.setGone(mDescription);
		} else {
			// In user-settings mode an unset payment shows the add image and no description, and
			// skips both setDefault and setEnabled.
			if (!payment.isSet()) {
				mCheck.setImageResource(R.drawable.settings_add_payment_img);			
				Views.setGone(mDescription);
			} else {
				setDefault(payment.isDefault());
				
				// Only card descriptions are reformatted, through Strs.formatBankNumberCard; every
				// other type shows the description text as stored.
				if (PaymentEntity.TYPE_CARD == type) {
					mDescription.setText(Strs.formatBankNumberCard(descr));
				} else if ((PaymentEntity.TYPE_ACCOUNT == type) && (payment.isShown())) {
					mDescription.setText(descr);
				} else {
					mDescription.setText(descr);
				}

				// The background is set to white only for these three types and is never reset, so
				// a rebound view keeps a white background from an earlier bind.
				if ((PaymentEntity.TYPE_CARD == type) ||
					(PaymentEntity.TYPE_YAMONEY == type) ||
					(PaymentEntity.TYPE_ACCOUNT == type)) {
					mContainer.setBackgroundColor(white);
				}
				
				setEnabled(enabled);
			}
		}
	}
	
	/**
	 * Overwrites the icon with the checked or unchecked image. setPayment calls it for set
	 * payments in user-settings mode, and it can also be called alone to move the default mark
	 * without rebinding.
	 */
	public void setDefault(boolean isDefault) {
		if (true == isDefault)
			mCheck.setImageResource(R.drawable.settings_payment_checked_img);
		else
			mCheck.setImageResource(R.drawable.settings_payment_unchecked_img);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		if (true != enabled)
			Views.setDisabled(mContainer, mCheck, mName, mDescription);
		else
			Views.setEnabled(mContainer, mCheck, mName, mDescription);
	}
	
    public OnPaymentViewClickListener getPaymentClickListener() {
		return mPaymentClickListener;
	}
	
	public void setPaymentClickListener(OnPaymentViewClickListener listener) {
		mPaymentClickListener = listener;
	}

	/**
	 * Receives row taps. onPaymentMethodClick comes only from the icon in user-settings mode; one
	 * of the other two comes from the container, chosen by the payment's isSet.
	 */
	public interface OnPaymentViewClickListener
	{
		public void onPaymentMethodClick(View view, PaymentEntity payment);
		public void onSetPaymentClick(View view, PaymentEntity payment);
		public void onUnsetPaymentClick(View view, PaymentEntity payment);
	}	
}
