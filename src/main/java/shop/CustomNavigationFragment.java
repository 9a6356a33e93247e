/*
 * A title-only screen whose title is the custom navigation string.
 */
package shop;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class CustomNavigationFragment extends TitleFragment {

    public CustomNavigationFragment() {
        super(R.string.custom_navigation_title);
    }
}
