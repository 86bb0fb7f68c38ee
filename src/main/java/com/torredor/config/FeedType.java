/*
 * Lists the kinds of feed address in the order that getNext cycles through.
 */
package com.torredor.config;

public enum FeedType {
    MULTICAST, UNICAST, CAPTURE;

    public FeedType getNext(boolean notMulticast) {
        FeedType ft;
        if (this.ordinal() >= FeedType.values().length - 1) {
            ft = FeedType.values()[0];
        } else {
            ft = FeedType.values()[this.ordinal() + 1];
        }
        // With notMulticast set, MULTICAST is skipped, so CAPTURE leads to UNICAST; the recursion
        // stops after one extra step.
        if (ft == MULTICAST && notMulticast) {
            return ft.getNext(notMulticast);
        } else {
            return ft;
        }
    }

    public static FeedType getLast() {
        return FeedType.values()[FeedType.values().length - 1];
    }

}
