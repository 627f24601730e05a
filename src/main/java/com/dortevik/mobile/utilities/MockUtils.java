/*
 * Supplies fixed sample contacts and phone numbers, plus a substring filter over a contact list.
 */
package com.dortevik.mobile.utilities;

import com.dortevik.mobile.models.Contact;
import com.dortevik.mobile.models.Number;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MockUtils {
    public static String MOCK_FORWARD_NUMBER = "2025550100";

    public static ArrayList<Contact> createMockContacts() {
        return createMockContacts(10);
    }

    /**
     * The first count/2 contacts get the "Contact #" prefix and the rest the second prefix, so an
     * odd count puts the extra contact in the second group: count 5 gives two and three. Each
     * contact gets three entries: i followed by 9, i*3 followed by 7 (i=4 gives 49 and 127), and a
     * type 1 entry.
     */
    public static ArrayList<Contact> createMockContacts(int count) {
        ArrayList<Contact> contacts = new ArrayList<>();
        int half = count / 2;

        for (int i = 0; i < count; i++) {
            Contact contact = new Contact();
            contact.setId(i);
            contact.setLookUpKey(null);
            String name;

            if (i < half) {
                name = "Contact #";
            } else {
                name = "Vasya #";
            }

            name += i;
            contact.setName(name);
            contact.setOrganization("Organization");

            Number number1 = new Number(0);
            number1.setNumber(i + "9");
            number1.setPhoneType("Home");

            Number number2 = new Number(0);
            number2.setNumber(i * 3 + "7");
            number2.setPhoneType("Office");

            // type 1 holds an e-mail address
            Number number3 = new Number(1);
            number3.setNumber("test@mail.example");
            number3.setPhoneType("Home");

            ArrayList<Number> numbers = new ArrayList<>();
            numbers.add(number1);
            numbers.add(number2);
            numbers.add(number3);
            contact.setNumbers(numbers);
            contact.setSortKey("T");

            contacts.add(contact);
        }

        // Names compare as text ignoring case, so "Contact #10" sorts before "Contact #2".
        Collections.sort(contacts, new Comparator<Contact>() {
            @Override
            public int compare(Contact o1, Contact o2) {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });

        return contacts;
    }

    public static ArrayList<String> getDirectNumbers() {
        ArrayList<String> numbers = new ArrayList<>();
        numbers.add("2025550101");
        numbers.add("2025550102");
        numbers.add("2025550103");

        return numbers;
    }

    /**
     * Does a case-sensitive substring match on the name, then on the organization. A contact
     * matching both is added once, an empty filter matches every contact, and the input order is
     * kept.
     */
    public static ArrayList<Contact> searchContactsByFilter(ArrayList<Contact> contacts, String filter) {
        ArrayList<Contact> searchResult = new ArrayList<>();
        int count = contacts.size();

        for (int i=0; i<count; i++) {
            Contact contact = contacts.get(i);

            if (contact.getName().contains(filter)) {
                searchResult.add(contact);
            } else {
                if (contact.getOrganization().contains(filter)) {
                    searchResult.add(contact);
                }
            }
        }

        return searchResult;
    }
}
