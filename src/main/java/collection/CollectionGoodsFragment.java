package collection;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class CollectionGoodsFragment extends TitleFragment {

    public CollectionGoodsFragment() {
        super(R.string.collection_goods_title);
    }
}
