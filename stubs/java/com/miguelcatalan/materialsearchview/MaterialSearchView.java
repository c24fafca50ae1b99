/*
 * The library's view is hidden until showSearch and hidden again by closeSearch. This stub always
 * stays visible and counts as open only while its text field has focus. It ignores the animate
 * flag, never calls onQueryTextChange, and has no suggestions or voice search.
 */
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for MaterialSearchView (not served): a small working search bar, a text field between
 * a back icon and a close icon. The bar stands visible and counts as open while its field has
 * focus; the keyboard's search action submits the text. Back closes it, close clears the text.
 */
public class MaterialSearchView extends LinearLayout {
    private final ImageView backIcon;
    private final EditText searchText;
    private final ImageView closeIcon;
    private OnQueryTextListener onQueryTextListener;
    private SearchViewListener searchViewListener;
    private OnFocusChangeListener onFocusChangeListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // The bar itself takes the focus that the field gives up when the search closes.
        setFocusableInTouchMode(true);
        backIcon = new ImageView(context);
        searchText = new EditText(context);
        closeIcon = new ImageView(context);
        searchText.setHint("Search");
        searchText.setSingleLine(true);
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(backIcon);
        addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(closeIcon);

        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery();
                return true;
            }
        });
        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(MaterialSearchView.this, hasFocus);
                }
                if (searchViewListener == null) {
                    return;
                }
                if (hasFocus) {
                    searchViewListener.onSearchViewShown();
                } else {
                    searchViewListener.onSearchViewClosed();
                }
            }
        });
    }

    private void submitQuery() {
        if (onQueryTextListener != null) {
            onQueryTextListener.onQueryTextSubmit(searchText.getText().toString());
        }
    }

    /**
     * The search field's focus changes reach this listener as the bar's own.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void showSearch(boolean animate) {
        searchText.requestFocus();
    }

    public void closeSearch() {
        requestFocus();
    }

    @Override
    public void clearFocus() {
        closeSearch();
    }

    public boolean isSearchOpen() {
        return searchText.hasFocus();
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchText.setText(query);
        if (submit) {
            submitQuery();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener onQueryTextListener) {
        this.onQueryTextListener = onQueryTextListener;
    }

    public void setOnSearchViewListener(SearchViewListener searchViewListener) {
        this.searchViewListener = searchViewListener;
    }

    public void setBackIcon(Drawable drawable) {
        backIcon.setImageDrawable(drawable);
    }

    public void setCloseIcon(Drawable drawable) {
        closeIcon.setImageDrawable(drawable);
    }

    public void setHintTextColor(int color) {
        searchText.setHintTextColor(color);
    }

    /**
     * The bar shows no suggestions.
     */
    public void dismissSuggestions() {
    }

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }
}
