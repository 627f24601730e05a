/*
 * Maps an AccountModel to and from one row of account columns. convert(model) flattens the model
 * into ContentValues, including its enums and its nested DND and call-park objects.
 * convert(cursor) rebuilds a fresh AccountModel from the current cursor row using the same column
 * names. createWhereAndArgs builds the selection that finds that row by login and extension. Every
 * column written by convert(model) is read back by name in convert(cursor), so the two methods
 * must be changed together.
 */
package com.dortevik.android.asl.managers.storage.converters;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Pair;

import com.dortevik.android.asl.managers.storage.DataCorruptedException;
import com.dortevik.android.asl.managers.storage.DatabaseUtils;
import com.dortevik.android.asl.managers.storage.EncryptionFailException;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CallRecordingAvailability;
import com.dortevik.android.asl.models.CellularAvailability;
import com.dortevik.android.asl.models.DidsWithStatus;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.sip.SipWrapper;

public class AccountConverter implements IDbModelConverter {
    @Override
    public ContentValues convert(ModelInterface model) {
        // The cast assumes an AccountModel is passed; any other ModelInterface throws
        // ClassCastException here.
        AccountModel account = (AccountModel) model;

        ContentValues values = new ContentValues();
        values.put("account_display_name", account.getDisplayName());
        values.put("account_id", account.getId());
        // Boolean flags written through DatabaseUtils.toInt are read back through
        // DatabaseUtils.toBoolean in convert(cursor).
        values.put("account_active", DatabaseUtils.toInt(account.isActive()));
        SipWrapper.Transport transport = account.getTransport();
        // A null transport is stored as 0. That equals the first constant's ordinal, so after
        // saving, null cannot be told apart from that constant.
        values.put("account_transport", transport == null ? 0 : transport.ordinal());
        AccountModel.MEDIA media = account.getMedia();
        // Media and HD state follow the same rule: null becomes 0.
        values.put("account_media", media == null ? 0 : media.getValue());
        values.put("account_number", account.getLogin());
        values.put("account_host", account.getHost());
        values.put("account_port", account.getPort());
        values.put("account_url", account.getOomaUrl());
        AccountModel.HDState hdState = account.getUseHdState();
        values.put("account_use_hd", hdState == null ? 0 : hdState.getValue());
        values.put("account_is_outbound_accepted", DatabaseUtils.toInt(account.isOutboundAccepted()));
        values.put("account_is_inbound_accepted", DatabaseUtils.toInt(account.isInboundAccepted()));
        values.put("account_is_911_accepted", DatabaseUtils.toInt(account.is911Accepted()));
        // Unlike transport, media and HD state, the calling mode, tenant, DID status, call
        // recording status, call park, cellular availability and DND state are dereferenced with
        // no null check. Each must be set on the model before conversion, or a
        // NullPointerException is thrown.
        values.put("account_calling_mode", account.getCallingMode().getValue());
        values.put("account_level", account.getLevel());
        values.put("account_extension", account.getExtension());
        values.put("account_customer_pk", account.getCustomerPk());
        values.put("account_sip_login", account.getSipLogin());
        values.put("account_sip_realm", account.getSipRealm());
        values.put("ratings_counter", account.getRatingsCounter());
        // These four flags are put as Java booleans, which SQLite stores as the integers 1 and 0,
        // so the getInt reads in convert(cursor) still apply.
        values.put("account_is_pickup_time_defined", account.isPickUpTimeDefined());
        values.put("account_is_onboarding_passed", account.isOnboardingPassed());
        values.put("account_tenant", account.getTenant().getValue());
        values.put("account_need_to_show_cell_flow", account.isNeedToShowCellFlow());
        values.put("account_need_to_show_cell_dialog", account.isNeedToShowCellDialog());
        values.put("account_messaging_did", account.getMessagingDID());
        values.put("account_messaging_did_status", account.getDidStatus().getValue());
        values.put("account_account_account_id", account.getAccountId());
        values.put("account_owner_id", account.getOwnerId());
        values.put("account_device_id", account.getDeviceId());
        values.put("account_roaming_check_ts", account.getRoamingCheckTs());
        values.put("account_call_recording_status", account.getCallRecordingStatus().getValue());
        values.put("account_faxes_enabled", DatabaseUtils.toInt(account.isFaxesEnabled()));
        values.put("account_use_app_ringtone", DatabaseUtils.toInt(account.isUseAppRingtone()));
        values.put("account_call_park_prefix", account.getCallPark().getPrefix());
        values.put("account_cellular_status", account.getCellularAvailability().getValue());
        values.put("account_iam_login", account.getIamLogin());
        values.put("account_sso", DatabaseUtils.toInt(account.isSso()));
        values.put("account_role_id", account.getRoleId());
        values.put("account_is_call_screening_enabled", DatabaseUtils.toInt(account.isCallScreeningEnabled()));
        values.put("account_ring_devices_specific_order_enabled", DatabaseUtils.toInt(account.isRingDevicesInSpecificOrderEnabled()));

        // DND state is split into its period type and its time; convert(cursor) reads both back
        // and rejoins them in a single setDndTimeAndPeriod call.
        values.put("device_do_not_disturb_period", account.getDndState().getPeriod().getType());
        values.put("device_do_not_disturb_time", account.getDndState().getTime());

        // Stored as 1 or 0; the read side treats any non-zero value as true.
        values.put("is_preregistration_done", account.isPreregistrationDone() ? 1 : 0);

        return values;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first.
     * A null cursor gives back a new AccountModel with default fields rather than null.
     */
    @Override
    public ModelInterface convert(Cursor cursor) throws DataCorruptedException, EncryptionFailException {
        AccountModel account = new AccountModel();

        if (cursor != null) {
            // Every column named below must be in the query's projection. getColumnIndex returns
            // -1 for an absent column, and the get call that follows then fails.
            account.setId(cursor.getInt(cursor.getColumnIndex("account_id")));
            account.setDisplayName(cursor.getString(cursor.getColumnIndex("account_display_name")));
            account.setActive(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_active"))));
            account.setTransport(SipWrapper.Transport.fromValue(cursor.getInt(cursor.getColumnIndex("account_transport"))));
            account.setMedia(AccountModel.MEDIA.fromInteger(cursor.getInt(cursor.getColumnIndex("account_media"))));
            account.setLogin(cursor.getString(cursor.getColumnIndex("account_number")));
            account.setHost(cursor.getString(cursor.getColumnIndex("account_host")));
            account.setPort(cursor.getInt(cursor.getColumnIndex("account_port")));
            account.setOomaUrl(cursor.getString(cursor.getColumnIndex("account_url")));
            account.setUseHdState(AccountModel.HDState.fromInteger(cursor.getInt(cursor.getColumnIndex("account_use_hd"))));
            account.setOutboundAccepted(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_outbound_accepted"))));
            account.setInboundAccepted(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_inbound_accepted"))));
            account.set911Accepted(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_911_accepted"))));
            account.setCallingMode(AccountModel.CallMode.fromInteger(cursor.getInt(cursor.getColumnIndex("account_calling_mode"))));
            account.setLevel(cursor.getString(cursor.getColumnIndex("account_level")));
            account.setExtension(cursor.getString(cursor.getColumnIndex("account_extension")));
            account.setCustomerPk(cursor.getString(cursor.getColumnIndex("account_customer_pk")));
            account.setSipLogin(cursor.getString(cursor.getColumnIndex("account_sip_login")));
            account.setSipRealm(cursor.getString(cursor.getColumnIndex("account_sip_realm")));
            account.setRatingsCounter(cursor.getInt(cursor.getColumnIndex("ratings_counter")));
            account.setPickUpTimeDefined(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_pickup_time_defined"))));
            account.setOnboardingPassed(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_onboarding_passed"))));
            account.setTenant(AccountModel.Tenant.fromString(cursor.getString(cursor.getColumnIndex("account_tenant"))));
            account.setShowCellFlow(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_need_to_show_cell_flow"))));
            account.setMessagingDID(cursor.getString(cursor.getColumnIndex("account_messaging_did")));
            account.setDidStatus(DidsWithStatus.DidStatus.fromInteger(cursor.getInt(cursor.getColumnIndex("account_messaging_did_status"))));
            account.setNeedToShowCellDialog(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_need_to_show_cell_dialog"))));
            account.setAccountId(cursor.getString(cursor.getColumnIndex("account_account_account_id")));
            account.setOwnerId(cursor.getString(cursor.getColumnIndex("account_owner_id")));
            account.setDeviceId(cursor.getString(cursor.getColumnIndex("account_device_id")));
            // The roaming check timestamp is read as a long, so values beyond the int range
            // survive the round trip.
            account.setRoamingCheckTs(cursor.getLong(cursor.getColumnIndex("account_roaming_check_ts")));
            account.setCallRecordingStatus(CallRecordingAvailability.fromValue(cursor.getInt(cursor.getColumnIndex("account_call_recording_status"))));
            account.setFaxesEnabled(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_faxes_enabled"))));
            account.setUseAppRingtone(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_use_app_ringtone"))));
            // The prefix is set on the model's existing call-park object, so a new AccountModel
            // must already hold one, just as convert(model) expects when it calls
            // getCallPark().getPrefix().
            account.getCallPark().setPrefix(cursor.getInt(cursor.getColumnIndex("account_call_park_prefix")));
            account.setCellularAvailability(CellularAvailability.fromValue(cursor.getInt(cursor.getColumnIndex("account_cellular_status"))));
            account.setIamLogin(cursor.getString(cursor.getColumnIndex("account_iam_login")));
            account.setSso(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_sso"))));
            account.setRingDevicesInSpecificOrderEnabled(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_ring_devices_specific_order_enabled"))));
            account.setCallScreeningEnabled(DatabaseUtils.toBoolean(cursor.getInt(cursor.getColumnIndex("account_is_call_screening_enabled"))));

            // -1 marks a role that was never set. In that case setRoleId is skipped and the model
            // keeps its default; for example, a stored 7 is applied and a stored -1 is not.
            long roleId = cursor.getLong(cursor.getColumnIndex("account_role_id"));
            if (roleId != -1) {
                account.setRoleId(roleId);
            }

            // Period, time and the preregistration flag are read first and applied afterwards.
            // Note that setDndTimeAndPeriod takes time before period, the reverse of the read
            // order.
            int dndPeriod = cursor.getInt(cursor.getColumnIndex("device_do_not_disturb_period"));
            long dndTime = cursor.getLong(cursor.getColumnIndex("device_do_not_disturb_time"));
            int preregistrationDone = cursor.getInt(cursor.getColumnIndex("is_preregistration_done"));

            // Any non-zero stored value, such as 1, gives true; only 0 gives false.
            account.setPreregistrationDone(preregistrationDone != 0);

            account.setDndTimeAndPeriod(dndTime, dndPeriod);
        }

        return account;
    }

    /**
     * Finds the account row by login and extension only, not by account_id. The args follow the
     * placeholder order: login "100" with extension "2" gives args {"100", "2"} for account_number
     * =? AND account_extension =?.
     */
    @Override
    public Pair<String, String[]> createWhereAndArgs(ModelInterface model) {
        AccountModel account = (AccountModel) model;
        String where = "account_number" + " =? " + " AND " + "account_extension" + " =? ";
        String[] args = {
                account.getLogin(),
                account.getExtension()
        };
        return new Pair<>(where, args);
    }
}
