/*
 * Opens the welcome screen without an Intent and checks that it hands over to LoginActivity, whose
 * screen shows the login button's text.
 */
package com.dravetro.parent;

import com.dravetro.parent.activity.LoginActivity;
import com.dravetro.parent.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void welcomeHandsOverToLogin() throws Exception {
		open(WelcomeActivity.class, null);
		LoginActivity login = follow(LoginActivity.class);
		assertTrue(texts(login).contains("登  录"));
	}
}
