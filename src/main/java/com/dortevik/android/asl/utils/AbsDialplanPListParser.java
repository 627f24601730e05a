/*
 * Parses a property-list XML stream into a tree of nested HashMaps, ArrayLists, Strings, Integers
 * and Booleans held in one root map, then reads that tree into dial plan, country and language
 * models. The constructor runs parse when given a non-null stream; the getters only read the root
 * map, so they return empty results until parse has filled it. getDialplans drives the reading
 * side: it takes the country list, looks up each country's dial plan key as a top-level dictionary
 * and builds a DialplanModel from it, with subclasses supplying the API version path through
 * getApiVersion.
 */
package com.dortevik.android.asl.utils;

import android.text.TextUtils;
import android.util.Range;
import android.util.Xml;

import com.dortevik.android.asl.models.AccountModel;
import com.dortevik.android.asl.models.CodecsSettings;
import com.dortevik.android.asl.models.CountryModel;
import com.dortevik.android.asl.models.DialplanModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Pull parser for PList dialplan
 */
public abstract class AbsDialplanPListParser {
    /**
     * Scheme put in front of the configured API server address in getDialplan.
     */
    private static final String API_PROTOCOL = "https://";
    /**
     * Splits an extension range string such as "100-199" into its lower and upper bound.
     */
    private static final String RANGE_SEPARATOR = "-";

    /**
     * Root dictionary of the parsed plist; parse clears and refills it, and every getter reads
     * from it. Nested dictionaries appear as HashMap values, arrays as ArrayList values.
     */
    private HashMap<String, Object> mPlistHashMap = new HashMap<>();

    /**
     * Constructor which start parsing PList file
     *
     * @param fileStream XML file content
     */
    public AbsDialplanPListParser(InputStream fileStream) {
        // A null stream skips parsing, leaving the root map empty so the getters return empty
        // lists and maps.
        if (fileStream != null) {
            parse(fileStream);
        }
    }

    /**
     * Builds a map from dial plan key to model for every supported country; countries sharing a
     * key collapse into one entry, and keys with no matching top-level dictionary are left out.
     */
    public HashMap<String, DialplanModel> getDialplans() {
        ArrayList<CountryModel> supportedCountries = getSupportedCountries();

        HashMap<String, DialplanModel> dialplanModelHashMap = new HashMap<>();
        for (CountryModel countryModel : supportedCountries) {
            String dialplanKey = countryModel.getDialplan();
            DialplanModel dialplanModel = getDialplan(dialplanKey);

            if (dialplanModel != null) {
                dialplanModelHashMap.put(dialplanKey, dialplanModel);
            }
        }

        return dialplanModelHashMap;
    }

    /**
     * Reads the supported_countries array of dictionaries into country models, skipping entries
     * that are not maps or that lack a non-empty country or dialPlan string; returns an empty list
     * when the array is missing.
     */
    public ArrayList<CountryModel> getSupportedCountries() {
        ArrayList<CountryModel> countryModel = new ArrayList<>();

        Object obj = mPlistHashMap.get("supported_countries");

        if (obj != null && obj instanceof ArrayList<?>) {
            ArrayList<?> countries = (ArrayList<?>) obj;

            for (Object entry : countries) {
                if (entry instanceof HashMap<?, ?>) {
                    HashMap<?, ?> country = (HashMap<?, ?>) entry;

                    String key = (String) country.get("country");
                    String value = (String) country.get("dialPlan");

                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        countryModel.add(new CountryModel(key, value));
                    }
                }
            }
        }

