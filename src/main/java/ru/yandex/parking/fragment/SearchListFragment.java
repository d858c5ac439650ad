/*
 * Shows a list of search items, either suggestions or results, with an empty-state message when
 * there are none. It reports taps to a listener along with the type of the current items. Title,
 * items and filter may be set before the fragment is attached, but setupState does nothing until
 * isAdded, so onViewCreated applies the state once views are injected. Each setupState builds a
 * fresh SearchListAdapter, applies the stored filter and wires item clicks. Keyboard hiding for
 * the KeyboardDetectorFragment base goes through InputMethodManager.
 */
package ru.yandex.parking.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.springframework.util.CollectionUtils;

import roboguice.inject.InjectView;

import ru.yandex.parking.R;
import ru.yandex.parking.activity.BaseActivity;
import ru.yandex.parking.adapter.SearchListAdapter;
import ru.yandex.parking.entity.SearchItem;
import ru.yandex.parking.util.Strs;
import ru.yandex.parking.util.Views;

public class SearchListFragment extends KeyboardDetectorFragment {

    /**
     * Type codes passed to OnSearchItemClickListener so it can tell suggestions from search
     * results.
     */
    public static final int               TYPE_SUGGEST = 1;
    public static final int               TYPE_SEARCH  = 2;

    /**
     * Injected views are null until BaseFragment.onViewCreated has run the view injection.
     */
    @InjectView(R.id.empty)
    private View                          mEmpty;

    @InjectView(R.id.empty_search_view_text)
    private TextView                      mEmptyText;

    @InjectView(R.id.list)
    private ListView                      mList;
    private String                        mTitle;
    private List<SearchItem>              mItems;
    private int                           mItemsType;

    private OnSearchItemClickListener     mSearchItemClickListener;

    private String                        mFilter;

    /**
     * The setters here run before the fragment is attached, so their setupState calls do nothing;
     * the items type starts as TYPE_SUGGEST.
     */
    public static SearchListFragment newInstance(final String title, final List<SearchItem> items) {
        final SearchListFragment fragment = new SearchListFragment();
        fragment.setTitle(title);
        fragment.setItems(items, false);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle state) {
        final View v = inflater.inflate(R.layout.search_list_fragment, root, false);
        if (v != null) {
            // Consumes every touch that reaches the root view, so taps on blank areas stop here
            // instead of passing to views beneath.
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            initKeyboardDetector(v);
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // super must run first so the @InjectView fields are set before setupState touches them.
        // The filter reset only affects the next setupState.
        setupState(false);
        setFilter(null);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final int resId) {
        if (isAdded()) {
            // Skipped when not attached, since resolving a resource string needs the host.
            setTitle(getString(resId));
        }
    }

    public void setTitle(final String title) {
        mTitle = title;
        setupState(false);
    }

    public List<SearchItem> getItems() {
        return mItems;
    }

    /**
     * showNotFound picks the empty-state text, not_found or search_notice. The type is reset to
     * TYPE_SUGGEST on every call.
     */
    public void setItems(final List<SearchItem> items, final boolean showNotFound) {
        mItems = items;
        setupState(showNotFound);
        setItemsType(TYPE_SUGGEST);
    }

    public void setItems(final List<SearchItem> items, final int type, final boolean showNotFound) {
        // This call resets the type to TYPE_SUGGEST, so setting the requested type must come after
        // it.
        setItems(items, showNotFound);
        setItemsType(type);
    }

    public int getItemsType() {
        return mItemsType;
    }

    public void setItemsType(int type) {
        mItemsType = type;
    }

    public OnSearchItemClickListener getSearchItemClickListener() {
        return mSearchItemClickListener;
    }

    public void setSearchItemClickListener(OnSearchItemClickListener listener) {
        mSearchItemClickListener = listener;
    }

    protected void setupState(boolean showNotFound) {
        if (isAdded()) {
            final BaseActivity atv = getBaseActivity();
            // CollectionUtils.isEmpty is true for both a null and an empty list.
            if (CollectionUtils.isEmpty(mItems)) {
                Views.setVisible(mEmpty);
                Views.setGone(mList);
                if (showNotFound) {
                    mEmptyText.setText(R.string.not_found);
                } else {
                    mEmptyText.setText(R.string.search_notice);
                }
            } else {
                Views.setGone(mEmpty);
                Views.setVisible(mList);
                // The title goes to the adapter only when it is non-empty; otherwise the adapter
                // receives null.
                if (!Strs.isNullOrEmpty(mTitle)) {
                    final SearchListAdapter adapter = new SearchListAdapter(atv, mItems, mTitle);
                    // Android Filter.filter runs asynchronously, so the list content may update
                    // shortly after the adapter is set.
                    adapter.getFilter().filter(getFilter());
                    mList.setAdapter(adapter);
                } else {
                    final SearchListAdapter adapter = new SearchListAdapter(atv, mItems, null);
                    adapter.getFilter().filter(getFilter());
                    mList.setAdapter(adapter);
                }
                // mItemsType and the adapter are read at click time, so a later setItemsType
                // changes the type reported for rows already shown.
                mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final OnSearchItemClickListener l = getSearchItemClickListener();
                        if (l != null) {
                            final SearchListAdapter adapter = (SearchListAdapter) mList.getAdapter();
                            l.onSearchItemClick(mItemsType, adapter.getItem(position));
                        }
                    }
                });
            }
        }
    }

    @Override
    public void hideKeyboard(EditText view) {
        if (view != null) {
            final InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token identifies which window's input to close; flag 0 requests no
            // special hide behavior.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(final String filter) {
        // A null filter is stored as an empty string, so after this call getFilter does not return
        // null.
        mFilter = Strs.nullToEmpty(filter);
    }

    public interface OnSearchItemClickListener {
        /**
         * type is whatever mItemsType held at click time, normally TYPE_SUGGEST or TYPE_SEARCH.
         */
        public void onSearchItemClick(int type, SearchItem item);
    }
}
