/*
 * Screen with only a title: it passes the title string to TitleFragment and adds nothing else.
 */
package collection;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class CollectionChooseFragment extends TitleFragment {

    public CollectionChooseFragment() {
        super(R.string.collection_choose_title);
    }
}
