package com.dalleto;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.example.hlzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void launcherShowsTilesAndBottomLine() throws Exception {
		Activity home = TestSupport.launch();
		GridView gv_main = home.findViewById(R.id.gv_main);
		assertEquals(Arrays.asList("政策信息", "库点分布", "质价标准", "价格测算", "在线预约", "联系我们"),
				TestSupport.texts(gv_main));
		assertEquals("您好，欢迎使用惠粮之家", ((TextView) home.findViewById(R.id.tv_bottom)).getText().toString());
	}
}
