/*
 * Entity kinds for search results; unknown is the fallback for unmatched text.
 */
package com.taldedor.player.data_access.structure;

public enum SocialSearchType {
    unknown,
    all,
    hashtag,
    user,
    post,
    content,
    subject,
    festival
}
