/*
 * Fragment that only shows the empty_fragment layout.
 */
package com.ixnenor.truecontrol.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnenor.truecontrol.R;

public class EmptyFragment extends Fragment {

    private View mMainView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The activity's pager supplies layout parameters only; attach is false because the
        // fragment manager adds the returned view itself.
        mMainView = inflater.inflate(R.layout.empty_fragment,
        		(ViewGroup) getActivity().findViewById(R.id.pager), false);
        return mMainView;
    }
}
