// Stand-in for uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence (MaterialShowcaseView
// library, not served here): shows its hints one after another, each after the previous one is
// dismissed. Progress is kept in SharedPreferences under the sequence id, so a finished sequence
// is not shown again and an interrupted one resumes at the hint not yet dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    private final Activity mActivity;
    private final String mSequenceId;
    private final List<MaterialShowcaseView> mItems = new ArrayList<>();
    private ShowcaseConfig mConfig;
    private OnSequenceItemShownListener mOnItemShownListener;
    private int mPosition;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        mActivity = activity;
        mSequenceId = sequenceId;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        mOnItemShownListener = listener;
    }

    public void setConfig(ShowcaseConfig config) {
        mConfig = config;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        mItems.add(item);
        return this;
    }

    public void start() {
        mPosition = MaterialShowcaseView.getSequencePosition(mActivity, mSequenceId);
        showNext();
    }

    private void showNext() {
        if (mActivity.isFinishing()) {
            return;
        }
        // Items that were shown once on their own (singleUse) are passed over.
        while (mPosition < mItems.size() && mItems.get(mPosition).hasFired()) {
            mPosition++;
        }
        MaterialShowcaseView.setSequencePosition(mActivity, mSequenceId, mPosition);
        if (mPosition >= mItems.size()) {
            return;
        }
        final MaterialShowcaseView item = mItems.get(mPosition);
        final int position = mPosition;
        if (mConfig != null) {
            item.setDelay(mConfig.getDelay());
        }
        item.setDetachedListener(new MaterialShowcaseView.DetachedListener() {
            @Override
            public void onShowcaseDetached(MaterialShowcaseView view) {
                mPosition = position + 1;
                showNext();
            }
        });
        if (mOnItemShownListener != null) {
            item.setShownListener(new MaterialShowcaseView.ShownListener() {
                @Override
                public void onShowcaseShown(MaterialShowcaseView view) {
                    mOnItemShownListener.onShow(view, position);
                }
            });
        }
        item.show(mActivity);
    }
}
