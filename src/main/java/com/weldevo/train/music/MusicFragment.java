/*
 * Inflates the music page layout and reports a page name based on the fragment's own class name.
 */
package com.weldevo.train.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldevo.train.BaseFragment;
import com.weldevo.train.R;

import java.util.Locale;

public class MusicFragment extends BaseFragment {

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.music_fragment, container, false);
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	    // For this class the page name is "musicfragment", the simple class name lowercased with
	    // the default locale.
	    this.updatePageName(getClass().getSimpleName().toLowerCase(Locale.getDefault()));
	}

}
