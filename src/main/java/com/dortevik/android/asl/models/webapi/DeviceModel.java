/*
 * Holds one device's settings for two uses: Gson reads and writes the annotated fields as JSON,
 * and the ModelInterface methods describe local storage as the SQLite table "device_table" with
 * namespace "device", handled by a DeviceConverter. The nested sip and cellPhone models carry the
 * per-kind settings. accountLogin, extension and id have no Gson annotations, so they are filled
 * in by code rather than read from the API payload. The copy constructor duplicates a record but
 * shares its nested models with the source.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.DeviceConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

public class DeviceModel implements ModelInterface {

    /**
     * No Gson annotation and not copied by the copy constructor, so a copy starts with this field
     * null.
     */
    private String accountLogin;

    private String extension;

    /**
     * Boxed and null until set; getId turns null into 0 rather than returning null.
     */
    Integer id;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("inbound_enabled")
    private Boolean inboundEnabled;

    @Expose
    @SerializedName("outbound_enabled")
    private Boolean outboundEnabled;
    @Expose
    @SerializedName("inbound_tc_accepted")
    private Boolean inboundTcAccepted;
    @Expose
    @SerializedName("outbound_tc_accepted")
    private Boolean outboundTcAccepted;
    /**
     * Unlike the other flags this one is public, so it can also be read or written directly, not
     * only through isEnabled and setEnabled.
     */
    @Expose
    @SerializedName("enabled")
    public Boolean enabled;
    /**
     * A Java field name cannot start with a digit, so the JSON key "911_tc_accepted" is mapped
     * onto this underscored name.
     */
    @Expose
    @SerializedName("911_tc_accepted")
    private Boolean _911TcAccepted;
    @Expose
    @SerializedName("sip")
    private DeviceSipModel sip;
    @Expose
    @SerializedName("cell_phone")
    private DeviceCellPhoneModel cellPhone;

    /**
     * Creates empty nested models so getSip and getCellPhone return objects rather than null on a
     * freshly built instance.
     */
    public DeviceModel() {
        sip = new DeviceSipModel();
        cellPhone = new DeviceCellPhoneModel();
    }

    /**
     * Copies id and every exposed field from a non-null source, but leaves accountLogin and
     * extension null. sip and cellPhone are assigned the source's own objects, so a change made
     * through either model's nested object shows in both.
     */
    public DeviceModel(DeviceModel deviceModel) {
        id = deviceModel.id;
        type = deviceModel.getType();
        inboundEnabled = deviceModel.isInboundEnabled();
        outboundEnabled = deviceModel.isOutboundEnabled();
        inboundTcAccepted = deviceModel.isInboundTcAccepted();
        outboundTcAccepted = deviceModel.isOutboundTcAccepted();
        enabled = deviceModel.isEnabled();
        _911TcAccepted = deviceModel.is911TcAccepted();
        sip = deviceModel.getSip();
        cellPhone = deviceModel.getCellPhone();
    }

    @Override
    public String getDbTable() {
        return "device_table";
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "device";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        // Returns a new converter on each call; no converter is cached on the model.
        return new DeviceConverter();
    }

    @Override
    public int getId() {
        // Null maps to 0, so a model whose id was never set reports 0 instead of throwing when
        // unboxed.
        return id != null ? id : 0;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * These Boolean getters return null when the JSON lacked the key; assigning the result to a
     * primitive boolean would throw NullPointerException.
     */
    public Boolean isInboundEnabled() {
        return inboundEnabled;
    }

    public void setInboundEnabled(Boolean inboundEnabled) {
        this.inboundEnabled = inboundEnabled;
    }

    public Boolean isOutboundEnabled() {
        return outboundEnabled;
    }

    public void setOutboundEnabled(Boolean outboundEnabled) {
        this.outboundEnabled = outboundEnabled;
    }

    public Boolean isInboundTcAccepted() {
        return inboundTcAccepted;
    }

    public void setInboundTcAccepted(Boolean inboundTcAccepted) {
        this.inboundTcAccepted = inboundTcAccepted;
    }

    public Boolean isOutboundTcAccepted() {
        return outboundTcAccepted;
    }

    public void setOutboundTcAccepted(Boolean outboundTcAccepted) {
        this.outboundTcAccepted = outboundTcAccepted;
    }

    public Boolean is911TcAccepted() {
        return _911TcAccepted;
    }

    public void set911TcAccepted(Boolean _911TcAccepted) {
        this._911TcAccepted = _911TcAccepted;
    }

    public DeviceSipModel getSip() {
        return sip;
    }

    public void setSip(DeviceSipModel sip) {
        this.sip = sip;
    }

    public DeviceCellPhoneModel getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(DeviceCellPhoneModel cellPhone) {
        this.cellPhone = cellPhone;
    }

    public Boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
