// Stand-in for uk.co.deanwild.materialshowcaseview.ShowcaseConfig (MaterialShowcaseView library,
// not served here): settings a MaterialShowcaseSequence applies to its items (the delay before
// each one).
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long mDelay = 0;

    public ShowcaseConfig() {
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public long getDelay() {
        return mDelay;
    }
}
