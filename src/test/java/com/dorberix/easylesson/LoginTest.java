package com.dorberix.easylesson;

import com.dorberix.easylesson.model.Constants;
import com.dorberix.easylesson.ui.base.BaseActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensHomeWithTheUsersNameAndFirstOrder() {
        loginToHome();
        assertEquals("张三", Constants.name);
        assertEquals("1001", BaseActivity.currentOrder.getOrderid());
    }
}
