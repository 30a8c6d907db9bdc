/*
 * Lists the ad kinds a reward can come from; new kinds must be appended so existing ordinals keep
 * their meaning.
 */
package app.ads

/**
 * The kind of ad a reward came from. The ordinal is sent to the backend as `adType`, so the order
 * is fixed: 0 interstitial, 1 rewarded video, 2 rewarded interstitial.
 */
enum class RewardAdSource {
    INTERSTITIAL,
    REWARD_VIDEO,
    REWARD_INTERSTITIAL,
}
