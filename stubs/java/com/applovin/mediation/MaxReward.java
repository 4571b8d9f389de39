// Stand-in for the AppLovin MAX SDK (com.applovin.mediation), not the real library: the reward of a
// watched rewarded ad (the app reads nothing from it).
package com.applovin.mediation;

public class MaxReward {
}
