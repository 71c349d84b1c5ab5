package com.quarilia.mit_atrade.trapattern.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AtySet_AboutUsTest {

    private final String savedTitle = ATradeApp.appTitle;

    @After
    public void restoreServer() {
        ATradeApp.appTitle = savedTitle;
    }

    /** 关于我们：连点图标 8 次以上打开服务器对话框，取消后服务器地址不变（不再多加一个 http://） */
    @Test
    public void hiddenServerDialogOpensAfterNineTapsAndCancelKeepsTheServer() {
        ATradeApp.appTitle = "http://127.0.0.1:18080";
        AtySet_AboutUs about = Robolectric.buildActivity(AtySet_AboutUs.class).setup().get();

        for (int i = 0; i < 9; i++) {
            about.findViewById(R.id.set_aboutus_icon).performClick();
        }

        assertNotNull(about.serverDialog);
        assertEquals("127.0.0.1", about.ipEdit.getText().toString());
        assertEquals("18080", about.portEdit.getText().toString());
        about.serverDialog.findViewById(R.id.btnServerCancel).performClick();
        assertEquals("http://127.0.0.1:18080", ATradeApp.appTitle);
    }
}
