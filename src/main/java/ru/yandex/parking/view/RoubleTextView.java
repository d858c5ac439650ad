/*
 * A TextView that shows a currency sign drawn with the rouble.ttf font, taking the sign text from
 * the first RoubleTextStyle attribute.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Fonts;
import ru.yandex.parking.util.Strs;

public class RoubleTextView extends TextView {
	public static final String DEFAULT_ROUBLE_SIGN = "i";
	public static final String VIEW_ROUBLE_SIGN = "P";
	
	@Inject
	public RoubleTextView(Context context) {
		this(context, null, 0);
	}
	
	public RoubleTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RoubleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources.Theme theme = context.getTheme();
		TypedArray atts = theme.obtainStyledAttributes(attrs, R.styleable.RoubleTextStyle, 0, 0);
		
		// The string is read before recycle is called, which is why the array can be returned this
		// early.
		String sign = atts.getString(0);
		atts.recycle();
		
		// A missing or empty attribute falls back to DEFAULT_ROUBLE_SIGN.
		if (true == Strs.isNullOrEmpty(sign)) {
			sign = DEFAULT_ROUBLE_SIGN;
		}
		
		// At run time the sign is rendered in the custom font. In the layout editor
		// VIEW_ROUBLE_SIGN is shown in the default typeface, and the attribute value is ignored.
		if (false == isInEditMode()) {
			Fonts fonts = RoboGuice.getInjector(getContext()).getInstance(Fonts.class);
			Typeface typeface = fonts.getFont("rouble.ttf");
		
			setTypeface(typeface);
			setText(sign);
		} else {
			setText(VIEW_ROUBLE_SIGN);
		}
	}
}
