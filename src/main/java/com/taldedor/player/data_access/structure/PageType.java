/*
 * Lists the page kinds the player tells apart, such as profiles, hashtag pages, single posts and
 * review lists split by accepted or rejected status. Enum constants serialize by name, so renaming
 * one breaks values serialized earlier.
 */
package com.taldedor.player.data_access.structure;

import java.io.Serializable;

public enum PageType implements Serializable {
    homeFollowingPage,
    profile,
    mineProfile,
    hashTagPage,
    publicReviewPage,
    myReviewsPage,
    disableReview,
    onePost,
    subjects,
    newsPostsFestival,
    postsFestival,
    festivalReviewPage,
    myReviewFestivalPage,
    newsReviewPage,
    newsReviewAccepted,
    newsReviewRejected,
    myNewsReviewPage,
    publicReviewRejected,
    festivalReviewRejected,
    publicReviewAccepted,
    festivalReviewAccepted,
    homeNewsPage,
    homeFestivalPage,
    homeHashTagSubjectPage,
    myProfileNewsPage,
    profileNewsPage
}
