package goods;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class GoodsDetailFragment extends TitleFragment {

    public GoodsDetailFragment() {
        super(R.string.goods_detail_title);
    }
}
