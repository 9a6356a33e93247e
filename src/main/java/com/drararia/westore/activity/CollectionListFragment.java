/*
 * Gives the collection list screen its title; the title bar handling itself comes from the parent
 * fragment class.
 */
package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class CollectionListFragment extends TitleFragment {

    public CollectionListFragment() {
        super(R.string.collection_list_title);
    }
}
