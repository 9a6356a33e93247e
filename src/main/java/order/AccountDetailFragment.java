package order;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class AccountDetailFragment extends TitleFragment {

    public AccountDetailFragment() {
        super(R.string.account_detail_title);
    }
}
