/*
 * Supplies contact suggestions for the chip search field. A Filter reads the query text between
 * the last chip and the cursor through the SearchViewListener, searches the contacts manager, and
 * may prepend a bare phone number entry when the query looks like a number that no listed contact
 * has. publishResults then refills mSuggestions, which is the same list handed to the
 * ArrayAdapter. getView renders each entry as a group, an unknown number or a stored contact, and
 * loads avatars with Picasso. Filter runs performFiltering on a worker thread and publishResults
 * on the main thread, and of the filter methods only publishResults changes the list.
 */
package com.dortevik.mobile.ui.messaging.search;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager;
import com.dortevik.android.asl.managers.interfaces.IContactsManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.ContactUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.CircleTransform;
import com.dortevik.mobile.ui.messaging.search.chip.ChipImageSpan;
import com.dortevik.mobile.ui.messaging.search.chip.ChipUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SuggestionsAdapter extends ArrayAdapter<ContactModel> implements Filterable {

    private Context mContext;
    /**
     * Shared with the superclass, so clearing and refilling this list changes what the adapter
     * displays.
     */
    private ArrayList<ContactModel> mSuggestions;
    private LayoutInflater mLayoutInflater;
    private Filter mFilter;
    private SearchViewListener mSearchViewListener;
    private CircleTransform mCircleTransform;

    SuggestionsAdapter(Context context, ArrayList<ContactModel> suggestions, SearchViewListener searchVc) {
        super(context, R.layout.layout_messaging_contact_item, suggestions);
        mSuggestions = suggestions;
        mContext = context;
        mSearchViewListener = searchVc;
        mLayoutInflater = LayoutInflater.from(context);
        mFilter = new SuggestionFiler();
        mCircleTransform = new CircleTransform();
    }
    

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestionViewHolder vh;
        // Rows are inflated once and their child views cached in the tag for reuse.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_messaging_contact_item, parent, false);
            vh = new SuggestionViewHolder();
            vh.nameTextView = (TextView)convertView.findViewById(R.id.contact_name);
            vh.phoneTextView = (TextView)convertView.findViewById(R.id.contact_number);
            vh.imageView = (ImageView)convertView.findViewById(R.id.contact_icon);
            convertView.setTag(vh);
        } else {
            vh = (SuggestionViewHolder) convertView.getTag();
        }
        ContactModel contact = getItem(position);
        if (contact != null) {
            String name = null;
            String number = null;
            Uri contactLookupUri = null;
            int placeholderResId = R.drawable.ic_account_circle;

            final String lookupKey = contact.getLookupKey();
            // Every entry is assumed to carry at least one number; group entries need a second one
            // as well.
            final NumberModel firstNumberModel = contact.getNumbers().get(0);

            // type 2 marks a group entry
            if (firstNumberModel.getType() == 2) {
                final String groupName = contact.getName();
                final String groupId =  firstNumberModel.getNumber();
                // For groups, the first number holds the group id and the second is the number
                // shown beneath it.
                final NumberModel secondNumberModel = contact.getNumbers().get(1);
                name = mContext.getString(R.string.messaging_extension_name_label, groupId, groupName);
                number = PhoneNumberFormatter.formatNumber(secondNumberModel.getNumber());
                placeholderResId = R.drawable.ic_contacts_group;
            } else if (TextUtils.isEmpty(lookupKey)) {
                String formattedNumber = PhoneNumberFormatter.formatNumber(firstNumberModel.getNumber());
                name = mContext.getString(R.string.new_conversation_suggestion_send_to, formattedNumber);
            } else {
                name = contact.getName();
                number = firstNumberModel.getNumber();
                contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            }
            vh.nameTextView.setText(name);
            if (!TextUtils.isEmpty(number)) {
                vh.phoneTextView.setText(number);
                vh.phoneTextView.setVisibility(View.VISIBLE);
            } else {
                vh.phoneTextView.setVisibility(View.GONE);
            }
            
            // Only the stored-contact branch sets a lookup URI; the other branches leave it null
            // and rely on the placeholder chosen above.
            Picasso.get().load(contactLookupUri)
                    .placeholder(placeholderResId)
                    .transform(mCircleTransform)
                    .into(vh.imageView);
        }        
        
        return convertView;        
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private class SuggestionViewHolder {
        private TextView nameTextView;
        private TextView phoneTextView;
        private ImageView imageView;
    }

    private class SuggestionFiler extends Filter {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            ContactModel model = (ContactModel) resultValue;
            String name = model.getName();
            // Falls back to the formatted first number for entries with no name, such as the
            // prepended raw-number entry.
            return TextUtils.isEmpty(name) ? PhoneNumberFormatter.formatNumber(model.getNumbers().get(0).getNumber()) : name;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null or blank query yields a zero count, which publishResults treats as
            // invalidating the list rather than emptying it.
            if (constraint != null) {
                String filter = prepareFilter(constraint);

                if (!TextUtils.isEmpty(filter)) {
                    ArrayList<ContactModel> contactModels = searchContactsByFilter(filter);
                    // Runs after the search so it can check the fetched contacts for an existing
                    // exact number.
                    generateSuggestionIfPossible(filter, contactModels);
                    filterResults.values = contactModels;
                    filterResults.count = contactModels.size();
                }
            }
            
            return filterResults;
        }

        private String prepareFilter(CharSequence constraint) {
            final Editable editable = getEditable();
            final int cursorPosition = getCursorPosition();

            final ChipImageSpan mostRightChip = ChipUtils.getLastChip(editable);
            // The query starts at the last chip's span end and ends at the cursor. The end is
            // clamped to the constraint's length because the cursor is read from the live field
            // rather than from the constraint.
            final int filterStart = mostRightChip != null ? editable.getSpanEnd(mostRightChip) : 0;

            final int filterEnd = Math.min(cursorPosition, constraint.length());
            // Example: "[A] 555" with the chip at 0..1 and the cursor at 7 gives " 555", trimmed
            // to "555". If the cursor sits before the chip end, the start is clamped down and the
            // result is empty.
            return constraint.subSequence(Math.min(filterStart, filterEnd), filterEnd).toString().trim();
        }

        private int getCursorPosition() {
            return mSearchViewListener.getCursorPosition();
        }

        private Editable getEditable() {
            return mSearchViewListener.getEditable();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.count > 0) {
                @SuppressWarnings("unchecked")
                ArrayList<ContactModel> filteredList = (ArrayList<ContactModel>) results.values;
                // Refills the list in place rather than swapping it, because the adapter holds
                // this same list.
                mSuggestions.clear();
                mSuggestions.addAll(filteredList);
                notifyDataSetChanged();
            } else {
                // With no results the old suggestions stay in the list; the adapter is only
                // invalidated.
                notifyDataSetInvalidated();
            }
        }

        private void generateSuggestionIfPossible(String filter, ArrayList<ContactModel> result) {
            // Returns early when ContactUtils.matches reports a hit for the letter pattern, so
            // only non-alphabetic queries can produce a raw-number suggestion.
            if (ContactUtils.matches("[a-zA-Z]", filter)) {
                return;
            }

            //One of the special cases the phone number filter contains "special"
            //symbols like - "(" etc. Be sure we could find exactly similar
            // contact but with extended symbols in number otherwise add
            // or phone number without them as possible display option
            String phone = PhoneNumberUtils.stripSeparators(filter);
            // Example: "(555) 123-4567" strips to "5551234567", which passes the
            // optional-plus-then-digits check. Unless a listed contact has that exact stripped
            // number, a new entry for it is inserted first.
            if (phone.matches("\\+?\\d+") && !isExactContactPresented(phone, result)) {
                result.add(0, new ContactModel(phone));
            }
        }

        private ArrayList<ContactModel> searchContactsByFilter(String filter) {
            IContactsManager contactsManager = (IContactsManager) ServiceManager.getInstance().getManager("contacts");
            ICommonContactsManager.FilterConditions filterConditions = new ICommonContactsManager.FilterConditions(true, false, true, false, true, true, true, true);
            // Results come back sorted alphabetically.
            return contactsManager.getContacts(filter, filterConditions, ICommonContactsManager.SortType.ALPHABET);
        }

        private boolean isExactContactPresented(String filter, ArrayList<ContactModel> contacts){
            if (CollectionUtils.isNullOrEmpty(contacts))
                return false;

            for (ContactModel contact : contacts) {
                ArrayList<NumberModel> numbers = contact != null ? contact.getNumbers() : null;
                if (CollectionUtils.isNullOrEmpty(numbers))
                    continue;

                for (NumberModel number : numbers) {
                    // Only numbers whose type is 0 or 3 are compared. Both sides are stripped of
                    // separators, so formatting differences do not block a match.
                    if (numberMatches(number)) {
                        String number_stripped = PhoneNumberUtils.stripSeparators(number.getNumber());
                        if (filter.equals(number_stripped))
                            return true;
                    }
                }
            }

            return false;
        }

        private boolean numberMatches(NumberModel number) {
            if (number != null) {
                final int type = number.getType();
                return type == 0 || type == 3;
            } else {
                return false;
            }
        }
    }

}
