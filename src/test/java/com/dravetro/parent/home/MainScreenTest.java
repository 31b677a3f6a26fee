package com.dravetro.parent.home;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dravetro.parent.AppTest;
import com.dravetro.parent.R;
import com.dravetro.parent.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

	@Test
	public void tabsSwitch() throws Exception {
		final MainActivity main = open(MainActivity.class, signIn("lina"));
		waitFor("app buttons", new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.vp1)).getAdapter() != null;
			}
		});
		System.out.println(texts(main));
		main.findViewById(R.id.button2).performClick();
		main.findViewById(R.id.button3).performClick();
		main.findViewById(R.id.button4).performClick();
		waitFor("x", new Callable<Boolean>() {
			public Boolean call() {
				return texts(main).contains("个人中心");
			}
		});
		System.out.println(texts(main));
	}
}
