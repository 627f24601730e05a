/*
 * Represents one voicemail as a mutable bean that can be kept in SQLite, converted by
 * VoiceMailConverter, under voicemail_table and the voicemails namespace. The @Parcel annotation
 * also lets it pass through Android Parcels by way of VoicemailModel$$Parcelable. Its fields are
 * package-private, so that wrapper, which sits in the same package, reads and writes them directly
 * and bypasses the setters. equals and hashCode cover the same fourteen fields and both leave out
 * id, so two models that differ only in id count as equal and hash alike.
 */
package com.dortevik.android.asl.models.voicemails;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.VoiceMailConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;

import org.parceler.Parcel;

@Parcel
public class VoicemailModel implements ModelInterface {

    /**
     * Marks a model whose id has not been assigned: id starts at -1 here instead of Java's default
     * 0, so an unset id can be told apart from any non-negative one.
     */
    static final int INVALID_VOICEMAIL_ID = -1;

    int id = INVALID_VOICEMAIL_ID;
    String voicemailWebId;
    boolean isNew;
    boolean isTranscribed;
    String duration;
    String remoteNumber;
    /**
     * Stored and parcelled as a raw 64-bit value; neither this class nor the parcel wrapper
     * interprets or converts it.
     */
    long date;
    String url;
    String remoteName;
    String extension;
    String folderName;
    String visibleSenderName;
    String senderLookupKey;
    String senderContactType;
    String accountLogin;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The web id lives in voicemailWebId and is a String, separate from the int id that getId
     * reports and that equals ignores.
     */
    public String getWebId() {
        return voicemailWebId;
    }

    public void setWebId(String id) {
        this.voicemailWebId = id;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVisibleSenderName(String visibleSenderName) {
        this.visibleSenderName = visibleSenderName;
    }

    public String getVisibleSenderName() {
        return visibleSenderName;
    }

    public void setSenderLookupKey(String lookupKey) {
        senderLookupKey = lookupKey;
    }

    public String getSenderLookupKey() {
        return senderLookupKey;
    }

    public void setSenderContactType(String senderContactType) {
        this.senderContactType = senderContactType;
    }

    public String getSenderContactType() {
        return senderContactType;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setTranscribed(boolean transcribed) {
        isTranscribed = transcribed;
    }

    public boolean isTranscribed() {
        return isTranscribed;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    /**
     * Returns a new VoiceMailConverter on each call rather than a shared one.
     */
    @Override
    public IDbModelConverter getDbModelConverter() {
        return new VoiceMailConverter();
    }


    @Override
    public String getDbTable() {
        return "voicemail_table";
    }

    @Override
    public String getNamespace() {
        return "voicemails";
    }

    /**
     * Compares the primitives first, then each String null-safely: two nulls count as equal, but a
     * null against a value does not. instanceof rejects null and accepts subclasses. id is not
     * compared, so a copy with a different id is still equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VoicemailModel)) return false;

        VoicemailModel that = (VoicemailModel) o;

        if (isNew != that.isNew) return false;
        if (date != that.date) return false;
        if (voicemailWebId != null ? !voicemailWebId.equals(that.voicemailWebId) : that.voicemailWebId != null)
            return false;
        if (remoteName != null ? !remoteName.equals(that.remoteName) : that.remoteName != null)
            return false;
        if (duration != null ? !duration.equals(that.duration) : that.duration != null)
            return false;
        if (remoteNumber != null ? !remoteNumber.equals(that.remoteNumber) : that.remoteNumber != null)
            return false;
        if (url != null ? !url.equals(that.url) : that.url != null)
            return false;
        if (extension != null ? !extension.equals(that.extension) : that.extension != null)
            return false;
        if (folderName != null ? !folderName.equals(that.folderName) : that.folderName != null)
            return false;
        if (visibleSenderName != null ?
                !visibleSenderName.equals(that.visibleSenderName) : that.visibleSenderName != null)
            return false;
        if (senderLookupKey != null ?
                !senderLookupKey.equals(that.senderLookupKey) : that.senderLookupKey != null)
            return false;
        if (senderContactType != null ?
                !senderContactType.equals(that.senderContactType) : that.senderContactType != null)
            return false;
        if (isTranscribed != that.isTranscribed)
            return false;
        // The last field decides the result directly, using the same null rule as the comparisons
        // above.
        return accountLogin != null ? accountLogin.equals(that.accountLogin) : that.accountLogin == null;

    }

    /**
     * Folds the same fields as equals with the usual multiply-by-31 step, in a different order;
     * null Strings add 0 and booleans add 1 or 0, so models that are equal always get equal
     * hashes. A field added to only one of the two methods would break that rule for HashMap and
     * HashSet.
     */
    @Override
    public int hashCode() {
        int result = voicemailWebId != null ? voicemailWebId.hashCode() : 0;
        result = 31 * result + (remoteName != null ? remoteName.hashCode() : 0);
        result = 31 * result + (isNew ? 1 : 0);
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (remoteNumber != null ? remoteNumber.hashCode() : 0);
        // Folds the long into an int by XORing its high 32 bits into its low 32. For example, date
        // = 1L << 32 gives 0x100000001, which casts to 1, so the high word still changes the hash.
        result = 31 * result + (int) (date ^ (date >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (extension != null ? extension.hashCode() : 0);
        result = 31 * result + (folderName != null ? folderName.hashCode() : 0);
        result = 31 * result + (visibleSenderName != null ? visibleSenderName.hashCode() : 0);
        result = 31 * result + (senderLookupKey != null ? senderLookupKey.hashCode() : 0);
        result = 31 * result + (senderContactType != null ? senderContactType.hashCode() : 0);
        result = 31 * result + (isTranscribed ? 1 : 0);
        result = 31 * result + (accountLogin != null ? accountLogin.hashCode() : 0);
        return result;
    }
}
