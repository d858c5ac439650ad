/*
 * An EditText that sets its typeface from the first RobotoTextStyle attribute. It uses the
 * RobotoDefaults indexes and the Fonts helper obtained from the RoboGuice injector.
 */
package ru.yandex.parking.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.google.inject.Inject;

import roboguice.RoboGuice;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Fonts;

public class RobotoEditText extends EditText implements RobotoDefaults {
	@Inject
	public RobotoEditText(Context context) {
		this(context, null, 0);
	}
	
	public RobotoEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RobotoEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		Resources.Theme theme = context.getTheme();
		TypedArray ats = theme.obtainStyledAttributes(attrs, R.styleable.RobotoTextStyle, 0, 0);
		
		// In edit mode there is no injector lookup, and the field keeps its stock typeface.
		if (false == isInEditMode()) {
			Fonts fonts = RoboGuice.getInjector(getContext()).getInstance(Fonts.class);
			Typeface typeface = fonts.getFont(DEFAULT_FONT);
			
			// For example, a value of 3 loads roboto-bold.ttf, while 0 or an unknown value leaves
			// the default set just above.
			switch (ats.getInt(0, 0)) {
			case THIN_INDEX:
				typeface = fonts.getFont("roboto-thin.ttf");
				break;
			case LIGHT_INDEX:
				typeface = fonts.getFont("roboto-light.ttf");
				break;
			case BOLD_INDEX:
				typeface = fonts.getFont("roboto-bold.ttf");
				break;
			case MEDIUM_INDEX:
				typeface = fonts.getFont("roboto-medium.ttf");
				break;	
			case REGULAR_INDEX:
				typeface = fonts.getFont("roboto-regular.ttf");
				break;	
			case 0:
				break;
			}
		
			setTypeface(typeface);
		}
		// Returns the TypedArray after the switch, whether or not a font was applied.
		ats.recycle();
	}
}
