/*
 * Checks version-code comparison and byte-array equality. CBVersionCodeUtil orders dotted versions
 * segment by segment, against strings or a byte array of segments. CBArrayUtil.isEqual matches a
 * hash against a longer block, with and without strictness.
 */
package com.lanvelix.cbframework.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CBArrayUtilTest {

    /** 版本号按段比较(CBVersionCodeUtil),不按字符串比较 */
    @Test
    public void versionCodesCompareBySegment() {
        // Compared as strings, "1.10.0" would sort below "1.9.0"; compared per segment, 10 > 9
        // wins.
        assertTrue(CBVersionCodeUtil.compareVersionCode("1.10.0", "1.9.0") > 0);
        // With an equal prefix, the version with fewer segments is the lower one.
        assertTrue(CBVersionCodeUtil.compareVersionCode("1.2", "1.2.1") < 0);
        // The byte form 15,3,1,0,0,0 equals "15.3.1": trailing zero segments do not change the
        // result.
        assertEquals(0, CBVersionCodeUtil.compareVersionCode("15.3.1", new byte[] {15, 3, 1, 0, 0, 0}));
    }

    /** 签名校验:RSA无填充解密出的块带前导0,非严格比较时与哈希相等,严格比较时不等 */
    @Test
    public void signatureBlockWithLeadingZerosEqualsHashWhenNotStrict() {
        byte[] hash = {0x12, (byte) 0xab, 0x7f};
        byte[] block = {0, 0, 0, 0x12, (byte) 0xab, 0x7f};

        // Non-strict comparison skips the three leading zeros of the block.
        assertTrue(CBArrayUtil.isEqual(hash, block, false));
        // Strict comparison also requires equal length, 3 against 6, so the result is false.
        assertFalse(CBArrayUtil.isEqual(hash, block, true));
        // One leading zero is skipped, but the last byte is 0x7e, not 0x7f, so even the non-strict
        // comparison fails.
        assertFalse(CBArrayUtil.isEqual(hash, new byte[] {0, 0x12, (byte) 0xab, 0x7e}, false));
    }
}
