/*
 * Turns a map of contacts into a list of the ones that pass the current filter. process picks one
 * rule from withDuplicates, walks the map's values and lets that rule append matches to a single
 * shared result list. The single rule adds whole contacts. The duplicate rule tests each number on
 * its own and adds one derived contact per passing number. Both rules share the base class's
 * matching test, which checks number, then name, then organization.
 */
package com.dortevik.android.asl.managers;

import android.text.TextUtils;

import com.dortevik.android.asl.managers.interfaces.ICommonContactsManager;
import com.dortevik.android.asl.models.ContactIdentifier;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NumberModel;
import com.dortevik.android.asl.utils.ContactUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class ContactsFilter {
    /**
     * Result order follows the iteration order of contacts.values(), and the returned list is
     * always new, even when nothing matches.
     */
    static ArrayList<ContactModel> process(Map<ContactIdentifier, ContactModel> contacts, ICommonContactsManager.FilterConditions filterConditions, String filterText, String filterTextWithoutSeparators, boolean isFiltered) {
        ArrayList<ContactModel> result = new ArrayList<>();
        AdjunctionRule rule = AdjunctionFactory.create(filterConditions.withDuplicates());
        for (ContactModel contact : contacts.values()) {
            rule.addIfNeeded(contact, filterConditions, filterText, filterTextWithoutSeparators, isFiltered, result);
        }
        return result;
    }

    private static abstract class AdjunctionRule {
        abstract void addIfNeeded(ContactModel contact, ICommonContactsManager.FilterConditions filterConditions, String filterText, String filterTextWithoutSeparators, boolean isFiltered, ArrayList<ContactModel> result);

        boolean isContactMatchConditions(List<NumberModel> numbers, String organization, String name, ICommonContactsManager.FilterConditions filterConditions, String filterText, String filterTextWithoutSeparators, boolean isFiltered) {
            // A contact with no numbers survives only if organizations or emails are allowed. In
            // duplicate mode each test gets a one-element list, so this check never rejects there.
            if (numbers.isEmpty() && !filterConditions.withOrganizations() && !filterConditions.withEmails()) {
                return false;
            }
            // Without filtering, filterText is ignored and every contact that passed the number
            // check is kept.
            if (isFiltered) {
                if (isContainsNumber(numbers, filterText, filterTextWithoutSeparators)) {
                    return true;
                } else if (isContainsName(name, filterText)) {
                    return true;
                } else if (isContainsOrganization(organization, filterText)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }

        boolean isContainsNumber(List<NumberModel> numbers, String filterText, String filterTextWithoutSeparators) {
            // Tries the text as typed first, then the separator-free form. The second lookup runs
            // only when that form is non-empty.
            return ContactUtils.containsNumber(numbers, filterText) || (!TextUtils.isEmpty(filterTextWithoutSeparators) && ContactUtils.containsNumber(numbers, filterTextWithoutSeparators));
        }

        boolean isContainsName(String name, String filterText) {
            // Case-insensitive substring match, so name "Anna Berg" with filter "BER" passes.
            return !TextUtils.isEmpty(name) && name.toLowerCase().contains(filterText.toLowerCase());
        }

        boolean isContainsOrganization(String organizationName, String filterText) {
            // Uses the same case-insensitive substring test as names, applied to the organization
            // text.
            return !TextUtils.isEmpty(organizationName) && organizationName.toLowerCase().contains(filterText.toLowerCase());
        }
    }

    private static class SingleAdjunctionRule extends AdjunctionRule {
        @Override
        public void addIfNeeded(ContactModel contact, ICommonContactsManager.FilterConditions filterConditions, String filterText, String filterTextWithoutSeparators, boolean isFiltered, ArrayList<ContactModel> result) {
            if (isContactMatchConditions(contact.getNumbers(), contact.getOrganization(), contact.getName(), filterConditions, filterText, filterTextWithoutSeparators, isFiltered)) {
                result.add(contact);
            }
        }
    }

    // Adds a separate entry for every matching number of the contact.
    private static class DuplicateAdjunctionRule extends AdjunctionRule {
        @Override
        public void addIfNeeded(ContactModel contact, ICommonContactsManager.FilterConditions filterConditions, String filterText, String filterTextWithoutSeparators, boolean isFiltered, ArrayList<ContactModel> result) {
            // A contact without numbers adds nothing here, even when organizations or emails are
            // enabled, because the loop body never runs.
            for (NumberModel number : contact.getNumbers()) {
                if (isContactMatchConditions(Collections.singletonList(number), contact.getOrganization(), contact.getName(), filterConditions, filterText, filterTextWithoutSeparators, isFiltered)) {
                    // The added entry is built from the contact and the single number that
                    // matched, not the original contact object.
                    result.add(new ContactModel(contact, number));
                }
            }
        }
    }

    private static class AdjunctionFactory {
        static AdjunctionRule create(boolean isDuplicates) {
            // Creates a new rule on each process call. Neither rule keeps any state between
            // contacts.
            return isDuplicates ? new DuplicateAdjunctionRule() : new SingleAdjunctionRule();
        }
    }
}
