/*
 * A title-only screen whose title is the recharge confirmation string.
 */
package wallet;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class RechargeConfirmFragment extends TitleFragment {

    public RechargeConfirmFragment() {
        super(R.string.recharge_confirm_title);
    }
}
