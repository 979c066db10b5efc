// Stand-in for MoPub's MoPubNativeAdPositioning (not served): the list rows that ads take.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoPubNativeAdPositioning {
    public static class MoPubClientPositioning {
        private final List<Integer> fixedPositions = new ArrayList<>();
        private int repeatInterval;

        public MoPubClientPositioning addFixedPosition(int position) {
            if (position >= 0 && !fixedPositions.contains(position)) {
                fixedPositions.add(position);
                Collections.sort(fixedPositions);
            }
            return this;
        }

        /** After the last fixed row, an ad every interval rows (an interval under 2 repeats none). */
        public MoPubClientPositioning enableRepeatingPositions(int interval) {
            repeatInterval = interval >= 2 ? interval : 0;
            return this;
        }

        /** The row of the index-th ad, or -1 when there is none. */
        int slot(int index) {
            if (index < fixedPositions.size()) return fixedPositions.get(index);
            if (repeatInterval == 0) return -1;
            int last = fixedPositions.isEmpty() ? -1 : fixedPositions.get(fixedPositions.size() - 1);
            return last + (index - fixedPositions.size() + 1) * repeatInterval;
        }
    }
}
