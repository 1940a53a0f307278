/*
 * Opens the coupon list for the seeded user and checks that the seed's three coupons are shown. It
 * waits on one coupon name because the list fills only after a server answer.
 */
package com.torderix.metro.wallet.business.coupon;

import com.torderix.metro.wallet.WalletManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static com.torderix.metro.wallet.WalletTestSupport.*;
import static com.torderix.msx.kmb.AppTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponActivityTest {

    @Test
    public void listsTheUsersCoupons() throws Exception {
        signIn(3250, 12);
        final CouponActivity a = open(WalletManager.WALLET_COUPON, CouponActivity.class).get();
        // Waits up to 8 seconds. The other names are checked afterwards without waiting, since the
        // list is filled by then.
        waitFor("coupons", 8000, () -> text(a.mRecycler, "乘车折扣券") != null);
        shot(a, "coupon");
        assertNotNull(text(a.mRecycler, "地铁乘车券"));
        assertNotNull(text(a.mRecycler, "充值满减券"));
        // three coupons are less than a page: the list ends
        assertNotNull(text(a.mRecycler, "没有更多了"));
    }
}
