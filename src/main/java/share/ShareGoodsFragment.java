/*
 * A title-only screen whose title is the share goods string.
 */
package share;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class ShareGoodsFragment extends TitleFragment {

    public ShareGoodsFragment() {
        super(R.string.share_goods_title);
    }
}
