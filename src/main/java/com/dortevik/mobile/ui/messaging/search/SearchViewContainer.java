/*
 * Wires the chip search field, the input type toggle and the add-people button into one unit
 * driven by a SearchViewContainerListener. mChips mirrors the chip spans in the field: addChip
 * appends to it as each span is inserted, and a TextWatcher notices spans disappearing, removes
 * the matching entries and reports them. clear() empties both the field and the list while the
 * watcher is muted. Suggestion picks and chip taps are forwarded to the listener, and the chip
 * list plus the text after the last chip pass through a Bundle on save and restore. Deletions are
 * noticed only after onResume has registered the watcher.
 */
package com.dortevik.mobile.ui.messaging.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.SearchViewContainerListener;
import com.dortevik.mobile.ui.messaging.search.chip.Chip;
import com.dortevik.mobile.ui.messaging.search.chip.ChipImageSpan;
import com.dortevik.mobile.ui.messaging.search.chip.ChipPopup;
import com.dortevik.mobile.ui.messaging.search.chip.ChipSpannableFactory;
import com.dortevik.mobile.ui.messaging.search.chip.ChipSpannableFactoryImpl;
import com.dortevik.mobile.ui.messaging.search.chip.ChipUtils;
import com.dortevik.mobile.ui.messaging.search.chip.IChipPopupListener;
import com.dortevik.mobile.utilities.SystemUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.Parcels;

public class SearchViewContainer implements ISearchViewContainer, SearchViewListener, CustomSearchView.OnChipClickListener {

    private static final String RESTORED_SEARCH_VISIBILITY = "restored_search_visibility";
    private static final String RESTORED_CHIPS = "restored_contacts_map";
    private static final String RESTORED_TEXT_AFTER_CHIPS = "restored_text_after_chips";

    private CustomSearchView mSearchView;
    private ImageButton mInputTypeToggle;
    private ImageButton mAddContactToGroup;

    private Drawable mInputResKeyboard;
    private Drawable mInputResDialpad;

    private ViewGroup mContainer;
    private Context mContext;
    private SearchViewContainerListener mListener;
    private ChipSpannableFactory mChipFactory;
    /**
     * Kept in insertion order, matching the order chips are added to the field; onChipClicked
     * indexes it with the span index from findChip.
     */
    private List<Chip> mChips = new ArrayList<>();

    public SearchViewContainer(Context context, ViewGroup containerView, SearchViewContainerListener listener) {
        mContainer = containerView;
        mListener = listener;
        mContext = context;
        mChipFactory = new ChipSpannableFactoryImpl(context);

        setupViews(context, containerView);
    }

    private void setupViews(Context context, ViewGroup v) {
        mSearchView = (CustomSearchView) v.findViewById(R.id.remote_number_field);
        SuggestionsAdapter adapter = new SuggestionsAdapter(context, new ArrayList<>(), this);
        mSearchView.setAdapter(adapter);
        mSearchView.setOnItemClickListener(mSuggestionsClickListener);
        mSearchView.setChipClickListener(this);
        // Starting as plain text matters, because updateInputTypeToggle derives its state from the
        // current input type.
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT);

        mInputTypeToggle = (ImageButton) v.findViewById(R.id.input_type_button);
        mInputResKeyboard = SystemUtils.getColorizedDrawable(context, R.drawable.ic_keyboard_white_24dp, R.color.message_light_grey_color);
        mInputResDialpad = SystemUtils.getColorizedDrawable(context, R.drawable.ic_dialpad_white_24dp, R.color.message_light_grey_color);
        mInputTypeToggle.setOnClickListener(mInputTypeClickListener);
        // Passing false keeps the text input type and shows the dialpad icon as the way to switch.
        updateInputTypeToggle(false);

