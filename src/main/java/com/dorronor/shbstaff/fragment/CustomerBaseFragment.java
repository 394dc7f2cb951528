package com.dorronor.shbstaff.fragment;

import androidx.fragment.app.Fragment;

/**
 * Lazy-loading base: isVisible follows the pager's visibility hint and show/hide, and lazyLoad
 * runs each time the fragment becomes visible (subclasses check their views are ready).
 */
public abstract class CustomerBaseFragment extends Fragment {

    protected boolean isVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        onVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibleChanged(!hidden);
    }

    private void onVisibleChanged(boolean visible) {
        isVisible = visible;
        if (visible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
