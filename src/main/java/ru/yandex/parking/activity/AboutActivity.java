/*
 * Shows the about screen: the application name, plus version, date and build lines, each made by
 * joining a resource label with a value injected by name. Each button is handled by onClick, which
 * switches on the view id. Some open a link in an external browser through an ACTION_VIEW intent,
 * others open a page inside WebViewActivity, and one sends logs. The log button is hidden at
 * creation, and the operator-info buttons are cut down to the one matching the current carrier.
 */
package ru.yandex.parking.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.util.Joins;
import ru.yandex.parking.util.Logs;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Telephony;
import ru.yandex.parking.util.Views;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These resource strings are the labels placed before each injected value on the version, date
     * and build lines.
     */
    @InjectResource(R.string.version)
    private String mVersionString;
    @InjectResource(R.string.from)
    private String mFromString;
    @InjectResource(R.string.build)
    private String mBuildString;
    /**
     * Supplied by a named Guice binding, not read from a resource.
     */
    @Inject
    @Named("app_version")
    private String mAppVersion;
    @Inject
    @Named("app_version_date")
    private String mAppDate;
    @Inject
    @Named("app_version_build")
    private String mBuildNumber;

    /**
     * RoboGuice fills these view fields once the content view is set, so they can be used only
     * after setContentView in onCreate.
     */
    @InjectView(R.id.app_name_text)
    private TextView mAppName;
    @InjectView(R.id.version_text)
    private TextView mVersion;
    @InjectView(R.id.date_text)
    private TextView mDate;
    @InjectView(R.id.build_text)
    private TextView mBuild;

    @InjectView(R.id.other_app_button)
    private Button mOtherAppButton;
    @InjectResource(R.string.other_apps_link)
    private String mOtherAppsLink;
    @InjectResource(R.string.license_agreement_link)
    private String mLicenseLink;

    @InjectView(R.id.send_logs)
    private Button mSendLogs;

    @InjectView(R.id.policy_button)
    private Button policy;

    @InjectView(R.id.terms_button)
    private Button mTermsButton;
    @InjectView(R.id.yandex_money_agreement_button)
    private Button mYandexMoneyAgreement;
    @InjectView(R.id.beeline_subscriber_info_button)
    private View mBeelineSubscriberInfoButton;
    @InjectView(R.id.megafon_subscriber_info_button)
    private View mMegafonSubscriberInfoButton;
    @InjectView(R.id.mts_subscriber_info_button)
    private View mMtsSubscriberInfoButton;
    @InjectView(R.id.tele2_subscriber_info_button)
    private View mTele2SubscriberInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);

        mAppName.setText(Strs.brandize(this, R.string.app_full_name));
        // The label and value are joined with a single space; with the label "Version" and the
        // value "1.83" the line reads "Version 1.83".
        mVersion.setText(Joins.on(" ").join(mVersionString, mAppVersion));
        mDate.setText(Joins.on(" ").join(mFromString, mAppDate));
        mBuild.setText(Joins.on(" ").join(mBuildString, mBuildNumber));

        mOtherAppButton.setOnClickListener(this);
        mTermsButton.setOnClickListener(this);
        mSendLogs.setOnClickListener(this);
        policy.setOnClickListener(this);

        mYandexMoneyAgreement.setOnClickListener(this);
        mBeelineSubscriberInfoButton.setOnClickListener(this);
        mMegafonSubscriberInfoButton.setOnClickListener(this);
        mMtsSubscriberInfoButton.setOnClickListener(this);
        mTele2SubscriberInfoButton.setOnClickListener(this);
        // The log button gets a click listener but is then hidden, so its onClick branch runs only
        // if the view is made visible again.
        Views.setGone(mSendLogs);

        // Runs after every operator button has its listener, so the button left visible is already
        // clickable.
        showOnlyKnownOperatorInfoButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_app_button:
                Uri uri = Uri.parse(mOtherAppsLink);
                showInBrowser(uri);
                break;

            case R.id.send_logs:
                // Passes the stored state and the app version to Logs.send, together with this
                // activity.
                Logs.send(getStorage(), this, mAppVersion);
                break;

            case R.id.policy_button:
                // Both strings come from resources, and the page opens inside the app rather than
                // in an external browser.
                WebViewActivity.start(this, getString(R.string.policy_link), getString(R.string.policy_web_link));
                break;

            case R.id.terms_button:
                showTermsActivity();
                break;

            case R.id.yandex_money_agreement_button:
                WebViewActivity.start(this, getString(R.string.yandex_money_agreement), getString(R.string.yandex_money_agreement_url));
                break;

            case R.id.beeline_subscriber_info_button:
                showInBrowser(getString(R.string.for_beeline_subscriber_url));
                break;
            case R.id.megafon_subscriber_info_button:
                showInBrowser(getString(R.string.for_megafon_subscriber_url));
                break;
            case R.id.mts_subscriber_info_button:
                showInBrowser(getString(R.string.for_mts_subscriber_url));
                break;
            case R.id.tele2_subscriber_info_button:
                showInBrowser(getString(R.string.for_tele2_subscriber_url));
                break;
        }
    }

    /**
     * Parses the string into a Uri and passes it to the Uri overload.
     */
    protected void showInBrowser(String url) {
        showInBrowser(Uri.parse(url));
    }

    protected void showInBrowser(Uri uri) {
        // ACTION_VIEW lets the system pick an installed app that can display the URI.
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    protected void showTermsActivity() {
        // The license agreement opens inside the app through WebViewActivity.
        WebViewActivity.start(this, getString(R.string.terms_of_service), getString(R.string.license_agreement_link));
    }

    /**
     * The checks run in order and the first match wins. That branch hides the other three operator
     * buttons and leaves only the matched one. If no check matches, all four stay visible.
     */
    public void showOnlyKnownOperatorInfoButton() {
        if (Telephony.isBeeline()) {
            Views.setGone(mMegafonSubscriberInfoButton, mMtsSubscriberInfoButton, mTele2SubscriberInfoButton);
        } else if (Telephony.isMegafon()) {
            Views.setGone(mBeelineSubscriberInfoButton, mMtsSubscriberInfoButton, mTele2SubscriberInfoButton);
        } else if (Telephony.isMts()) {
            Views.setGone(mBeelineSubscriberInfoButton, mMegafonSubscriberInfoButton, mTele2SubscriberInfoButton);
        } else if (Telephony.isTele2()) {
            Views.setGone(mMegafonSubscriberInfoButton, mBeelineSubscriberInfoButton, mMtsSubscriberInfoButton);
        }
    }
}
