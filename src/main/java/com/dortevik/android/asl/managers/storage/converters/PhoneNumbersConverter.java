/*
 * Converts phone number models to and from table rows keyed by direct number, account and the
 * extension filter. The number type is an enum stored as its integer value and restored through
 * NumberType.fromInteger. Those two mappings must stay inverse for a round trip to return the same
 * type.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.PhoneNumberModel;

public class PhoneNumbersConverter implements IDbModelConverter {

    @Override
    public ContentValues convert(ModelInterface object) {
        PhoneNumberModel phoneNumber = (PhoneNumberModel) object;
        ContentValues contentValues = new ContentValues();

        contentValues.put("direct_number", phoneNumber.getPhoneNumber());
        contentValues.put("account_number", phoneNumber.getAccountLogin());
        // The account numbers filter is stored in the account_extension column and read back from
        // it.
        contentValues.put("account_extension", phoneNumber.getAccountNumbersFilter());
        contentValues.put("number_type", phoneNumber.getType().getValue());

        return contentValues;
    }

    @Override
    public ModelInterface convert(Cursor cursor) {
        PhoneNumberModel phoneNumber = new PhoneNumberModel();
        // A null cursor gives back a model with default field values.
        if (cursor != null) {
            phoneNumber.setId(cursor.getInt(cursor.getColumnIndex("table_column_id")));
            phoneNumber.setAccountLogin(cursor.getString(cursor.getColumnIndex("account_number")));
            phoneNumber.setAccountNumbersFilter(cursor.getString(cursor.getColumnIndex("account_extension")));
            phoneNumber.setPhoneNumber(cursor.getString(cursor.getColumnIndex("direct_number")));
            phoneNumber.setType(PhoneNumberModel.NumberType.fromInteger(cursor.getInt(cursor.getColumnIndex("number_type"))));
        }

        return phoneNumber;
    }

    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface objectToUpdate) {
        PhoneNumberModel phoneNumber = (PhoneNumberModel) objectToUpdate;
        // Order here must follow the clause: direct number first, then account login, then filter.
        String[] args = new String[] {
                phoneNumber.getPhoneNumber(),
                phoneNumber.getAccountLogin(),
                phoneNumber.getAccountNumbersFilter()
        };

        return new Pair<>("direct_number =?  AND account_number =?  AND account_extension =? ", args);
    }
}