        mAddContactToGroup = (ImageButton)v.findViewById(R.id.add_contact_to_group_button);
        Drawable drawable = SystemUtils.getColorizedDrawable(context, R.drawable.ic_group_add_white_24_dp, R.color.message_light_grey_color);
        mAddContactToGroup.setImageDrawable(drawable);
        mAddContactToGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddPeopleButtonClick();
            }
        });
    }

    @Override
    public void setContactSelectionUI(boolean isGroupChat) {
        // At the chip limit the add-people button is hidden, even for group chats.
        if (mSearchView.isReachedMaxChipCount()) {
            mAddContactToGroup.setVisibility(View.GONE);
        } else {
            mAddContactToGroup.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        }
        mInputTypeToggle.setVisibility(isGroupChat ? View.GONE : View.VISIBLE);
    }

    private void addChipToView(final Chip chip) {
        Spannable span = mChipFactory.create(chip.getName(), chip.getNumber());
        mSearchView.addChip(span);
    }

    @Override
    public void addChip(final Chip chip) {
        mChips.add(chip);
        addChipToView(chip);
    }

    @Override
    public void addChips(List<Chip> chips) {
        for (Chip chip : chips) {
            addChip(chip);
        }
    }

    @Override
    public void setMaxContacts(int maxContacts) {
        mSearchView.setMaxChipCount(maxContacts);
    }

    @Override
    public void onChipClicked(View host, final CustomSearchView.ChipSpanLocation location) {
        // The popup's remove callback deletes the chip's text range. That edit is not flagged as
        // external, so the watcher then drops the chip from mChips and tells the listener.
        ChipPopup popup = new ChipPopup(host, location.span.getNumber(), mSearchView.getPaddingTop(), new IChipPopupListener() {
            @Override
            public void onRemoved() {
                Editable editable = mSearchView.getText();
                editable.delete(editable.getSpanStart(location.span), editable.getSpanEnd(location.span));
            }
        });
        mListener.onShowPopup(mChips.get(location.position), popup);
    }

    @Override
    public void onResume() {
        // Removing first keeps repeated resumes from registering the watcher twice, which would
        // report each removal twice.
        mSearchView.removeTextChangedListener(mRemoteNumberTextWatcher);
        mSearchView.addTextChangedListener(mRemoteNumberTextWatcher);
    }

    @Override
    public void clear(boolean clearAll) {
        // Muting the watcher stops these deletions from being reported as user removals; mChips is
        // cleared directly instead.
        mRemoteNumberTextWatcher.setExternalModification(true);
        if (clearAll) {
            mSearchView.getText().clear();
        } else {
            // A partial clear drops only the chips and keeps the typed query.
            mSearchView.clearChips();
        }
        mRemoteNumberTextWatcher.setExternalModification(false);
        mChips.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(RESTORED_SEARCH_VISIBILITY, getVisibility() == View.VISIBLE);
        outState.putParcelable(RESTORED_CHIPS, Parcels.wrap(mChips));
        // The saved text starts at the last chip's span end, so it includes the separating space.
        outState.putString(RESTORED_TEXT_AFTER_CHIPS, getTextAfterLastChip());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        updateVisibility(savedInstanceState.getBoolean(RESTORED_SEARCH_VISIBILITY, false));
        restoreChips((List<Chip>) Parcels.unwrap(savedInstanceState.getParcelable(RESTORED_CHIPS)),
                savedInstanceState.getString(RESTORED_TEXT_AFTER_CHIPS));
    }

    private void restoreChips(List<Chip> chips, String nonChipText) {
        // Clearing first means chips already in the field are not duplicated by the restore.
        clear(true);
        addChips(chips);
        if (!TextUtils.isEmpty(nonChipText)) {
            Editable editable = getEditable();
            ChipImageSpan last = ChipUtils.getLastChip(editable);
            // Example: chips restored as "[A] " with the span at 0..1 and saved text " bob".
            // Replacing 1..2 yields "[A] bob", with the saved leading space standing in for the
            // separator.
            editable.replace(last == null ? 0 : editable.getSpanEnd(last), editable.length(), nonChipText);
        }
    }

    private String getTextAfterLastChip() {
        Editable editable = mSearchView.getText();
        ChipImageSpan lastChip = ChipUtils.getLastChip(editable);
        if (lastChip == null) {
            return editable.toString();
        } else {
            return editable.subSequence(editable.getSpanEnd(lastChip), editable.length()).toString();
        }
    }

    @Override
    public void updateVisibility(boolean isVisible) {
        mContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSearchView.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getVisibility() {
        return mContainer.getVisibility();
    }

    private final View.OnClickListener mInputTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateInputTypeToggle(true);
        }
    };

    private void updateInputTypeToggle(boolean setToggled) {
        // toggled is true while the field is in text mode. When setToggled is true the state
        // flips, so a click switches between text and phone, and the icon shows the mode a click
        // will switch to next.
        boolean toggled = mSearchView.getInputType() == InputType.TYPE_CLASS_TEXT;
        if (setToggled) {
            toggled = !toggled;
        }
        if (mInputResKeyboard != null && mInputResDialpad != null) {
            mInputTypeToggle.setImageDrawable(toggled ? mInputResDialpad : mInputResKeyboard);
        }
        mSearchView.setInputType(toggled ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
        SystemUtils.showKeyboard(mSearchView, mContext);
    }

    private void checkChipRemoval(ChipImageSpan[] beforeChips, ChipImageSpan[] afterChips) {
        // Only a drop in chip count is examined, so edits that just change the typed text cost
        // nothing beyond the span lookups.
        if (afterChips.length < beforeChips.length) {
            List<String> removedNumbers = new ArrayList<>();
            for (ChipImageSpan span : beforeChips) {
                // Spans in the before snapshot that are absent after the edit are the removed
                // chips, and they are reported by number.
                if (!CollectionUtils.contains(afterChips, span)) {
                    removedNumbers.add(span.getNumber());
                }
            }
            if (!removedNumbers.isEmpty())
                onChipRemoved(removedNumbers);
        }
    }

    private final SearchTextWatcher mRemoteNumberTextWatcher = new SearchTextWatcher();

    private class SearchTextWatcher implements TextWatcher {
        /**
         * The snapshot is taken in beforeTextChanged and compared in onTextChanged, so both must
         * belong to the same edit.
         */
        private ChipImageSpan[] chipsBefore;
        private boolean isExternalModification;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            chipsBefore = ChipUtils.getChips(mSearchView.getText());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final ChipImageSpan[] chipsAfter = ChipUtils.getChips(mSearchView.getText());
            if (!isExternalModification) {
                checkChipRemoval(chipsBefore, chipsAfter);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        void setExternalModification(boolean isExternalModification) {
            this.isExternalModification = isExternalModification;
        }
    }

    private void onChipRemoved(List<String> numbers) {
        List<Chip> chips = new ArrayList<>();
        Iterator<Chip> iterator = mChips.iterator();
        while (iterator.hasNext()) {
            Chip chip = iterator.next();
            // Matching is by number, so every chip entry sharing a removed number is dropped, and
            // the removed entries are handed to the listener.
            if (numbers.contains(chip.getNumber())) {
                iterator.remove();
                chips.add(chip);
            }
        }
        mListener.onChipsRemoved(chips);
    }

    private final AdapterView.OnItemClickListener mSuggestionsClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactModel contact = (ContactModel) parent.getItemAtPosition(position);
            // The query is removed from the field only when the listener accepts the contact.
            if (mListener.onContactSelected(null, contact)) {
                mSearchView.removeTextQuery();
            }
        }
    };

    @Override
    public Editable getEditable() {
        return mSearchView.getText();
    }

    @Override
    public int getCursorPosition() {
        // Selection end serves as the cursor that bounds the filter query.
        return mSearchView.getSelectionEnd();
    }

}
