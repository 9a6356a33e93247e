/*
 * A title-only screen whose title is the order filter string.
 */
package order;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class OrderFilterFragment extends TitleFragment {

    public OrderFilterFragment() {
        super(R.string.order_filter_title);
    }
}
