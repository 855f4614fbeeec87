package com.fenlavia.safefolder.wifitransfer.fragment;

import androidx.fragment.app.Fragment;

/**
 * The tabs of the transfer screen, in order: apps, pictures, music, videos, received files.
 */
public class FragmentFactory {

    public static Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return new AppFragment();
            case 1:
                return new PictureFragment();
            case 2:
                return new MusicFragment();
            case 3:
                return new VideoFragment();
            default:
                return new ReceiveFragment();
        }
    }
}