        return countryModel;
    }

    /**
     * Returns the top-level supported_languages strings, or an empty list when the key is absent.
     */
    public ArrayList<String> getSupportedAppLanguages() {
        ArrayList<String> languages = parseArray(mPlistHashMap, "supported_languages");
        return (languages == null) ? new ArrayList<String>() : languages;
    }

    /**
     * Obtain a value of the given type from a map
     *
     * @param hashMap   Map for searching
     * @param key       hashMap key
     * @param valueType value type
     * @param <T>       value type
     * @return the value cast to valueType if it exists and has that type, otherwise null
     */
    private <T> T getValueFromMap(final HashMap<String, Object> hashMap, final String key, final Class<T>  valueType) {
        Object value = hashMap.get(key);
        // isInstance is false for null, so a missing key and a value of another type both give
        // null rather than a ClassCastException.
        return valueType.isInstance(value) ? valueType.cast(value) : null;
    }

    /**
     * Builds a model from the top-level dictionary named by the dial plan key, or returns null
     * when that key is absent or not a dictionary. String and boolean entries are cast directly,
     * so a missing key leaves the matching field null.
     */
    private DialplanModel getDialplan(String dialplan) {
        Object obj = mPlistHashMap.get(dialplan);
        if (obj instanceof HashMap<?, ?>) {
            HashMap<String, Object> dialplanHashMap = (HashMap<String, Object>) obj;
            DialplanModel dialplanModel = new DialplanModel();
            dialplanModel.setName((String) dialplanHashMap.get("user_dial_plan"));

            String serverAddress = (String) dialplanHashMap.get("api_server_address");
            if (!TextUtils.isEmpty(serverAddress)) {
                // With DialplanPListParser the version is "/v2/", so a host name becomes the https
                // scheme, the host and then /v2/; an empty or missing address leaves the API
                // address unset.
                serverAddress = API_PROTOCOL + serverAddress + getApiVersion();
                dialplanModel.setApiServerAddress(serverAddress);
            }
            dialplanModel.setBlockCallerIdPrefix((String) dialplanHashMap.get("block_caller_id_prefix"));
            dialplanModel.setInternationalPrefix((String) dialplanHashMap.get("international_prefix"));
            dialplanModel.setSipDomain((String) dialplanHashMap.get("sip_domain"));
            dialplanModel.setSipServer((String) dialplanHashMap.get("sip_server_address"));
            dialplanModel.setTokenProxy(getValueFromMap(dialplanHashMap, "token_proxy", String.class));
            dialplanModel.setStunServerAddresses(parseArray(dialplanHashMap, "stun_server_addresses"));

            dialplanModel.setCellularCallFeatureEnabled((Boolean) dialplanHashMap.get("cellular_calling_feature_enabled"));
            dialplanModel.setInternationalCallingEnabled((Boolean) dialplanHashMap.get("international_calling_enabled"));
            dialplanModel.setPureVoiceEnabled((Boolean) dialplanHashMap.get("pure_voice"));
            dialplanModel.setMessagingEnabled((Boolean) dialplanHashMap.get("messaging_feature_enabled"));

            dialplanModel.setDnsServerAddresses(parseArray(dialplanHashMap, "dns_server_addresses"));
            dialplanModel.setEmergencyNumbers(parseArray(dialplanHashMap, "emergency_numbers"));
            // The extensionRanges strings become numeric ranges; a missing key gives an empty list
            // of ranges.
            dialplanModel.setExtensionRanges(convertStringToRange(parseArray(dialplanHashMap, "extensionRanges")));
            dialplanModel.setSupportedLocales(parseArray(dialplanHashMap, "supported_locales"));

            // Both tenants always get an entry, holding an empty list when their number key is
            // missing.
            HashMap<AccountModel.Tenant, ArrayList<String>> supportNumbers = new HashMap<>();
            supportNumbers.put(AccountModel.Tenant.OOMA, parseArray(dialplanHashMap, "ooma_support_phone_number"));
            supportNumbers.put(AccountModel.Tenant.WE_WORK, parseArray(dialplanHashMap, "we_work_support_phone_number"));
            dialplanModel.setSupportNumbers(supportNumbers);

            // A missing codecs_settings dictionary gives null codec settings.
            dialplanModel.setCodecsSettings(getCodecsSettings((HashMap<String, Object>) dialplanHashMap.get("codecs_settings")));

            String server = (String) dialplanHashMap.get("terms_and_conditions_server_address");
            Object termsObject = dialplanHashMap.get("terms_and_conditions");
            // Terms fields are filled only when both the server template string and the terms
            // dictionary exist; otherwise they stay unset.
            if (server != null && termsObject != null && termsObject instanceof HashMap<?, ?>) {
                @SuppressWarnings("unchecked")
                Map<String, Object> terms = (Map<String, Object>) termsObject;

                dialplanModel.setEmergencyTos(setValueToString(server, terms, "emergency_t_o_s"));
                dialplanModel.setLegalTos(setValueToString(server, terms, "office_legal_t_o_s"));
                dialplanModel.setEulaTos(setValueToString(server, terms, "eula_t_o_s"));
                dialplanModel.setPrivacyTos(setValueToString(server, terms, "privacy_and_cookies_policy"));
                dialplanModel.setInboundTos(setValueToString(server, terms, "inbound_t_o_s"));
                dialplanModel.setOutboundTos(setValueToString(server, terms, "outbound_t_o_s"));
            }

            return dialplanModel;
        }

        return null;
    }

    /**
     * Reads the three codec dictionaries; each one that is missing gives a null codec info, while
     * the settings object itself is null only when the whole codecs dictionary is.
     */
    private CodecsSettings getCodecsSettings(HashMap<String, Object> dictionary) {
        if (dictionary == null) {
            return null;
        }
        CodecsSettings codecsSettings = new CodecsSettings();
        codecsSettings.setG711(getCodecInfo((HashMap<String, Object>) dictionary.get("G711_Codec")));
        codecsSettings.setG722(getCodecInfo((HashMap<String, Object>) dictionary.get("G722_Codec")));
        codecsSettings.setOpus(getCodecInfo((HashMap<String, Object>) dictionary.get("OPUS_Codec")));

        return codecsSettings;
    }

    /**
     * Builds a codec info from the codec_mode and codec_order values, which parse stores as
     * Integers from integer tags.
     */
    private CodecsSettings.CodecInfo getCodecInfo(HashMap<String, Object> codecMap) {
        if (codecMap == null) {
            return null;
        }
        return new CodecsSettings.CodecInfo(
            (Integer) codecMap.get("codec_mode"),
            (Integer) codecMap.get("codec_order"));
    }

    /**
     * Replaces every %@ in the server template with the value under key, so a template ending in
     * %@ with value eula yields the template prefix followed by eula; a missing key gives null.
     */
    private String setValueToString(final String serverTemplate, final Map<String, Object> dictionary, final String key) {
        Object value = dictionary.get(key);
        return (value == null) ? null : serverTemplate.replace("%@", (CharSequence) value);
    }

    /**
     * Returns the list stored under key as is, or a new empty list when the key is missing, so
     * callers never receive null.
     */
    private ArrayList<String> parseArray(HashMap<String, Object> hashMap, String key) {
        ArrayList<String> emergencyNumbers = (ArrayList<String>) hashMap.get(key);
        return (emergencyNumbers == null) ? new ArrayList<String>() : emergencyNumbers;
    }

    private ArrayList<Range<Long>> convertStringToRange(ArrayList<String> extensionRanges) {
        ArrayList<Range<Long>> numberLongRange = new ArrayList<>();

        for (String range : extensionRanges) {
            int index = range.indexOf(RANGE_SEPARATOR);

            // index > 0 requires a non-empty lower bound: "100-199" splits at 3 into 100 and 199,
            // while strings with no dash or starting with one are skipped.
            if (index > 0) {
                Long first = Long.valueOf(range.substring(0, index));
                Long second = Long.valueOf(range.substring(index + 1, range.length()));
                numberLongRange.add(new Range<Long>(first, second));
            }
        }

        return numberLongRange;
    }

    /**
     * Parses apple plist file and populates in to {@link #mPlistHashMap}
     *
     * @param fis file in XML format
     */
    public void parse(InputStream fis) {
        // Clearing first makes a repeated call replace, not merge with, the earlier results.
        mPlistHashMap.clear();
        boolean isArrayValue = false;
        int arrayDepth = 0;
        HashMap<String, Object> currentDict = null;
        ArrayList<Object> currentArray = null;
        String currentKey = null;
        XmlPullParser parser = Xml.newPullParser();

        try {
            // A null encoding lets the pull parser detect the encoding from the stream.
            parser.setInput(fis, null);
            int eventType = parser.getEventType();
            // Holds the enclosing dictionaries while a nested one is being filled; the top is the
            // dictionary to return to at the next closing dict tag.
            Stack<HashMap<String, Object>> dicts = new Stack<HashMap<String, Object>>();
            boolean finished = false;
            while (eventType != XmlPullParser.END_DOCUMENT && !finished) {
                String name;

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();

                        // if we already started parsing document and meet <dict> tag
                        // then we have a nested dictionary, let's keep the previous
                        // dictionary on the stack and un-nest a new one

                        if (name.equalsIgnoreCase("dict")) {
                            // No key has been read yet, so this is the root dictionary and its
                            // entries go straight into the root map.
                            if (currentKey == null) {
                                // we just started parsing document and met new dict,
                                // hence if
                                // it's not the first nested dict, let's clear previous
                                // content

                                mPlistHashMap.clear();
                                currentDict = mPlistHashMap;
                            } else {
                                // we got a nested dictionary
                                HashMap<String, Object> nestedDict;
                                // A dictionary inside an array, such as each supported_countries
                                // entry, is appended to the array; otherwise it is stored under
                                // the last key read.
                                if (isArrayValue) {
                                    nestedDict = new HashMap<>();
                                    currentArray.add(nestedDict);
                                    dicts.push(currentDict);
                                    currentDict = nestedDict;
                                } else if (currentDict != null) {
                                    nestedDict = new HashMap<>();
                                    currentDict.put(currentKey, nestedDict);
                                    dicts.push(currentDict);
                                    currentDict = nestedDict;
                                }
                            }
                            break;
                        } else if (name.equalsIgnoreCase("key")) {
                            // The key is remembered until the next key tag, and the value tag that
                            // follows is stored under it.
                            currentKey = parser.nextText();
                            break;
                        } else if (name.equalsIgnoreCase("integer") && currentDict != null) {
                            String indexString = parser.nextText();
                            int index = Integer.valueOf(indexString);
                            // Stored as an Integer, which getCodecInfo later casts back.
                            currentDict.put(currentKey, index);
                            break;
                        } else if (name.equalsIgnoreCase("string")) {
                            // Strings exactly one level below the array tag are array items; a
                            // string deeper down, inside a dictionary held by the array, goes into
                            // that dictionary instead.
                            if (isArrayValue && parser.getDepth() == arrayDepth + 1) {
                                // this is an item in the array!
                                currentArray.add(parser.nextText());
                            } else if (currentDict != null) {
                                // this is value in dictionary
                                currentDict.put(currentKey, parser.nextText());
                            }
                            break;
                        } else if (name.equalsIgnoreCase("array") && currentDict != null) {
                            isArrayValue = true;
                            currentArray = new ArrayList<>();
                            currentDict.put(currentKey, currentArray);
                            // Recording the array's depth is what lets string tags tell direct
                            // array items from values of nested dictionaries.
                            arrayDepth = parser.getDepth();
                            break;
                        } else if (name.equalsIgnoreCase("true") && currentDict != null) {
                            // true and false are empty elements, so the tag name itself is the
                            // value.
                            currentDict.put(currentKey, Boolean.TRUE);
                            break;
                        } else if (name.equalsIgnoreCase("false") && currentDict != null) {
                            currentDict.put(currentKey, Boolean.FALSE);
                            break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if (name.equalsIgnoreCase("dict")) {
                            if (!dicts.empty()) {
                                // Returns to the enclosing dictionary; closing the root dictionary
                                // finds the stack empty and leaves the current dictionary as it
                                // is.
                                currentDict = dicts.pop();
                            }
                        } else if (name.equalsIgnoreCase("array")) {
                            // Later string tags go back to being dictionary values.
                            currentArray = null;
                            isArrayValue = false;
                        } else if (name.equalsIgnoreCase("plist")) {
                            // Closing plist ends the loop without reading on to the end of the
                            // document.
                            finished = true;
                        }
                        break;
                }

                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            // Errors are only logged, so the root map keeps whatever was parsed before the
            // failure.
            ASLog.d("Parsing error: " + e);
        }
    }

    /**
     * Supplies the path appended to each API server address, as in getDialplan.
     */
    abstract String getApiVersion();
}
