/*
 * Route templates and query keys for the REST calls. Brace-wrapped segments such as {account_id}
 * are placeholders whose names match the parameter constants below, such as ACCOUNT_ID.
 */
package com.dortevik.android.asl.base.api

//kazoo urls
const val PATH_KAZOO_PREFERENCES = "accounts/{account_id}/users/{extension}"
/**
 * Unlike the other templates, this one starts with a slash and has no accounts/{account_id}
 * prefix.
 */
const val KAZOO_PREFERENCES = "/users/{extension}"
const val KAZOO_USER_DEVICE = "accounts/{account_id}/users/{owner_id}/devices/{device_id}"
const val KAZOO_OWNER = "accounts/{account_id}/users/{owner_id}"
const val KAZOO_ACCOUNT = "accounts/{account_id}"
const val KAZOO_DEVICES = "accounts/{account_id}/devices"

//hero urls
const val ACCOUNT_HERO_ENDPOINT = "accounts/{account_id}/hero"

//kazoo url extensions
const val FIELD_PAGINATE = "paginate"
const val FIELD_FILTER_DO_NOT_DISTURB = "filter_do_not_disturb.enabled"
const val FIELD_FILTER_HAS_KEY = "has_key"
const val FIELD_FILTER_ENABLED = "filter_enabled"
const val FIELD_FILTER_OWNER_ID = "filter_owner_id"
const val FIELD_FILTER_OOMA_DND = "filter_not_ooma_dnd.timeout"



//modules
const val RECEIVE_FAX_MODULE = "receive_fax"

//params
const val START_KEY = "start_key"
const val ACCOUNT_ID = "account_id"
const val OWNER_ID = "owner_id"
const val DEVICE_ID = "device_id"
const val FILTER_CLIENT_TYPE = "filter_client_type"
const val EXTENSION = "extension"
const val CREATED_FROM = "created_from"
const val CREATED_TO = "created_to"
const val FILTER_NAME = "filter_name"
/**
 * Holds the same string as START_KEY, so both constants name the same query key.
 */
const val START_KEY_ID = "start_key"
