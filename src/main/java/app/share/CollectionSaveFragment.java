/*
 * Sets up a fragment whose title bar carries a save button handled by CollectionSaveClickListener,
 * and whose root view is inflated from the collection_two_dimension layout.
 */
package app.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.drararia.westore.BaseFragment;

public class CollectionSaveFragment extends BaseFragment {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle(com.Xiyoums.R.string.collection_two_save);
		// The listener gets this fragment so its click handler can act on it.
		titleBar.setRightButton(com.Xiyoums.R.string.collection_save,new CollectionSaveClickListener(this) );
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(com.Xiyoums.R.layout.collection_two_dimension, null);
	}
	
}
