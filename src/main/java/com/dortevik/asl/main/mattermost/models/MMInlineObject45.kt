package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @param term The search term.
 * @param notAssociatedToGroup A group ID.  When set, excludes channels that are associated to the group.
 * @param excludeDefaultChannels Set to exclude the default channels.
 * @param teamIds An array of team IDs to match against.
 * @param groupConstrained Filters results to channels that are (true) or are not (false) constrained to a group.
 * @param excludeGroupConstrained Filters results to channels that are not constrained to a group.
 * @param `public` When set, only brings back public channels.
 * @param `private` When set, only brings back private channels.
 * @param deleted When set, only brings back deleted channels.
 * @param page The page to select.
 * @param perPage The number of channels per page.
 * @param excludePolicyConstrained When set, excludes channels that are restricted by access policies.  Defaults to false.
 */

data class MMInlineObject45 (
    /* The search term. */
    @SerializedName(value = "term")
    val term: kotlin.String,

    /* A group ID.  When set, excludes channels that are associated to the group. */
    @SerializedName(value = "not_associated_to_group")
    val notAssociatedToGroup: kotlin.String? = null,

    /* Set to exclude the default channels. */
    @SerializedName(value = "exclude_default_channels")
    val excludeDefaultChannels: kotlin.Boolean? = null,

    /* An array of team IDs to match against. */
    @SerializedName(value = "team_ids")
    val teamIds: kotlin.collections.List<kotlin.String>? = null,

    /* Filters results to channels that are (true) or are not (false) constrained to a group. */
    @SerializedName(value = "group_constrained")
    val groupConstrained: kotlin.Boolean? = null,

    /* Filters results to channels that are not constrained to a group. */
    @SerializedName(value = "exclude_group_constrained")
    val excludeGroupConstrained: kotlin.Boolean? = null,

    /* When set, only brings back public channels. */
    @SerializedName(value = "public")
    val `public`: kotlin.Boolean? = null,

    /* When set, only brings back private channels. */
    @SerializedName(value = "private")
    val `private`: kotlin.Boolean? = null,

    /* When set, only brings back deleted channels. */
    @SerializedName(value = "deleted")
    val deleted: kotlin.Boolean? = null,

    /* The page to select. */
    @SerializedName(value = "page")
    val page: kotlin.String? = null,

    /* The number of channels per page. */
    @SerializedName(value = "per_page")
    val perPage: kotlin.String? = null,

    /* When set, excludes channels that are restricted by access policies.  Defaults to false. */
    @SerializedName(value = "exclude_policy_constrained")
    val excludePolicyConstrained: kotlin.Boolean? = false
    ) {

}
